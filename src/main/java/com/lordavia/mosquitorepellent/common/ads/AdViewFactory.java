package com.lordavia.mosquitorepellent.common.ads;

import android.content.Context;

import com.lordavia.mosquitorepellent.common.MyApp;
import com.lordavia.sdk.ads.AdConfig;
import com.lordavia.sdk.ads.AdView;

public class AdViewFactory {
    private static final AdViewFactory INSTANCE = new AdViewFactory();

    public static AdViewFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a banner of the given size for the ad unit, or null while ads are off: removing ads
     * was bought, or MyApp.isAdFree().
     */
    public AdView createBannerAdView(Context context, AdConfig.AdSize size, String unitId) {
        if (MyApp.getDefaultPreferences().getBoolean("KEY_IS_BUY_REMOVE_AD", false)
                || MyApp.isAdFree()) {
            return null;
        }
        return new AdView(context, size, unitId);
    }
}
