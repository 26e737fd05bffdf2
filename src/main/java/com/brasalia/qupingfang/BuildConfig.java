package com.brasalia.qupingfang;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
