/*
 * Runs the app's main screen, where five mode buttons start and stop sound from a bound
 * MusicService together with a pulsing WaveView. Each select...Mode method stores its index in
 * mode, highlights its button, restarts the countdown, sends the service a command, starts the
 * wave with its own speed and sends the fireflies off screen. stopPlayback undoes this: it resets
 * the buttons, brings the fireflies back and stops the sound and the wave. A radio group stores an
 * auto-stop limit in min, which resetTimer turns into a fresh Timer that ticks a visible countdown
 * in sec and, when time runs out, toggles playback through a simulated click. The screen also
 * places a banner ad, an ad entry icon and a menu, and asks for confirmation on Back.
 */
package com.lordavia.mosquitorepellent.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.sdk.ads.AdConfig;
import com.lordavia.sdk.ads.AdView;
import com.lordavia.sdk.ads.analytics.Analytics;
import com.lordavia.mosquitorepellent.MusicService;
import com.lordavia.mosquitorepellent.R;
import com.lordavia.mosquitorepellent.WaveView;
import com.lordavia.mosquitorepellent.common.MyApp;
import com.lordavia.mosquitorepellent.common.AppBroadcasts;
import com.lordavia.mosquitorepellent.common.act.BaseActivity;
import com.lordavia.mosquitorepellent.common.act.SettingActivity;
import com.lordavia.mosquitorepellent.common.ads.AdHelper;
import com.lordavia.mosquitorepellent.common.ads.AdViewFactory;
import com.lordavia.mosquitorepellent.common.ads.AdViewProvider;
import com.lordavia.mosquitorepellent.common.dialog.ExitDialogFragment;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private WaveView waveView;
    private ImageView moonButton;
    private ImageView sleepButton;
    private ImageView normalButton;
    private ImageView outsideButton;
    private ImageView waveButton;
    private ImageView gameButton;
    private ImageView settingButton;
    private ImageView batButton;
    /**
     * Set when the bind started in onCreate connects. Every mode, stop and countdown path calls
     * it, so they rely on the connection having arrived.
     */
    MusicService musicService;
    AudioManager audioManager;
    private ImageView firefly1;
    private ImageView firefly2;
    private ImageView firefly3;
    private RadioGroup timeGroup;
    private TextView timeText;
    /**
     * Seconds left in the running countdown. startCountdown sets it and each tick of startTicker
     * lowers it by one on the UI thread.
     */
    private int sec;
    /**
     * Holds both the per-second ticker and the end-of-countdown task, so one cancel stops both. It
     * is replaced by a new Timer before every countdown because a cancelled java.util.Timer
     * accepts no further tasks.
     */
    Timer timer;
    /**
     * Short sound played when a firefly is tapped; it is released in onDestroy.
     */
    MediaPlayer mediaPlayer;
    LinearLayout backPic;
    private LinearLayout adContainer;
    private AdView adView;
    /**
     * Passed to bindService in onCreate and to unbindService in onDestroy.
     */
    MusicServiceConnection serviceConnection = new MusicServiceConnection();
    private int[] fireflyIds = new int[]{R.id.fwz1, R.id.fwz2, R.id.fwz3};
    /**
     * Chosen auto-stop limit in minutes: 5, 30 or 60 start a countdown, and 0 means play without
     * limit. resetTimer reads it each time a mode starts.
     */
    private int min = 0;
    /**
     * Last selected sound mode: 0 normal (night), 1 moon, 2 sleep, 3 outside, 4 bat. stopPlayback
     * does not clear it, so the wave button and the countdown can restart the same mode later.
     */
    private int mode = 0;



    /**
     * Receives the binder from MusicService and keeps the service instance for direct calls.
     */
    class MusicServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.MusicBinder mb = (MusicService.MusicBinder) service;
            musicService = mb.getService();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes onDestroy skip unbindService.
            serviceConnection = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Turns off the system touch-sound setting and unloads sound effects, so taps on the many
        // image buttons play no click over the app's own audio.
        Settings.System.putInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.unloadSoundEffects();
        Intent i = new Intent(this, MusicService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; musicService stays null until
        // onServiceConnected runs.
        bindService(i, serviceConnection, BIND_AUTO_CREATE);
        // The receiver hides the banner when ad removal is broadcast; it is unregistered in
        // onDestroy.
        AppBroadcasts.register(adRemovedReceiver, AppBroadcasts.ACTION_REMOVE_AD);
        findViewById(R.id.add_color).setOnClickListener(this);
        waveView = (WaveView) findViewById(R.id.wave_view);
        moonButton = (ImageView) findViewById(R.id.moon);
        sleepButton = (ImageView) findViewById(R.id.sleep);
        normalButton = (ImageView) findViewById(R.id.normal);
        outsideButton = (ImageView) findViewById(R.id.outside);
        waveButton = (ImageView) findViewById(R.id.iv_wave);
        batButton = (ImageView) findViewById(R.id.bat_sound);
        backPic = (LinearLayout) findViewById(R.id.back_pic);
        moonButton.setOnClickListener(this);
        sleepButton.setOnClickListener(this);
        normalButton.setOnClickListener(this);
        outsideButton.setOnClickListener(this);
        waveButton.setOnClickListener(this);
        batButton.setOnClickListener(this);
        gameButton = (ImageView) findViewById(R.id.bt_game);
        settingButton = (ImageView) findViewById(R.id.bt_setting);
        firefly1 = (ImageView) findViewById(R.id.fwz1);
        firefly2 = (ImageView) findViewById(R.id.fwz2);
        firefly3 = (ImageView) findViewById(R.id.fwz3);
        firefly1.setOnClickListener(this);
        firefly2.setOnClickListener(this);
        firefly3.setOnClickListener(this);
        initActionAd();
        // Non-looping, so each firefly tap plays the sound once.
        mediaPlayer = MediaPlayer.create(this, R.raw.papapa);
        mediaPlayer.setLooping(false);
        // 显示广告横幅
        adContainer = (LinearLayout) findViewById(R.id.lvAds);
        AdConfig.AdSize adSize = AdConfig.AdSize.BANNER;
        // In the pro version the banner takes its width and height from dimension resources
        // instead of the standard banner size.
        if(MyApp.isProVersion()) {
            adSize.setWidth(getResources().getDimensionPixelSize(R.dimen.ad_view_width));
            adSize.setHeight(getResources().getDimensionPixelSize(R.dimen.ad_view_height));
        }
        adView = AdViewFactory.getInstance().createBannerAdView(this, adSize, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // The factory may return no view; then no ad is added or loaded, and onResume later hides
        // the container.
        if(adView != null) {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(adView);
            adView.loadAd();
        }

        AdHelper.getInstance().showAd(this);

        timeText = (TextView) findViewById(R.id.timeView);
        timeGroup = (RadioGroup) findViewById(R.id.rg_time);
        // Any change cancels the current countdown and makes a new Timer. A new limit starts at
        // once only while sound plays; otherwise it is kept in min and applied by resetTimer when
        // a mode starts. For example, picking 30 minutes during playback calls
        // startCountdown(1800), and the display shows 00:29:59 straight away.
        timeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                timeText.setVisibility(View.INVISIBLE);
                if (timer == null) {
                    timer = new Timer();
                } else {
                    timer.cancel();
                    timer = new Timer();
                }
                switch (checkedId) {
                    case R.id.bt_hz1:
                        min = 5;
                        if (musicService.isPlaying()) {
                            startCountdown(5 * 60);
                        }
                        break;
                    case R.id.bt_hz2:
                        min = 30;
                        if (musicService.isPlaying()) {
                            startCountdown(30 * 60);
                        }
                        break;
                    case R.id.bt_hz3:
                        min = 60;
                        if (musicService.isPlaying()) {
                            startCountdown(60 * 60);
                        }
                        break;
                    case R.id.bt_hz4:
                        // The fourth choice clears the limit, so no countdown runs until another
                        // limit is picked.
                        min = 0;
                        Toast.makeText(MainActivity.this, R.string.play_time,
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        });
        gameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,
                        AttackActivity.class);
                MainActivity.this.startActivity(intent);
                // Opening the game stops any playing sound and resets the mode buttons.
                if (musicService.isPlaying()) {
                    stopPlayback();
                }
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,
                        SettingActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });

        SharedPreferences shp = getDefaultPreferences();
        boolean isCommented = shp.getBoolean("KEY_IS_COMMENTED", false);
        // When the stored flag is set or this is the pro version, an ad view is requested from
        // AdViewProvider for its PLACEMENT slot, with a null second argument.
        if(isCommented || MyApp.isProVersion()) {
            // 加载广告
            AdViewProvider.getInstance().getAdView(AdViewProvider.PLACEMENT, null);
        }
    }

    /**
     * Sets up the title bar ad icon if the layout has one. The icon is hidden when ad removal was
     * bought or the app is ad free, and tapping it asks AdHelper to show an ad.
     */
    @Override
    public void initActionAd() {
        // 初始化标题栏广告入口
        ImageView iv = (ImageView) findViewById(R.id.action_ad);
        if(iv == null)
            return;

        SharedPreferences shp = getDefaultPreferences();
        boolean isBuyRemove = shp.getBoolean("KEY_IS_BUY_REMOVE_AD", false);    // 是否购买了去除广告

        if ("com.example.mosquitorepellent".equals("com.example.mosquitorepellent.pro")
                || isBuyRemove || MyApp.isAdFree()) {
            iv.setVisibility(View.GONE);
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelper.getInstance().showAd(MainActivity.this);
            }
        });

    }

    /**
     * Starts a countdown of the given seconds on the current timer, which must be a fresh one from
     * resetTimer or the radio listener. It starts the ticker at once and schedules one task after
     * seconds*1000 ms. That task runs on the UI thread and clicks the wave button if sound plays,
     * stopping it; otherwise it clicks the button of the stored mode. It then shows a toast and
     * cancels the timer, which ends the ticker too.
     */
    private void startCountdown(int seconds) {
        timeText.setVisibility(View.VISIBLE);
        sec = seconds;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (musicService.isPlaying()) {
                            waveButton.performClick();
                        } else {
                            if (mode == 0) {
                                normalButton.performClick();
                            } else if (mode == 1) {
                                moonButton.performClick();
                            } else if (mode == 2) {
                                sleepButton.performClick();
                            } else if (mode == 3) {
                                outsideButton.performClick();
                            } else if (mode == 4) {
                                batButton.performClick();
                            }
                        }
                        Toast.makeText(MainActivity.this, R.string.over, Toast.LENGTH_SHORT).show();
                        timer.cancel();
                    }
                });
            }
        };
        startTicker();
        // The longest limit, 3600 seconds, gives 3600000 ms, well inside int range.
        timer.schedule(task, sec * 1000);
    }

    /**
     * Updates the visible countdown every second. The first run is immediate, so a 300-second
     * countdown shows 00:04:59 at once. When sec drops below zero it hides the text and cancels
     * the whole timer.
     */
    private void startTicker() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sec -= 1;
                        timeText.setText(formatTime(sec));
                        if (sec < 0) {
                            timeText.setVisibility(View.INVISIBLE);
                            timer.cancel();
                        }
                    }
                });
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Each field is zero-padded to two digits, so 3725 seconds give 01:02:05. Hours of 100 or
     * more print in full.
     */
    private String formatTime(long seconds) {

        // Divides by 3600, then by 60, on the remainders. 299 gives 0 hours, 4 minutes and 59
        // seconds, which prints as 00:04:59.
        long hours = seconds / 3600;

        seconds %= 3600;

        long minutes = seconds / 60;

        seconds %= 60;

        String sh = (hours < 10 ? (hours == 0 ? "00" : "0"
                + String.valueOf(hours)) : String.valueOf(hours));

        String sm = (minutes < 10 ? (minutes == 0 ? "00" : "0"
                + String.valueOf(minutes)) : String.valueOf(minutes));

        String ss = (seconds < 10 ? (seconds == 0 ? "00" : "0"
                + String.valueOf(seconds)) : String.valueOf(seconds));

        return sh + ":" + sm + ":" + ss;

    }

    /**
     * One handler serves the mode buttons, the wave button, the three fireflies and the colour
     * entry.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the active mode while it plays only stops it. If a different mode was
            // active, the second check starts this one: while moon plays, tapping normal stops
            // moon, then selects night mode because mode is still 1. When nothing plays, the first
            // branch selects night mode and the second check then finds mode 0 and does nothing
            // more.
            case R.id.normal:
                if (musicService.isPlaying()) {
                    stopPlayback();
                } else {
                    selectNightMode();
                }
                if (mode != 0) {
                    selectNightMode();
                }
                break;
            case R.id.add_color:
                Intent intent = new Intent(MainActivity.this,
                        ColorActivity.class);
                MainActivity.this.startActivity(intent);
                break;
            // Toggles playback. It stops the sound if it plays, and otherwise restarts the mode
            // kept in mode, so after moon is stopped the wave button brings moon back.
            case R.id.iv_wave:
                if (musicService.isPlaying()) {
                    stopPlayback();
                } else {
                    if (mode == 0) {
                        selectNightMode();
                    } else if (mode == 1) {
                        selectMoonMode();
                    } else if (mode == 2) {
                        selectSleepMode();
                    } else if (mode == 3) {
                        selectOutsideMode();
                    } else if (mode == 4) {
                        selectBatMode();
                    }
                }
                break;
            // A tapped firefly hides for 5 seconds, with the delay posted to a Handler on the UI
            // thread, and the tap sound plays. All three fireflies share one MediaPlayer.
            case R.id.fwz1:
                firefly1.setVisibility(View.GONE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        firefly1.setVisibility(View.VISIBLE);
                    }
                }, 5000);
                mediaPlayer.start();
                break;
            case R.id.fwz2:
                firefly2.setVisibility(View.GONE);
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        firefly2.setVisibility(View.VISIBLE);
                    }
                }, 5000);
                mediaPlayer.start();
                break;
            case R.id.fwz3:
                firefly3.setVisibility(View.GONE);
                Handler handler3 = new Handler();
                handler3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        firefly3.setVisibility(View.VISIBLE);
                    }
                }, 5000);
                mediaPlayer.start();
                break;

            // Same stop-or-switch logic as the normal button, for mode 1.
            case R.id.moon:
                if (musicService.isPlaying()) {
                    stopPlayback();
                } else {
                    selectMoonMode();
                }
                if (mode != 1) {
                    selectMoonMode();
                }
                break;
            // Same stop-or-switch logic, for mode 2.
            case R.id.sleep:
                if (musicService.isPlaying()) {
                    stopPlayback();
                } else {
                    selectSleepMode();
                }
                if (mode != 2) {
                    selectSleepMode();
                }
                break;
            // Same stop-or-switch logic, for mode 3.
            case R.id.outside:
                if (musicService.isPlaying()) {
                    stopPlayback();
                } else {
                    selectOutsideMode();
                }
                if (mode != 3) {
                    selectOutsideMode();
                }
                break;
            // Same stop-or-switch logic, for mode 4.
            case R.id.bat_sound:
                if (musicService.isPlaying()) {
                    stopPlayback();
                } else {
                    selectBatMode();
                }
                if (mode != 4) {
                    selectBatMode();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Puts every mode button back to its unchecked image, hides and cancels the countdown, flies
     * the fireflies back, and stops the wave and the service. It leaves mode unchanged and needs
     * timer to exist, which holds after any select...Mode call.
     */
    private void stopPlayback() {
        normalButton.setBackground(getResources().getDrawable(
                R.drawable.normal));
        moonButton.setBackground(getResources().getDrawable(R.drawable.moon));
        sleepButton.setBackground(getResources().getDrawable(R.drawable.sleep));
        outsideButton.setBackground(getResources().getDrawable(
                R.drawable.outside));
        batButton.setBackground(getResources().getDrawable(R.drawable.bat));
        timeText.setVisibility(View.INVISIBLE);
        timer.cancel();
        playFireflyEnter();
        waveView.stop();
        musicService.stop();
    }

    /**
     * Bat mode sends the service "mediaPlayer" with 0, where the other modes send "start" with a
     * number. It restarts the countdown first, then sets up the wave and highlights the bat
     * button.
     */
    private void selectBatMode() {
        mode = 4;
        resetTimer();
        backPic.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.ic_bat));
        musicService.sendCommand("mediaPlayer", 0);
        waveView = (WaveView) findViewById(R.id.wave_view);
        waveView.setDuration(4000);
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setColor(Color.rgb(241, 135, 5));
        waveView.setSpeed(500);
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        waveView.start();
        normalButton.setBackground(getResources().getDrawable(
                R.drawable.normal));
        moonButton.setBackground(getResources().getDrawable(R.drawable.moon));
        sleepButton.setBackground(getResources().getDrawable(R.drawable.sleep));
        outsideButton.setBackground(getResources().getDrawable(
                R.drawable.outside));
        batButton.setBackground(getResources().getDrawable(
                R.drawable.bat_checked));
        // The fireflies leave one second after the wave starts; the delay is posted on the wave
        // view.
        waveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playFireflyExit();
            }
        }, 1000);

    }

    /**
     * Mode 3: outside background and highlight, countdown restarted, service started with 14000,
     * and wave speed 500.
     */
    private void selectOutsideMode() {
        mode = 3;
        backPic.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.ic_outside));
        normalButton.setBackground(getResources().getDrawable(
                R.drawable.normal));
        moonButton.setBackground(getResources().getDrawable(R.drawable.moon));
        sleepButton.setBackground(getResources().getDrawable(R.drawable.sleep));
        outsideButton.setBackground(getResources().getDrawable(
                R.drawable.outside_checked));
        batButton.setBackground(getResources().getDrawable(R.drawable.bat));
        resetTimer();
        musicService.sendCommand("start", 14000);
        waveView = (WaveView) findViewById(R.id.wave_view);
        waveView.setDuration(4000);
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setColor(Color.rgb(241, 135, 5));
        waveView.setSpeed(500);
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        waveView.start();
        waveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playFireflyExit();
            }
        }, 1000);
    }

    /**
     * Mode 2: sleep background and highlight, service started with 16000, and wave speed 200, the
     * smallest speed value of the five modes.
     */
    private void selectSleepMode() {
        mode = 2;
        backPic.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.ic_sleep));
        normalButton.setBackground(getResources().getDrawable(
                R.drawable.normal));
        moonButton.setBackground(getResources().getDrawable(R.drawable.moon));
        sleepButton.setBackground(getResources().getDrawable(
                R.drawable.sleep_checked));
        outsideButton.setBackground(getResources().getDrawable(
                R.drawable.outside));
        batButton.setBackground(getResources().getDrawable(R.drawable.bat));
        resetTimer();
        musicService.sendCommand("start", 16000);
        waveView.setDuration(4000);
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setSpeed(200);
        waveView.setColor(Color.rgb(241, 135, 5));
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        waveView.start();
        waveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playFireflyExit();
            }
        }, 1000);
    }

    /**
     * Mode 1: home background with the moon button highlighted, service started with 10000, and
     * wave speed 300.
     */
    private void selectMoonMode() {
        mode = 1;
        backPic.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.ic_home));
        normalButton.setBackground(getResources().getDrawable(
                R.drawable.normal));
        moonButton.setBackground(getResources().getDrawable(
                R.drawable.moon_checked));
        sleepButton.setBackground(getResources().getDrawable(R.drawable.sleep));
        outsideButton.setBackground(getResources().getDrawable(
                R.drawable.outside));
        batButton.setBackground(getResources().getDrawable(R.drawable.bat));
        resetTimer();
        musicService.sendCommand("start", 10000);
        waveView.setDuration(4000);
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setColor(Color.rgb(241, 135, 5));
        waveView.setSpeed(300);
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        waveView.start();
        waveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playFireflyExit();
            }
        }, 1000);

    }

    /**
     * Mode 0, the default: night background with the normal button highlighted, service started
     * with 8000, and wave speed 400.
     */
    private void selectNightMode() {
        backPic.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.night));
        mode = 0;
        backPic.setBackground(getResources().getDrawable(R.drawable.night));
        normalButton.setBackground(getResources().getDrawable(
                R.drawable.normal_checked));
        moonButton.setBackground(getResources().getDrawable(
                R.drawable.moon));
        sleepButton.setBackground(getResources().getDrawable(R.drawable.sleep));
        outsideButton.setBackground(getResources().getDrawable(
                R.drawable.outside));
        batButton.setBackground(getResources().getDrawable(R.drawable.bat));
        resetTimer();
        musicService.sendCommand("start", 8000);
        waveView.setDuration(4000);
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setColor(Color.rgb(241, 135, 5));
        waveView.setSpeed(400);
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        waveView.start();
        waveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playFireflyExit();
            }
        }, 1000);

    }

    /**
     * Cancels any running countdown and makes a fresh Timer, then starts a new countdown from min.
     * With min 0, or any value other than 5, 30 or 60, the new timer stays empty and playback runs
     * without limit. Every mode start calls it, so switching modes restarts the full time: ten
     * minutes into a 30-minute limit, a switch starts again from 30.
     */
    private void resetTimer() {
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }
        switch (min) {
            case 5:
                startCountdown(5 * 60);
                break;
            case 30:
                startCountdown(30 * 60);
                break;
            case 60:
                startCountdown(60 * 60);
                break;
            default:
                break;
        }
    }

    /**
     * Moves the three fireflies away from their layout spots together over 1.5 s, speeding up. The
     * values are absolute pixel translations, so repeating the call leaves the fireflies where
     * they already are.
     */
    private void playFireflyExit() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(firefly1,
                "translationY", -400);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(firefly1,
                "translationX", -400);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(firefly2,
                "translationY", -550);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(firefly2,
                "translationX", 350);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(firefly3,
                "translationY", 500);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(firefly3,
                "translationX", -550);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1500);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(animator1, animator2, animator3, animator4, animator5,
                animator6);
        set.start();
    }

    /**
     * Brings the fireflies back to within 10 pixels of their layout spots over 1.5 s, slowing
     * down, which reverses playFireflyExit.
     */
    private void playFireflyEnter() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(firefly1,
                "translationX", 10);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(firefly1,
                "translationY", 10);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(firefly2,
                "translationX", -10);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(firefly2,
                "translationY", 10);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(firefly3,
                "translationX", -10);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(firefly3,
                "translationY", 10);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1500);
        set.setInterpolator(new DecelerateInterpolator());
        set.playTogether(animator1, animator2, animator3, animator4, animator5,
                animator6);
        set.start();
    }

    /**
     * Inflates the menu and hides the reward item in the pro version.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_act_menu, menu);
        MenuItem awardItem = menu.findItem(R.id.action_ivAward);
		/* 这里判断是否是pro版本，pro版本不显示打赏菜单项 */
        if ("com.example.mosquitorepellent".equals("com.example.mosquitorepellent.pro")) {
            awardItem.setVisible(false);
        }
        if(MyApp.isProVersion()){
            menu.findItem(R.id.action_ivAward).setVisible(false);
        }
        return true;
    }

    /**
     * Only the more item is handled, and it opens settings. Returning false for any other item
     * leaves it to default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_more:
                Intent intent = new Intent();
                intent.setClass(this, SettingActivity.class);
                startActivity(intent);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a page view under the main screen's label each time the activity becomes
        // visible.
        Analytics.getInstance().trackPage("主界面");
    }


    @Override
    protected void onResume() {
        super.onResume();

        // 处理广告条显示
        SharedPreferences shp = getSharedPreferences("PRE_DEFAULT", MODE_PRIVATE);
        // KEY_NO_AD_EXPIRE holds a time in milliseconds until which ads stay off, and -1 means
        // none was set. The banner shows only when a view exists, no such period is running and
        // removal was not bought. With an expiry one hour ahead, the container stays GONE until a
        // resume after that hour.
        long validdate = shp.getLong("KEY_NO_AD_EXPIRE", -1);
        if (adView != null && (validdate == -1 || System.currentTimeMillis() >= validdate)
                && !shp.getBoolean("KEY_IS_BUY_REMOVE_AD", false)) {
            adContainer.setVisibility(View.VISIBLE);
        } else {
            adContainer.setVisibility(View.GONE);      // 去广告有效期内或已购买去广告，则不显示
        }

        // The ad view is resumed here and paused in onPause, following the activity's lifecycle.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null)
            adView.pause();
    }

    /**
     * Releases what the activity holds: ad view, countdown timer, tap-sound player, broadcast
     * receiver and service binding. The unbind is skipped once the service has disconnected.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null)
            adView.destroy();
        if (timer != null)
            timer.cancel();
        mediaPlayer.release();
        AppBroadcasts.unregister(adRemovedReceiver);
        if (serviceConnection != null)
            unbindService(serviceConnection);
    }

    /**
     * Only the first key-down of a Back press opens the exit dialog and is consumed; held-key
     * repeats and other keys go to default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        new ExitDialogFragment().show(getSupportFragmentManager(), "BottomExitDialogFragment");
    }

    /**
     * On every window focus change, the fireflies get the animation list drawable again and start
     * it. The cast requires that drawable to be an AnimationDrawable.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        firefly1.setImageResource(R.drawable.animlist);
        firefly2.setImageResource(R.drawable.animlist);
        firefly3.setImageResource(R.drawable.animlist);
        AnimationDrawable animationDrawable1 = (AnimationDrawable) firefly1
                .getDrawable();
        AnimationDrawable animationDrawable2 = (AnimationDrawable) firefly2
                .getDrawable();
        AnimationDrawable animationDrawable3 = (AnimationDrawable) firefly3
                .getDrawable();
        animationDrawable1.start();
        animationDrawable2.start();
        animationDrawable3.start();

    }

    /**
     * Hides the banner container when an ad-removal broadcast arrives, without waiting for the
     * next onResume check.
     */
    private BroadcastReceiver adRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(AppBroadcasts.ACTION_REMOVE_AD)) {
                adContainer.setVisibility(View.GONE);
            }
        }
    };
}
