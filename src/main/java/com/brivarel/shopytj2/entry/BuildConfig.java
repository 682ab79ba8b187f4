package com.brivarel.shopytj2.entry;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
