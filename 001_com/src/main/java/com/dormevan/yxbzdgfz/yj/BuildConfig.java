package com.dormevan.yxbzdgfz.yj;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
