package com.lordavia.mosquitorepellent.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class MyApp extends Application {
    private static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * The preferences file "PRE_DEFAULT" that holds KEY_IS_BUY_REMOVE_AD, KEY_NO_AD_EXPIRE and
     * KEY_IS_COMMENTED.
     */
    public static SharedPreferences getDefaultPreferences() {
        return instance.getSharedPreferences("PRE_DEFAULT", MODE_PRIVATE);
    }

    /**
     * Only the pro build, whose package name ends in ".pro", is the pro version.
     */
    public static boolean isProVersion() {
        return instance.getPackageName().endsWith(".pro");
    }

    /**
     * True in the pro version, or while the ad-free period KEY_NO_AD_EXPIRE (a time in
     * milliseconds, -1 when none was granted) has not ended.
     */
    public static boolean isAdFree() {
        long expire = getDefaultPreferences().getLong("KEY_NO_AD_EXPIRE", -1);
        return isProVersion() || System.currentTimeMillis() < expire;
    }
}
