/*
 * Copies plain text to the system clipboard and toasts whether it worked.
 */
package cn.elrimex.elevatorexpert.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import cn.elrimex.elevatorexpert.R;

public class CopyUtils {
    public static void copy(Context context,String text){
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null,text);
        // The clip is built with a null label. When the clipboard service is missing, only the
        // failure toast is shown.
        if(cmb != null) {
            cmb.setPrimaryClip(clipData);
            ToastUtils.show(R.string.shared_copy_succ);
        }else{
            ToastUtils.show(R.string.shared_copy_fail);
        }
    }
}
