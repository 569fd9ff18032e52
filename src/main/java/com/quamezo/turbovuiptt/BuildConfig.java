package com.quamezo.turbovuiptt;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
