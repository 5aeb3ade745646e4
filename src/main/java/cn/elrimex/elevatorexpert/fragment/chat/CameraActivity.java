/*
 * Runs a full-screen back-camera preview on a SurfaceView and turns the capture button's touch
 * into a photo or a video. A press starts a delayed recording task. Releasing before it runs takes
 * a JPEG photo; releasing after it stops the MediaRecorder and saves a first-frame thumbnail. The
 * camera is opened when the surface is created and released when it is destroyed. Each path ends
 * with its own result code and finish. mBusy blocks any further touches once a capture or failure
 * is under way.
 */
package cn.elrimex.elevatorexpert.fragment.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import cn.elrimex.elevatorexpert.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo (tap) or records a video (hold, release to stop) with the back camera, for the chat.
 * The result code tells which: a photo returns its file under "path"; a video returns its file
 * under "url" and a still of its first frame under "path"; a camera that cannot be used returns
 * the error code.
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /**
     * Custom result codes rather than RESULT_OK, so the caller tells photo, video and error apart
     * by the code alone.
     */
    private static final int RESULT_CAMERA_ERROR = 3333;
    private static final int RESULT_PHOTO = 4444;
    private static final int RESULT_VIDEO = 5555;
    // 按住超过该时间开始录像
    private static final long RECORD_PRESS_TIME = 500L;

    /**
     * One Runnable instance, so removeCallbacks can cancel exactly the recording start that
     * ACTION_DOWN posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mStartRecord = this::startRecord;
    private SurfaceHolder mHolder;
    private Button mCaptureBtn;
    private Camera mCamera;
    private MediaRecorder mRecorder;
    /**
     * Set by startRecord and read by stopRecord, to delete the file on failure or to return it.
     */
    private File mVideoFile;
    // 正在拍照或保存录像，不再响应按键
    private boolean mBusy;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        SurfaceView surfaceView = findViewById(R.id.camera_surface);
        mHolder = surfaceView.getHolder();
        // The camera is opened only in surfaceCreated, so the preview always has a surface to draw
        // on.
        mHolder.addCallback(this);
        mCaptureBtn = findViewById(R.id.camera_capture_btn);
        mCaptureBtn.setOnTouchListener(this::onCaptureTouch);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none.
            mCamera = Camera.open();
            if (mCamera == null) {
                fail();
                return;
            }
            // A fixed 90° turn, matching setRotation for photos and setOrientationHint for videos.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Dropping the pending start first stops startRecord from running after mCamera is
        // released and set to null.
        mHandler.removeCallbacks(mStartRecord);
        releaseRecorder();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private boolean onCaptureTouch(View v, MotionEvent event) {
        // Touches are still consumed while ignored, so the button never sees an unhandled gesture.
        if (mCamera == null || mBusy) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                // Holding for 500 ms or more starts recording. A release at 300 ms cancels the
                // task and takes a photo instead.
                mHandler.postDelayed(mStartRecord, RECORD_PRESS_TIME);
                break;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                mHandler.removeCallbacks(mStartRecord);
                // A non-null recorder means startRecord succeeded; a failed start releases it back
                // to null.
                if (mRecorder != null) {
                    stopRecord();
                } else {
                    takePhoto();
                }
                break;
            // A cancelled gesture stops any recording but never takes a photo.
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                mHandler.removeCallbacks(mStartRecord);
                if (mRecorder != null) {
                    stopRecord();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void takePhoto() {
        // Set before takePicture so another tap cannot start a second capture while this one is
        // pending.
        mBusy = true;
        Camera.Parameters params = mCamera.getParameters();
        params.setRotation(90);
        mCamera.setParameters(params);
        // The third callback is the JPEG one, so data is the compressed image ready to write
        // as-is.
        mCamera.takePicture(null, null, (data, camera) -> {
            File photo = newFile(".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(data);
            } catch (IOException e) {
                e.printStackTrace();
                fail();
                return;
            }
            setResult(RESULT_PHOTO, new Intent().putExtra("path", photo.getPath()));
            finish();
        });
    }

    private void startRecord() {
        mVideoFile = newFile(".mp4");
        try {
            // The camera must be unlocked before MediaRecorder can take it; releaseRecorder locks
            // it again. The sources must be set before setProfile, and the output file before
            // prepare.
            mCamera.unlock();
            mRecorder = new MediaRecorder();
            mRecorder.setCamera(mCamera);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
            mRecorder.setOrientationHint(90);
            mRecorder.setOutputFile(mVideoFile.getPath());
            mRecorder.setPreviewDisplay(mHolder.getSurface());
            mRecorder.prepare();
            mRecorder.start();
            mCaptureBtn.setText(R.string.chat_camera_recording);
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing relocks the camera, and the partial file is deleted before the error
            // result.
            releaseRecorder();
            mVideoFile.delete();
            fail();
        }
    }

    private void stopRecord() {
        mBusy = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop fails when no frame was recorded yet
            e.printStackTrace();
            releaseRecorder();
            mVideoFile.delete();
            fail();
            return;
        }
        // The recorder is released, and the camera relocked, before the thumbnail is read from the
        // finished file.
        releaseRecorder();
        setResult(RESULT_VIDEO, new Intent()
                .putExtra("url", mVideoFile.getPath())
                .putExtra("path", saveThumbnail(mVideoFile)));
        finish();
    }

    /**
     * The camera is locked only when a recorder existed, which pairs it with the unlock in
     * startRecord.
     */
    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
            if (mCamera != null) {
                mCamera.lock();
            }
        }
    }

    /**
     * The video's first frame as a JPEG, or null when none can be read.
     */
    private String saveThumbnail(File video) {
        // MINI_KIND asks for a small frame; null means the video gave no readable frame.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        File thumb = newFile(".jpg");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return thumb.getPath();
    }

    private File newFile(String suffix) {
        // getExternalCacheDir returns null when shared storage is unavailable, so internal cache
        // is the fallback.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        return new File(dir, "camera_" + System.currentTimeMillis() + suffix);
    }

    private void fail() {
        // Blocks touches between finish and the surface being destroyed.
        mBusy = true;
        setResult(RESULT_CAMERA_ERROR);
        finish();
    }
}
