/*
 * A singleton that shows a single banner ad inside a closable alert dialog. The banner comes from
 * AdViewFactory, which returns null when ads are off, and in that case no dialog is shown at all.
 */
package com.lordavia.mosquitorepellent.common.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lordavia.sdk.ads.AdConfig;
import com.lordavia.sdk.ads.AdView;

public class AdHelper {
    private static final String UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/ZZZZZZZZZZ";
    private static final AdHelper INSTANCE = new AdHelper();

    public static AdHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Shows one ad in a dialog that the user closes, unless ads are off.
     */
    public void showAd(Activity activity) {
        final AdView adView = AdViewFactory.getInstance().createBannerAdView(activity,
                AdConfig.AdSize.BANNER, UNIT_ID);
        if (adView == null) {
            return;
        }
        // Loading starts before the dialog is shown, so the ad fills in once it arrives.
        adView.loadAd();
        new AlertDialog.Builder(activity)
                .setView(adView)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The banner is destroyed when the dialog goes away, whether it was closed
                        // with OK or dismissed any other way.
                        adView.destroy();
                    }
                })
                .show();
    }
}
