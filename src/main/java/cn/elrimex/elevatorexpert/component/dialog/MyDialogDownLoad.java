/*
 * Single-button dialog that shows a download address from a string resource, both as a 500x500
 * pixel QR code and as text.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.scanCode.entity.XQRCode;

public class MyDialogDownLoad extends MyBaseDialog {

    public MyDialogDownLoad(Context context) {
        super(context);
        this.setSingleBtn(true);
    }

    @Override
    protected void initChildView(View childView) {
        ImageView ivQrCode = childView.findViewById(R.id.download_dialog_content_iv);
        TextView tvUrl = childView.findViewById(R.id.download_dialog_content1);
        String url = context.getString(R.string.web_url_apk_jsp);
        // The code is generated during onCreate on the first show(), with null passed for the
        // logo.
        ivQrCode.setImageBitmap(XQRCode.createQRCodeWithLogo(url, 500, 500, null));
        tvUrl.setText(url);
    }

    @Override
    protected void refreshView() {
        super.refreshView();
    }

    @Override
    protected int getChildLayout() {
        return R.layout.my_normal_download_dialog;
    }
}
