package com.example.gn.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;

import app.prefs.PrefsStore;

/**
 * Keeps the volume where it was set while the setting IsLockVolume is on: the level of each stream
 * is taken when the service starts, and every volume change the system announces is put back.
 * Once IsLockVolume is off, the next start or volume change stops the service.
 */
public class LockVolumeService extends Service {

    /** The system's broadcast after any stream's volume changed. */
    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    public static final int[] STREAMS = {
            AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_RING,
            AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_NOTIFICATION
    };

    public AudioManager audioManager;
    /** The locked level of each stream in STREAMS. */
    public final int[] lockedLevels = new int[STREAMS.length];

    public final BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isLocked()) {
                stopSelf();
                return;
            }
            restoreVolume();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        for (int i = 0; i < STREAMS.length; i++) {
            lockedLevels[i] = audioManager.getStreamVolume(STREAMS[i]);
        }
        IntentFilter filter = new IntentFilter(VOLUME_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(volumeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(volumeReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isLocked()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    public boolean isLocked() {
        return PrefsStore.getInstance(this).getBoolean("IsLockVolume", false);
    }

    /** Puts every stream that moved back to its locked level. */
    public void restoreVolume() {
        for (int i = 0; i < STREAMS.length; i++) {
            if (audioManager.getStreamVolume(STREAMS[i]) != lockedLevels[i]) {
                audioManager.setStreamVolume(STREAMS[i], lockedLevels[i], 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(volumeReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
