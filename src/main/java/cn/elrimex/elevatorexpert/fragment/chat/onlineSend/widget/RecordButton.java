/*
 * Turns one press of the button into a voice recording: ACTION_DOWN starts a MediaRecorder writing
 * AAC to a file named from the two user ids, ACTION_MOVE tracks whether the finger is above the
 * button's top edge, and ACTION_UP or ACTION_CANCEL ends it through finishRecord. mRecorder is the
 * shared state. It is non-null only while a recording runs, and both finishRecord and the move
 * handling do nothing without it, so a press whose start failed ends quietly.
 */
package cn.elrimex.elevatorexpert.fragment.chat.onlineSend.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.util.FilePath;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import java.io.File;

/**
 * Hold to record a voice message, release to finish it. Sliding the finger up off the button and
 * releasing there cancels. A finished recording of at least one second is reported with its file
 * and its length in seconds; shorter or cancelled ones are deleted.
 */
public class RecordButton extends AppCompatButton {

    /**
     * Recordings are timed in whole seconds, so 999 ms counts as 0 and is dropped, while 1999 ms
     * counts as 1 and is kept.
     */
    private static final int MIN_RECORD_SECONDS = 1;

    /**
     * Both ids are read at each press to build the file name, so they must be set before the user
     * presses.
     */
    private String fromUserId;
    private String toUserId;
    private OnFinishedRecordListener onFinishedRecordListener;

    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartTime;
    private boolean mCancel;

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath, int time);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.onFinishedRecordListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                startRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRecorder != null) {
                    // Touch coordinates are relative to the view, so a negative y means above its
                    // top edge. The text changes only when this flips, not on every move.
                    boolean cancel = event.getY() < 0;
                    if (cancel != mCancel) {
                        mCancel = cancel;
                        setText(cancel ? R.string.chat_record_release_to_cancel : R.string.chat_record_release_to_send);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                finishRecord(mCancel);
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // A gesture taken away by a parent is always discarded, with no toast.
                finishRecord(true);
                break;
            default:
                break;
        }
        // Returning true for every action keeps the MOVE and UP events of the gesture coming to
        // this view after DOWN.
        return true;
    }

    private void startRecord() {
        mCancel = false;
        // 文件名由发送方和接收方id组成，保存在聊天目录中
        mFilePath = FilePath.buildChatAudioFilePath(fromUserId, toUserId);
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then format, then encoder and file, then
            // prepare before start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // On failure the recorder is freed and mRecorder is left null, so the release that
            // follows only resets the text. The start time is not taken.
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            new File(mFilePath).delete();
            ToastUtils.show(R.string.chat_record_fail);
            return;
        }
        mStartTime = SystemClock.elapsedRealtime();
        setText(R.string.chat_record_release_to_send);
    }

    private void finishRecord(boolean cancel) {
        setText(R.string.chat_record_hold_to_talk);
        if (mRecorder == null) {
            return;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
        boolean saved = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop fails when nothing was recorded yet
            saved = false;
        }
        // Released whether or not stop succeeded, so the microphone is freed in every path.
        mRecorder.release();
        mRecorder = null;
        if (cancel || !saved || seconds < MIN_RECORD_SECONDS) {
            new File(mFilePath).delete();
            // A failed stop and a too-short press show the same toast. A cancel just deletes the
            // file.
            if (!cancel) {
                ToastUtils.show(R.string.chat_record_too_short);
            }
            return;
        }
        if (onFinishedRecordListener != null) {
            onFinishedRecordListener.onFinishedRecord(mFilePath, seconds);
        }
    }
}
