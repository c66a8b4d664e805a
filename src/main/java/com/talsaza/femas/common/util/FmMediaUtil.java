/*
 * Plays one asset sound at a time and starts or stops vibration. playMediaFile and cancelMediaPlay
 * are synchronized on the class and share the static mediaPlayer. Each new play releases the
 * previous player first, and a player releases itself when its sound completes.
 */
package com.talsaza.femas.common.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;

/**
 * Plays the sounds the pages ask for (asset paths) and vibrates.
 */
public class FmMediaUtil {
    /**
     * The player now in use, or null when nothing plays.
     */
    private static MediaPlayer mediaPlayer;

    public static synchronized void playMediaFile(Context context, String assetPath) {
        cancelMediaPlay();
        try (AssetFileDescriptor fd = context.getAssets().openFd(assetPath)) {
            MediaPlayer player = new MediaPlayer();
            // Stored before setup, so the catch below can release a player whose setDataSource or
            // prepare failed.
            mediaPlayer = player;
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // On completion the player is stopped, released and cleared.
            player.setOnCompletionListener(mp -> cancelMediaPlay());
            player.prepare();
            player.start();
        } catch (Exception e) {
            cancelMediaPlay();
        }
    }

    /** Vibrates for the given number of seconds. */
    public static void startVibrate(Context context, int seconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && seconds > 0) {
            // Seconds become milliseconds, so 3 gives 3000 ms. Zero or negative values do nothing.
            vibrator.vibrate(seconds * 1000L);
        }
    }

    public static void playMediaFileWithVibrate(Context context, String assetPath) {
        playMediaFile(context, assetPath);
        startVibrate(context, 1);
    }

    public static synchronized void cancelMediaPlay() {
        if (mediaPlayer != null) {
            // stop throws IllegalStateException on a player that never got prepared. Ignoring it
            // lets release still run.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static void cancelVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
