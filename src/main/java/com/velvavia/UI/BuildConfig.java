package com.velvavia.UI;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
