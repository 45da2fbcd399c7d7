/*
 * A settings screen with two buttons. One buys ad removal and the other opens the app's store
 * page. A successful purchase is saved under KEY_IS_BUY_REMOVE_AD, which AdViewFactory reads
 * before creating any banner, and is announced with ACTION_REMOVE_AD so that open screens can
 * react.
 */
package com.lordavia.mosquitorepellent.common.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lordavia.mosquitorepellent.R;
import com.lordavia.mosquitorepellent.common.AppBroadcasts;
import com.lordavia.sdk.billing.Billing;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.bt_remove_ad).setOnClickListener(this);
        findViewById(R.id.bt_rate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_remove_ad:
                // The flag is written and the broadcast sent only when Billing.purchase returns
                // true. Otherwise the user just sees the not_bought toast.
                if (Billing.purchase("remove_ad")) {
                    // apply() updates the in-memory preferences at once, so a receiver of the
                    // broadcast that follows already reads true.
                    getDefaultPreferences().edit().putBoolean("KEY_IS_BUY_REMOVE_AD", true).apply();
                    AppBroadcasts.send(AppBroadcasts.ACTION_REMOVE_AD);
                    Toast.makeText(this, R.string.ad_removed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.not_bought, Toast.LENGTH_SHORT).show();
                }
                break;
            // The main screen reads KEY_IS_COMMENTED at launch to preload the placement ad.
            case R.id.bt_rate:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));
                // Set as soon as the store page is opened, whether or not the user goes on to
                // rate.
                getDefaultPreferences().edit().putBoolean("KEY_IS_COMMENTED", true).apply();
                break;
            default:
                break;
        }
    }
}
