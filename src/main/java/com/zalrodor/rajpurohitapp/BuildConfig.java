package com.zalrodor.rajpurohitapp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
