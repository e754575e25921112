package com.velraria.dettol;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
