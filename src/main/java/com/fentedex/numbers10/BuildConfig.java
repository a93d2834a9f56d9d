package com.fentedex.numbers10;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
