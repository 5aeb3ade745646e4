/*
 * Captures a handwritten signature on a SignaturePad with a fixed stroke width. The signature can
 * be exported as a bitmap with its background, as a transparent bitmap, or as SVG text, and
 * clearSign wipes the pad. All getters need initChildView to have run first.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.elrimex.elevatorexpert.R;

import com.github.gcacace.signaturepad.views.SignaturePad;

public class MyDialogSign extends MyBaseDialog {
    private static final String TAG  = "MyDialogSign";

    public MyDialogSign(Context context) {
        super(context);
    }

    @Override
    protected int getChildLayout() {
        return R.layout.my_sigh_dialog;
    }

    private SignaturePad mSignView;

    @Override
    protected void initChildView(View rootLayout) {
        mSignView = rootLayout.findViewById(R.id.sign_dialog_signature_pad);
        // With equal minimum and maximum widths the stroke stays the same thickness at every
        // drawing speed.
        mSignView.setMaxWidth(4);
        mSignView.setMinWidth(4);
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

    public Bitmap getBitmapWithBg() {
        return mSignView.getSignatureBitmap();
    }

    /**
     * Same strokes as getBitmapWithBg but with a transparent background, for overlaying on other
     * content.
     */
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
