/*
 * Holds the custom permission name string as a compile-time constant.
 */
package com.example.themonth;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.example.themonth.permission.JPUSH_MESSAGE";
    }
}
