package com.lordanix.potman;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
