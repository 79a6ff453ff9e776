package com.obbero.fastorder;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
