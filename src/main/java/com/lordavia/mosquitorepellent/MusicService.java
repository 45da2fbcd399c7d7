package com.lordavia.mosquitorepellent;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

/**
 * Plays the repellent tone or the bat clip for the screens that bind it.
 */
public class MusicService extends Service {
    private static final int SAMPLE_RATE = 44100;
    private final IBinder binder = new MusicBinder();
    private AudioTrack audioTrack;
    private MediaPlayer mediaPlayer;

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * "start" plays a continuous sine tone of hz; "mediaPlayer" plays the bat clip, looping, and
     * ignores hz. Either takes the place of whatever was playing.
     */
    public void sendCommand(String command, int hz) {
        stop();
        if ("start".equals(command)) {
            playTone(hz);
        } else if ("mediaPlayer".equals(command)) {
            mediaPlayer = MediaPlayer.create(this, R.raw.bat);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    /**
     * One second of samples holds a whole number of cycles, so looping it plays the tone without
     * a click.
     */
    private void playTone(int hz) {
        byte[] pcm = new byte[SAMPLE_RATE * 2];
        for (int i = 0; i < SAMPLE_RATE; i++) {
            short sample = (short) (Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE) * Short.MAX_VALUE);
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, pcm.length,
                AudioTrack.MODE_STATIC);
        audioTrack.write(pcm, 0, pcm.length);
        audioTrack.setLoopPoints(0, SAMPLE_RATE, -1);
        audioTrack.play();
    }

    public boolean isPlaying() {
        return (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
                || (mediaPlayer != null && mediaPlayer.isPlaying());
    }

    /** Stops and releases the tone and the clip. */
    public void stop() {
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }
}
