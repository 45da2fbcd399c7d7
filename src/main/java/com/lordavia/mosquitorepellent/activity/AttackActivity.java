/*
 * A tap game in which a mosquito image is moved to a random spot in its parent every second. Each
 * tap on the mosquito raises the hit count shown in the text view and plays a short clip. The move
 * loop runs only between onResume and onPause.
 */
package com.lordavia.mosquitorepellent.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.mosquitorepellent.R;
import com.lordavia.mosquitorepellent.common.act.BaseActivity;

import java.util.Random;

/**
 * Tap-the-mosquito game: the mosquito jumps to a random place every second and each tap on it
 * counts a hit.
 */
public class AttackActivity extends BaseActivity implements View.OnClickListener {
    private final Random random = new Random();
    private final Handler handler = new Handler();
    private ImageView mosquito;
    private TextView hitsText;
    private int hits;
    /**
     * Package-private so that tests can check whether the clip is playing.
     */
    MediaPlayer mediaPlayer;

    private final Runnable jump = new Runnable() {
        @Override
        public void run() {
            View field = (View) mosquito.getParent();
            // nextInt needs a positive bound, so Math.max keeps it at least 1. Before layout both
            // widths are 0, which gives a bound of 1 and x = 0.
            mosquito.setX(random.nextInt(Math.max(1, field.getWidth() - mosquito.getWidth())));
            mosquito.setY(random.nextInt(Math.max(1, field.getHeight() - mosquito.getHeight())));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attack);
        mosquito = (ImageView) findViewById(R.id.iv_mosquito);
        hitsText = (TextView) findViewById(R.id.tv_hits);
        mosquito.setOnClickListener(this);
        hitsText.setText(getString(R.string.hits, hits));
        mediaPlayer = MediaPlayer.create(this, R.raw.papapa);
    }

    @Override
    public void onClick(View v) {
        hits++;
        hitsText.setText(getString(R.string.hits, hits));
        mediaPlayer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting at once places the mosquito on resume, and removing the callback on pause stops
        // the loop from running in the background or doubling on the next resume.
        handler.post(jump);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(jump);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }
}
