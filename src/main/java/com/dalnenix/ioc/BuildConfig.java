package com.dalnenix.ioc;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
