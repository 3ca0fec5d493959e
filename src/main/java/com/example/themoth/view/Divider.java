/*
 * Empty placeholder class with no fields or methods.
 */
package com.example.themoth.view;

public class Divider {
}
