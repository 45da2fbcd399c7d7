package com.lordavia.mosquitorepellent.common.ads;

import android.view.ViewGroup;

import com.lordavia.mosquitorepellent.common.MyApp;
import com.lordavia.sdk.ads.AdConfig;
import com.lordavia.sdk.ads.AdView;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one loaded AdView for each placement, so that it can be loaded ahead and shown later.
 */
public class AdViewProvider {
    /** The ad shown in the exit dialog. */
    public static final String PLACEMENT = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

    private static final AdViewProvider INSTANCE = new AdViewProvider();
    private final Map<String, AdView> adViews = new HashMap<String, AdView>();

    public static AdViewProvider getInstance() {
        return INSTANCE;
    }

    public boolean hasAdView(String placement) {
        return adViews.containsKey(placement);
    }

    /**
     * Creates and loads the placement's AdView the first time, then returns the same one. When a
     * container is given the AdView is moved into it. Null while ads are off.
     */
    public AdView getAdView(String placement, ViewGroup container) {
        AdView adView = adViews.get(placement);
        if (adView == null) {
            adView = AdViewFactory.getInstance().createBannerAdView(MyApp.getContext(),
                    AdConfig.AdSize.BANNER, placement);
            if (adView == null) {
                return null;
            }
            adView.loadAd();
            adViews.put(placement, adView);
        }
        if (container != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            container.addView(adView);
        }
        return adView;
    }
}
