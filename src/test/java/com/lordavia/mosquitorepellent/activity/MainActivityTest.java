/*
 * Robolectric tests of the main screen: banner visibility under the ad preferences, tones for each
 * mode, the wave toggle, time limits and the firefly. Every AudioTrack write is captured and its
 * frequency measured by counting zero crossings, so the tests check pitch and not call sequences.
 * Countdown tasks live in a java.util.Timer, which the tests read by reflection and run by hand.
 * Preferences are written with commit() before each launch, so the screen sees them when it
 * starts.
 */
package com.lordavia.mosquitorepellent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioFormat;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavia.mosquitorepellent.R;
import com.lordavia.sdk.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The frequency of each tone written to an AudioTrack, in Hz. */
    private final List<Integer> tones = new ArrayList<>();

    @Before
    public void listenToTones() {
        // Called for each write to an AudioTrack. MusicService writes one second of PCM per tone,
        // so each tone adds one entry. JUnit creates a new test instance for each test, so the
        // list starts empty.
        ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> tones.add(frequencyOf(pcm, format)));
    }

    /** Counts the sign changes of 16-bit little-endian PCM: two a cycle. */
    private static int frequencyOf(byte[] pcm, AudioFormat format) {
        int crossings = 0;
        short previous = 0;
        for (int i = 0; i < pcm.length; i += 2) {
            // The low byte is masked to stop sign extension, and the high byte carries the sign.
            short sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            // The first sample has nothing before it to compare with, so it is skipped. A sample
            // of 0 counts as positive.
            if (i > 0 && (sample >= 0) != (previous >= 0)) {
                crossings++;
            }
            previous = sample;
        }
        // One second of 8000 Hz at 44100 Hz has 16000 crossings: 16000 / 2 × 44100 / 44100 gives
        // 8000.
        return Math.round(crossings / 2f * format.getSampleRate() / (pcm.length / 2));
    }

    private void assertLastTone(int hz) {
        // The tolerance is 1% of the expected value, so 10000 Hz passes anywhere from 9900 to
        // 10100.
        assertEquals(hz, tones.get(tones.size() - 1), hz / 100);
    }

    private static int createdFrom(View view) {
        // The resource a background drawable was inflated from, which shows whether a mode's
        // checked or unchecked image is showing.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void launchTurnsKeyClicksOffBindsTheServiceAndShowsTheBanner() {
        // Turned on first, so the reading of 0 after launch proves the screen turned key-click
        // sounds off.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1);
        MainActivity activity = MainScreen.launch().get();

        assertEquals(0, Settings.System.getInt(app.getContentResolver(),
                Settings.System.SOUND_EFFECTS_ENABLED, 1));
        assertTrue(activity.musicService != null);
        LinearLayout ads = activity.findViewById(R.id.lvAds);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertTrue("the launch ad", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void boughtRemovalShowsNoBanner() {
        // With this flag set, AdViewFactory returns no banner, and the test expects the container
        // to be hidden and empty.
        app.getSharedPreferences("PRE_DEFAULT", Application.MODE_PRIVATE).edit().putBoolean("KEY_IS_BUY_REMOVE_AD", true).commit();
        MainActivity activity = MainScreen.launch().get();

        LinearLayout ads = activity.findViewById(R.id.lvAds);
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(0, ads.getChildCount());
    }

    @Test
    public void adFreePeriodHidesTheBannerUntilItEnds() {
        // One hour ahead, 3600000 ms, is within the ad-free period, because MyApp.isAdFree
        // compares the current time against this expiry.
        app.getSharedPreferences("PRE_DEFAULT", Application.MODE_PRIVATE).edit()
                .putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() + 3600000).commit();
        assertEquals(View.GONE, MainScreen.launch().get().findViewById(R.id.lvAds).getVisibility());

        app.getSharedPreferences("PRE_DEFAULT", Application.MODE_PRIVATE).edit()
                .putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() - 1).commit();
        assertEquals(View.VISIBLE, MainScreen.launch().get().findViewById(R.id.lvAds).getVisibility());
    }

    @Test
    public void modeTapPlaysItsToneAndASecondTapStops() {
        MainActivity activity = MainScreen.launch().get();

        activity.findViewById(R.id.moon).performClick();
        assertTrue(activity.musicService.isPlaying());
        // Expects the moon mode to play a 10000 Hz tone, and the mode to show its checked image
        // while the back button shows the home icon.
        assertLastTone(10000);
        assertEquals(R.drawable.moon_checked, createdFrom(activity.findViewById(R.id.moon)));
        assertEquals(R.drawable.ic_home, createdFrom(activity.findViewById(R.id.back_pic)));

        activity.findViewById(R.id.moon).performClick();
        assertFalse(activity.musicService.isPlaying());
        assertEquals(R.drawable.moon, createdFrom(activity.findViewById(R.id.moon)));
    }

    @Test
    public void tappingAnotherModeWhilePlayingSwitchesToIt() {
        MainActivity activity = MainScreen.launch().get();

        // Each mode tap replaces the playing sound, because MusicService.sendCommand stops the old
        // one first. The tones expected are 8000, 14000 and 16000 Hz.
        activity.findViewById(R.id.normal).performClick();
        assertLastTone(8000);
        activity.findViewById(R.id.outside).performClick();
        assertLastTone(14000);
        activity.findViewById(R.id.sleep).performClick();
        assertLastTone(16000);
        assertTrue(activity.musicService.isPlaying());
        assertEquals(R.drawable.outside, createdFrom(activity.findViewById(R.id.outside)));
    }

    @Test
    public void batModePlaysTheBatClip() {
        MainActivity activity = MainScreen.launch().get();

        activity.findViewById(R.id.bat_sound).performClick();
        assertTrue(activity.musicService.isPlaying());
        assertTrue(MainScreen.mediaOpened.contains(MainScreen.raw(R.raw.bat)));
        // The bat clip plays through MediaPlayer, so nothing is written to an AudioTrack.
        assertTrue(tones.isEmpty());
        assertEquals(R.drawable.bat_checked, createdFrom(activity.findViewById(R.id.bat_sound)));
    }

    @Test
    public void waveButtonStopsAndStartsTheLastModeAgain() {
        MainActivity activity = MainScreen.launch().get();
        activity.findViewById(R.id.outside).performClick();

        activity.findViewById(R.id.iv_wave).performClick();
        assertFalse(activity.musicService.isPlaying());
        // Cleared so that the last tone can only come from the restart. Otherwise the 14000 Hz
        // left over from the first tap would pass as well.
        tones.clear();
        activity.findViewById(R.id.iv_wave).performClick();
        assertTrue(activity.musicService.isPlaying());
        assertLastTone(14000);
    }

    /** The tasks waiting in a java.util.Timer, which no shadow controls. */
    @SuppressWarnings("unchecked")
    private static List<TimerTask> scheduled(Timer timer) throws Exception {
        Field queueField = Timer.class.getDeclaredField("queue");
        queueField.setAccessible(true);
        Object queue = queueField.get(timer);
        // Inside the timer's queue object, the field also named queue is its task array and size
        // is the number of tasks.
        Field tasksField = queue.getClass().getDeclaredField("queue");
        Field sizeField = queue.getClass().getDeclaredField("size");
        tasksField.setAccessible(true);
        sizeField.setAccessible(true);
        // The Timer's thread may change the array and size at the same time, so both are read
        // under the queue's monitor to stay consistent with each other.
        synchronized (queue) {
            TimerTask[] tasks = (TimerTask[]) tasksField.get(queue);
            // The tasks sit at indexes 1 through size, so the slice skips index 0 and ends at size
            // + 1.
            return new ArrayList<>(Arrays.asList(tasks).subList(1, sizeField.getInt(queue) + 1));
        }
    }

    @Test
    public void timeLimitCountsDownAndStopsPlaybackAtTheEnd() throws Exception {
        MainActivity activity = MainScreen.launch().get();
        TextView timeView = activity.findViewById(R.id.timeView);
        activity.findViewById(R.id.normal).performClick();

        activity.findViewById(R.id.bt_hz1).performClick();
        // The countdown fills timeView from the Timer's thread through the main looper. The loop
        // waits up to 100 × 20 ms for the first text, idling the looper each time.
        for (int i = 0; i < 100 && timeView.getText().length() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The first text expected for the bt_hz1 limit is 00:04:59.
        assertEquals("00:04:59", timeView.getText().toString());
        assertEquals(View.VISIBLE, timeView.getVisibility());

        // Running the countdown tasks directly on the test thread reaches the end of the limit at
        // once, instead of waiting for it.
        for (TimerTask task : scheduled(activity.timer)) {
            if (task.getClass().getEnclosingMethod().getName().equals("startCountdown")) {
                task.run();
            }
        }
        assertFalse(activity.musicService.isPlaying());
        assertEquals(app.getString(R.string.over), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noLimitStopsTheCountdown() throws Exception {
        MainActivity activity = MainScreen.launch().get();
        activity.findViewById(R.id.sleep).performClick();
        activity.findViewById(R.id.bt_hz2).performClick();
        // Expects two tasks in the timer once the bt_hz2 limit is chosen.
        assertEquals(2, scheduled(activity.timer).size());

        activity.findViewById(R.id.bt_hz4).performClick();
        // The no-limit button empties the timer and hides the time view, but the tone keeps
        // playing.
        assertTrue(scheduled(activity.timer).isEmpty());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.timeView).getVisibility());
        assertEquals(app.getString(R.string.play_time), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.musicService.isPlaying());
    }

    @Test
    public void closingTheScreenCancelsTheCountdown() throws Exception {
        ActivityController<MainActivity> screen = MainScreen.launch();
        MainActivity activity = screen.get();
        activity.findViewById(R.id.normal).performClick();
        activity.findViewById(R.id.bt_hz1).performClick();

        screen.pause().stop().destroy();
        // Destroying the screen must leave no countdown task in its timer.
        assertTrue(scheduled(activity.timer).isEmpty());
    }

    @Test
    public void fireflyTapHidesItForFiveSecondsAndPlaysPapapa() {
        MainActivity activity = MainScreen.launch().get();
        View firefly = activity.findViewById(R.id.fwz2);

        firefly.performClick();
        assertEquals(View.GONE, firefly.getVisibility());
        assertTrue(activity.mediaPlayer.isPlaying());
        assertTrue(MainScreen.mediaOpened.contains(MainScreen.raw(R.raw.papapa)));

        // Advances the main looper's clock by five seconds, which should show the firefly again.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, firefly.getVisibility());
    }
}
