/*
 * Robolectric tests of the settings flows seen from the main screen: opening settings, removing
 * ads unpaid and paid, the title-bar ad entry, and rating followed by a relaunch. Each test
 * launches MainActivity through MainScreen.launch, acts in a separately built SettingActivity, and
 * reads the effect back from the main activity, shared preferences, toasts, dialogs or the
 * AdViewProvider singleton. The paid flag in Billing is static, so a test that sets it must reset
 * it.
 */
package com.lordavia.mosquitorepellent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lordavia.mosquitorepellent.R;
import com.lordavia.mosquitorepellent.common.act.SettingActivity;
import com.lordavia.mosquitorepellent.common.ads.AdViewProvider;
import com.lordavia.sdk.billing.Billing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Compares class names of the explicit component; an intent without a component makes
     * getComponent return null and the check throw.
     */
    private static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /**
     * Each call builds a fresh, resumed SettingActivity, unrelated to any main activity, so
     * effects reach the main screen only through shared state.
     */
    private static void tapInSettings(int id) {
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(id).performClick();
    }

    @Test
    public void settingsOpenFromTheButtonAndTheMenuThatShowsTheAward() {
        MainActivity activity = MainScreen.launch().get();
        activity.findViewById(R.id.bt_setting).performClick();
        assertOpens(SettingActivity.class, shadowOf(activity).getNextStartedActivity());

        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_ivAward).isVisible());
        // True means the activity handled the item; the started intent is checked next.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_more)));
        assertOpens(SettingActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void removeAdsUnpaidChangesNothing() {
        MainActivity activity = MainScreen.launch().get();
        tapInSettings(R.id.bt_remove_ad);
        // Runs work posted to the main looper, such as the toast, before asserting.
        ShadowLooper.idleMainLooper();

        assertEquals(app.getString(R.string.not_bought), ShadowToast.getTextOfLatestToast());
        // The remove-ads flag in the preference file must still read false.
        assertFalse(app.getSharedPreferences("PRE_DEFAULT", Application.MODE_PRIVATE).getBoolean("KEY_IS_BUY_REMOVE_AD", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lvAds).getVisibility());
    }

    @Test
    public void paidRemovalHidesTheRunningBannerAtOnceAndAfterResume() {
        ActivityController<MainActivity> main = MainScreen.launch();
        // Makes Billing.purchase answer paid; the finally block restores unpaid so later tests are
        // unaffected even if the tap throws.
        Billing.setPaid(true);
        try {
            tapInSettings(R.id.bt_remove_ad);
        } finally {
            Billing.setPaid(false);
        }
        ShadowLooper.idleMainLooper();
        View ads = main.get().findViewById(R.id.lvAds);
        assertEquals(View.GONE, ads.getVisibility());

        // Re-running onPause and onResume must not bring the banner back.
        main.pause().resume();
        assertEquals(View.GONE, ads.getVisibility());
    }

    @Test
    public void titleBarAdEntryShowsAnAd() {
        MainActivity activity = MainScreen.launch().get();
        // Launching already shows a dialog, kept here so the tap can be shown to open a different
        // one.
        Dialog launchAd = ShadowDialog.getLatestDialog();

        activity.findViewById(R.id.action_ad).performClick();
        assertNotSame(launchAd, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void afterRatingTheNextLaunchPreloadsThePlacementAd() {
        MainScreen.launch();
        // Before rating, no placement ad is held by the provider.
        assertFalse(AdViewProvider.getInstance().hasAdView(AdViewProvider.PLACEMENT));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.bt_rate).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rating opens the store page for this package via a market URI.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        // A second launch, after rating, is expected to preload the placement ad into the same
        // singleton provider.
        MainScreen.launch();
        assertTrue(AdViewProvider.getInstance().hasAdView(AdViewProvider.PLACEMENT));
    }
}
