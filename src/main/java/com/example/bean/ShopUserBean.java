package com.example.bean;

/**
 * The user and default address part of a shop reservation.
 */
public class ShopUserBean extends ReserveUser {
}
