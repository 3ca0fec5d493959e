package com.example.bean;

/**
 * A recommended matron.
 */
public class MatronBeanHome extends MatronBean {
}
