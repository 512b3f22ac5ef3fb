package com.obdero.hero.jjzs;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
