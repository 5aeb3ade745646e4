/*
 * Shows a full-screen signature pad where the user draws, clears or leaves without saving. Save
 * reads the pad's transparent-background bitmap, or null when nothing was drawn. sendImage then
 * posts a SignEvent with DEAL_SIGN_DATA: an empty string for a blank pad, or a Base64 PNG built on
 * a worker thread. The activity finishes right after the hand-off, so receivers of the event
 * cannot count on it still being open. The public getters wrap the pad's export and clear methods.
 */
package cn.elrimex.elevatorexpert.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.eventBus.SignEvent;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.WidgetUtils;

import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.ByteArrayOutputStream;

public class SignActivity extends AppCompatActivity {

    public static final String TAG = "SplashActivity";

    private SignaturePad mSignView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WidgetUtils.requestFullScreen(this);
        setContentView(R.layout.activity_sign);
        initView();
    }

    private void initView() {
        AppCompatButton saveBtn = findViewById(R.id.sign_pad_save_btn);
        AppCompatButton resetBtn = findViewById(R.id.sign_pad_reset_btn);
        TextView returnTv = findViewById(R.id.sign_pad_return_tv);
        saveBtn.setOnClickListener(this::onSaveBtnClick);
        resetBtn.setOnClickListener(this::onResetBtnClick);
        returnTv.setOnClickListener(this::onReturnTvClick);
        initSignView();
    }

    private void initSignView() {
        mSignView = findViewById(R.id.sign_pad_view);
        // Equal minimum and maximum widths give every stroke the same thickness of 4, whatever the
        // drawing speed.
        mSignView.setMaxWidth(4.0f);
        mSignView.setMinWidth(4.0f);
        // The callbacks do nothing; saving asks the pad for isEmpty instead of tracking signing
        // state here.
        mSignView.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {

            }

            @Override
            public void onClear() {

            }
        });
    }

    private void onSaveBtnClick(View saveBtn) {
        Bitmap bitmap = getBitmapNoBg();
        // The bitmap is fetched first and then replaced by null for a blank pad, so a blank pad
        // always reaches sendImage as null.
        bitmap = mSignView.isEmpty() ? null : bitmap;
        sendImage(bitmap);
        // Runs at once, so for a non-empty pad the event is posted later from the worker thread,
        // after this call.
        finish();
    }

    private void onResetBtnClick(View resetBtn) {
        clearSign();
    }

    private void onReturnTvClick(View returnTv) {
        finish();
    }

    private void sendImage(Bitmap image) {
        if (image == null) {
            // A blank pad posts an empty string at once on the calling thread, with no encoding.
            EventUtils.post(new SignEvent(SignEvent.SignMethod.DEAL_SIGN_DATA, ""));
        } else {
            // PNG compression and Base64 encoding run off the main thread, and the event is posted
            // from that thread.
            new Thread(() -> {
                //把位图转换成PNG格式
                final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                //100表示压缩率，表示不压缩。
                image.compress(compressFormat, 100, baos);
                byte[] bt = baos.toByteArray();
                // NO_WRAP puts the whole encoding on one line with no newline characters.
                String base64Str = Base64.encodeToString(bt, Base64.NO_WRAP);

                System.out.println("Base64 大小约 = " + base64Str.length() + " B");
                EventUtils.post(new SignEvent(SignEvent.SignMethod.DEAL_SIGN_DATA, base64Str));
            }).start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    public Bitmap getBitmapWithBg() {
        // Includes the pad's background, unlike getBitmapNoBg, which save uses.
        return mSignView.getSignatureBitmap();
    }

    public Bitmap getBitmapNoBg() {
        return mSignView.getTransparentSignatureBitmap();
    }

    public String getSignatureSvg() {
        return mSignView.getSignatureSvg();
    }

    public void clearSign() {
        mSignView.clear();
    }

}
