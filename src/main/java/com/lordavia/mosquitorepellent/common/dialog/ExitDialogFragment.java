/*
 * A dialog fragment that asks whether to exit and finishes the host activity on confirmation. It
 * reuses the placement banner cached by AdViewProvider only when one already exists, and it never
 * creates or loads an ad itself. Its window is placed at the bottom of the screen.
 */
package com.lordavia.mosquitorepellent.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.lordavia.mosquitorepellent.R;
import com.lordavia.mosquitorepellent.common.ads.AdViewProvider;

/**
 * Asks at the bottom of the screen whether to exit, with the placement ad when one was preloaded.
 */
public class ExitDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.exit_ask)
                .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        AdViewProvider provider = AdViewProvider.getInstance();
        // hasAdView is checked first because getAdView would otherwise create and start loading a
        // new banner at this point.
        if (provider.hasAdView(AdViewProvider.PLACEMENT)) {
            LinearLayout adContainer = new LinearLayout(getActivity());
            // getAdView detaches the cached banner from any earlier parent, such as a previous
            // dialog's container, before adding it here.
            provider.getAdView(AdViewProvider.PLACEMENT, adContainer);
            builder.setView(adContainer);
        }
        Dialog dialog = builder.create();
        // The window exists only after create(), so gravity has to be set here and not on the
        // builder.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }
}
