package cn.elrimex.elevatorexpert.fragment.chat.onlineSend.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loading for the chat, through Glide.
 */
public class GlideUtils {

    /**
     * Loads a chat image (a file path or a Uri) into the list item, cropped to its frame.
     */
    public static void loadChatImage(Context context, String path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .centerCrop()
                .into(imageView);
    }
}
