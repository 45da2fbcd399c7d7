package com.lordavia.mosquitorepellent.common.act;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.lordavia.mosquitorepellent.common.MyApp;

public class BaseActivity extends FragmentActivity {

    public SharedPreferences getDefaultPreferences() {
        return MyApp.getDefaultPreferences();
    }

    /**
     * Sets up the title-bar ad entry; screens that have one override this.
     */
    public void initActionAd() {
    }
}
