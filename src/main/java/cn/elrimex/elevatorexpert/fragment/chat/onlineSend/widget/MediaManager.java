package cn.elrimex.elevatorexpert.fragment.chat.onlineSend.widget;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one voice message at a time. reset stops the current one without calling its completion
 * listener; release frees the player, and the next playSound makes a new one.
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;

    /**
     * Plays the file (a path or a content Uri). When it ends, or cannot be played, the listener is
     * called so that the caller can stop its animation.
     */
    public static void playSound(Context context, String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        // An error during playback returns false, so the player then calls the completion listener.
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> false);
        mMediaPlayer.setOnCompletionListener(onCompletionListener);
        try {
            mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            if (filePath.startsWith("/")) {
                mMediaPlayer.setDataSource(filePath);
            } else {
                mMediaPlayer.setDataSource(context, Uri.parse(filePath));
            }
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mMediaPlayer.reset();
            onCompletionListener.onCompletion(mMediaPlayer);
        }
    }

    public static void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
