package com.mivitra.yimiba;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
