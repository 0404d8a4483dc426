/*
 * Holds the app's one custom permission name, prefixed with its package.
 */
package com.dalnenix.ioc;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dalnenix.ioc.permission.JPUSH_MESSAGE";
    }
}
