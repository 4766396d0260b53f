package com.rallabex.photobackgroundchanger;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
