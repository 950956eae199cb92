package com.syririx.asaproject;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
