/*
 * Starts MainActivity under Robolectric with the launch intent a launcher would send, after
 * preparing two pieces of the environment it depends on. Media players get fixed media info, and
 * every data source they open is appended to mediaOpened so tests can check what was played.
 * Binding to MusicService is routed to a real service instance's binder. raw builds the resource
 * URI to compare against those recorded sources.
 */
package com.lordavia.mosquitorepellent.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.lordavia.mosquitorepellent.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Launches MainActivity as the launcher does, with what the Android system hands it. */
final class MainScreen {
    /** Each media source that a MediaPlayer was created for. */
    static final List<DataSource> mediaOpened = new ArrayList<>();

    static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Called for each data source a MediaPlayer is given; it records the source and reports
        // 1000 ms of media with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            mediaOpened.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // bindService for MusicService receives the binder of a service built by setupService, so
        // the activity talks to real service code.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible before returning.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    static DataSource raw(int resId) {
        return DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + resId);
    }
}
