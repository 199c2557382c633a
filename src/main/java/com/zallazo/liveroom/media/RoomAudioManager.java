/*
 * Plays a timer ring from the app assets on the voice-call stream, through one MediaPlayer held by
 * a process-wide singleton and created only when needed. init must supply a Context before
 * playTimerRing, which reads the asset through it. The player is released and dropped either when
 * the sound finishes or by stopPlay, so the next play builds a fresh one.
 */
package com.zallazo.liveroom.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 音乐播放类
 *
 *
 */
public class RoomAudioManager {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile RoomAudioManager INSTANCE = null;
    private MediaPlayer mPlayer;
    private Context mContext;

    private RoomAudioManager() {
    }

    public static RoomAudioManager getInstance() {
        if (INSTANCE == null) {
            synchronized (RoomAudioManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RoomAudioManager();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void playTimerRing() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            // Playback begins only when asynchronous preparation finishes, so playTimerRing
            // returns before any sound starts.
            mPlayer.setOnPreparedListener(mp -> mp.start());
            mPlayer.setOnCompletionListener(mp -> {
                mp.release();
                mPlayer = null;
            });
        }
        try {
            AssetFileDescriptor afd = mContext.getResources().getAssets().openFd("timer.mp3");
            // reset returns a reused player to idle, which is required before setDataSource when a
            // ring is still playing.
            mPlayer.reset();
            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no player exists.
     */
    public void stopPlay() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }
}
