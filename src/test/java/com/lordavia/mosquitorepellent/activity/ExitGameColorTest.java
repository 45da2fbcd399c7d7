/*
 * Robolectric tests that go from the main screen to its exit dialog, the mosquito game and the
 * colour light. Each test launches the screen through MainScreen.launch, presses a control, and
 * checks the resulting state or the intent that was started. The game and colour tests then build
 * the started activity from that same intent and check its first tap.
 */
package com.lordavia.mosquitorepellent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavia.mosquitorepellent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ExitGameColorTest {

    private static AlertDialog pressBack(MainActivity activity) {
        // Only the key-down event is sent, and the test expects it alone to open the exit dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Runs the pending fragment transaction now, so the dialog fragment can be found by its
        // tag and its dialog already exists.
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment exit = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("BottomExitDialogFragment");
        assertTrue(exit.getDialog().isShowing());
        return (AlertDialog) exit.getDialog();
    }

    @Test
    public void backAsksToExitCancelKeepsTheScreenAndExitFinishesIt() {
        ActivityController<MainActivity> main = MainScreen.launch();
        MainActivity activity = main.get();

        AlertDialog dialog = pressBack(activity);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work posted to the main looper by the click, so the dismissal or finish has
        // taken effect before the assertions.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        pressBack(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // After the activity is destroyed, its serviceConnection must appear among the
        // application's unbound connections.
        main.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections()
                .contains(activity.serviceConnection));
    }

    @Test
    public void gameButtonStopsTheToneAndATapOnTheMosquitoCountsAHit() {
        MainActivity activity = MainScreen.launch().get();
        // Starts a tone first, so the next assertion shows that the game button stopped something
        // that was actually playing.
        activity.findViewById(R.id.normal).performClick();

        activity.findViewById(R.id.bt_game).performClick();
        assertFalse(activity.musicService.isPlaying());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AttackActivity.class.getName(), started.getComponent().getClassName());

        // setup() takes the activity through create, start and resume, so the jump loop is posted
        // before the tap.
        AttackActivity game = Robolectric.buildActivity(AttackActivity.class, started).setup().get();
        game.findViewById(R.id.iv_mosquito).performClick();
        // One tap from zero gives a hits text formatted with 1.
        assertEquals(game.getString(R.string.hits, 1), ((TextView) game.findViewById(R.id.tv_hits)).getText().toString());
        assertTrue(game.mediaPlayer.isPlaying());
    }

    @Test
    public void colorScreenStepsToTheNextColourOnATap() {
        MainActivity activity = MainScreen.launch().get();
        activity.findViewById(R.id.add_color).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), started.getComponent().getClassName());

        ColorActivity colors = Robolectric.buildActivity(ColorActivity.class, started).setup().get();
        int[] expected = colors.getResources().getIntArray(R.array.light_colors);
        // ColorActivity passes its view to setContentView, so the view is the first child of the
        // content frame.
        View light = ((ViewGroup) colors.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(expected[0], ((ColorDrawable) light.getBackground()).getColor());
        light.performClick();
        // Needs at least two colours in light_colors; with only one, the tap would wrap back to
        // index 0.
        assertEquals(expected[1], ((ColorDrawable) light.getBackground()).getColor());
    }
}
