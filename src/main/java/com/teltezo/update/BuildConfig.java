package com.teltezo.update;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
