/*
 * Ties the camera to the preview surface and scans its frames. The camera opens when the surface
 * is created and again on each resume while the surface exists, and it closes on pause or when the
 * surface goes. Each opening arms a one-shot preview callback. onPreviewFrame posts the frame to
 * the decode thread, and the answer comes back to the UI thread, which either finishes or re-arms
 * the callback. camera and finished are changed only in UI-thread code; the decode thread runs
 * only the static decode.
 */
package cn.elrimex.elevatorexpert.scanCode.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.elrimex.elevatorexpert.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * QR code capture screen: the camera preview is shown and its frames are decoded with zxing, one
 * at a time on a worker thread. The first code read finishes the screen with RESULT_OK and the
 * extras result_type (1, decoded) and result_data (the text). The starter may pass a theme under
 * KEY_CAPTURE_THEME. Subclasses hook beforeCapture, which runs once before the camera starts. The
 * light button (onClick) switches the camera's torch.
 */
public class CustomCaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CustomCaptureActivity";
    /**
     * The intent extra name a starter must use to pass a theme resource id.
     */
    private static final String KEY_CAPTURE_THEME = "com.xuexiang.xqrcode.ui.KEY_CAPTURE_THEME";
    private static final int RESULT_SUCCESS = 1;

    private SurfaceHolder surfaceHolder;
    /**
     * Tracks the surface so that onResume opens the camera only when there is a display to preview
     * on.
     */
    private boolean surfaceReady;
    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Set once a code is read. It keeps the camera from reopening while the screen finishes.
     */
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 0 means no theme was passed. setTheme has to run before super.onCreate and
        // setContentView to take effect.
        int themeId = getIntent().getIntExtra(KEY_CAPTURE_THEME, 0);
        if (themeId != 0) {
            setTheme(themeId);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_capture);
        SurfaceView preview = findViewById(R.id.capture_preview);
        surfaceHolder = preview.getHolder();
        surfaceHolder.addCallback(this);
        decodeThread = new HandlerThread(TAG);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        beforeCapture();
    }

    /**
     * Runs at the end of onCreate, before the camera starts.
     */
    protected void beforeCapture() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (surfaceReady) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // quit stops the looper and drops any decode still queued.
        decodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        closeCamera();
    }

    private void openCamera() {
        // surfaceCreated and onResume can both call this, so an open camera is not opened twice.
        if (camera != null || finished) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open() gives null when the device has no back-facing camera.
            if (camera == null) {
                Log.w(TAG, "no back camera");
                return;
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "camera unavailable", e);
            // Releases a camera that opened but failed to start its preview.
            closeCamera();
        }
    }

    public void onClick(View view) {
        if (view.getId() != R.id.capture_light || camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // getSupportedFlashModes can return null. Without torch mode the tap does nothing.
        if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return;
        }
        boolean on = Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame is delivered during release. Setting
            // camera to null also stops a late decode result from re-arming it.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * One frame at a time: the next one is asked for only after this one failed to decode.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // Width and height are read here so the worker needs nothing from the camera.
        decodeHandler.post(() -> {
            String text = decode(data, width, height);
            runOnUiThread(() -> {
                if (text != null) {
                    finishWithResult(text);
                } else if (camera != null) {
                    camera.setOneShotPreviewCallback(this);
                }
            });
        });
    }

    /**
     * The text of the QR code in a preview frame (NV21: its luminance plane comes first), or null.
     */
    static String decode(byte[] yuv, int width, int height) {
        // The luminance plane alone is width*height bytes, e.g. 921600 for 1280x720, so a shorter
        // buffer cannot hold a whole frame.
        if (yuv == null || yuv.length < width * height) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private void finishWithResult(String text) {
        // Guards against a second result reaching here after the first.
        if (finished) {
            return;
        }
        finished = true;
        closeCamera();
        Intent data = new Intent();
        data.putExtra("result_type", RESULT_SUCCESS);
        data.putExtra("result_data", text);
        setResult(RESULT_OK, data);
        finish();
    }
}
