package com.example.bean;

/**
 * One block of school detail content: type "0" text, "1" image url.
 */
public class SchoolResultBean extends MaternityHotelsDetailBean {
}
