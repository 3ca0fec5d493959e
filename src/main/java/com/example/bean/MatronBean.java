package com.example.bean;

/**
 * One matron row of a list; the same properties as a hotel row.
 */
public class MatronBean extends MonthListBean {
}
