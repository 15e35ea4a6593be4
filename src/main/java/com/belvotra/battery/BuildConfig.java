package com.belvotra.battery;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
