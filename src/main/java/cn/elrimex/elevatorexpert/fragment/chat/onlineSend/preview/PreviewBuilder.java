/*
 * Builds and shows a full-screen preview dialog for one chat image or video, set up through
 * chained setters and then start. start inflates the preview layout and tints the progress circle.
 * It fills in the position indicator and loads either the video into a VideoView or the image
 * through Glide. The progress circle is hidden when loading ends or fails. After the dialog is
 * shown, growFrom scales the layout from the thumbnail's bounds to full size.
 */
package cn.elrimex.elevatorexpert.fragment.chat.onlineSend.preview;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.ImageViewInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a chat image large, or plays a chat video, on a full-screen layer over the fragment. The
 * layer grows out of the thumbnail's bounds; a progress circle turns while the image or video
 * loads.
 */
public class PreviewBuilder {

    /**
     * Length of the grow animation in milliseconds.
     */
    private static final long GROW_DURATION = 250L;

    /**
     * How the position in the previewed list is shown: Number shows "current/total".
     */
    public enum IndicatorType {
        Number
    }

    private final Fragment mFragment;
    private final List<ImageViewInfo> mImgs = new ArrayList<>();
    /**
     * Index into mImgs that start shows; setImg leaves exactly one item, so only 0 is valid and
     * any other value makes start throw IndexOutOfBoundsException.
     */
    private int mCurrentIndex;
    private boolean mSingleFling;
    private int mProgressColorRes;
    private IndicatorType mType;

    private PreviewBuilder(Fragment fragment) {
        mFragment = fragment;
    }

    public static PreviewBuilder from(Fragment fragment) {
        return new PreviewBuilder(fragment);
    }

    /**
     * Replaces whatever was set before, so the preview list always holds just this one item.
     */
    public PreviewBuilder setImg(ImageViewInfo imageViewInfo) {
        mImgs.clear();
        mImgs.add(imageViewInfo);
        return this;
    }

    public PreviewBuilder setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
        return this;
    }

    /**
     * With true, one tap on the layer closes it.
     */
    public PreviewBuilder setSingleFling(boolean singleFling) {
        mSingleFling = singleFling;
        return this;
    }

    /**
     * A colour resource id; the default 0 leaves the progress circle in its theme colour.
     */
    public PreviewBuilder setProgressColor(int colorRes) {
        mProgressColorRes = colorRes;
        return this;
    }

    public PreviewBuilder setType(IndicatorType type) {
        mType = type;
        return this;
    }

    public void start() {
        Context context = mFragment.requireContext();
        ImageViewInfo info = mImgs.get(mCurrentIndex);
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View root = LayoutInflater.from(context).inflate(R.layout.chat_preview, null);
        ImageView imageView = root.findViewById(R.id.preview_image);
        VideoView videoView = root.findViewById(R.id.preview_video);
        ProgressBar progressBar = root.findViewById(R.id.preview_progress);
        TextView indicator = root.findViewById(R.id.preview_indicator);

        // Zero means no colour was set, so the layout's own tint is kept.
        if (mProgressColorRes != 0) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(context, mProgressColorRes)));
        }
        // With one image at index 0 this shows "1/1"; with no type set the indicator keeps its
        // layout visibility.
        if (mType == IndicatorType.Number) {
            indicator.setText((mCurrentIndex + 1) + "/" + mImgs.size());
            indicator.setVisibility(View.VISIBLE);
        }

        // A video path wins: when it is set, the image url is not loaded at all.
        if (info.getVideoUrl() != null) {
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setMediaController(new MediaController(context));
            videoView.setOnPreparedListener(mp -> {
                progressBar.setVisibility(View.GONE);
                videoView.start();
            });
            // Returning false leaves the error to VideoView's own handling once the spinner is
            // gone.
            videoView.setOnErrorListener((mp, what, extra) -> {
                progressBar.setVisibility(View.GONE);
                return false;
            });
            videoView.setVideoPath(info.getVideoUrl());
            // Without this the video would keep playing after the dialog closes.
            dialog.setOnDismissListener(d -> videoView.stopPlayback());
        } else {
            // Both callbacks return false so Glide still puts the image, or its failure result,
            // into the view as usual.
            Glide.with(context).load(info.getUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(imageView);
            // A clickable ImageView takes the tap itself, so it needs its own dismiss listener
            // besides the root's.
            if (mSingleFling) {
                imageView.setOnClickListener(v -> dialog.dismiss());
            }
        }
        if (mSingleFling) {
            root.setOnClickListener(v -> dialog.dismiss());
        }

        dialog.setContentView(root);
        dialog.show();
        // Runs after show so the animation starts from the dialog's first frame.
        growFrom(root, info.getBounds());
    }

    /**
     * Scales the layer from the thumbnail's place on screen to the full screen.
     */
    private static void growFrom(View root, Rect bounds) {
        // With no usable bounds the layer simply appears at full size.
        if (bounds == null || bounds.isEmpty()) {
            return;
        }
        DisplayMetrics metrics = root.getResources().getDisplayMetrics();
        // Example on a 1080x1920 screen with bounds left 100, top 400, 270x480: both scales are
        // 0.25, pivotX is 100/0.75 ≈ 133.3, and the scaled left edge is 133.3 × 0.75 = 100,
        // matching the bounds.
        float scaleX = Math.min(1f, (float) bounds.width() / metrics.widthPixels);
        float scaleY = Math.min(1f, (float) bounds.height() / metrics.heightPixels);
        // The pivot is the point that stays put, so that the scaled layer starts on the bounds.
        float pivotX = scaleX < 1f ? bounds.left / (1f - scaleX) : bounds.exactCenterX();
        // When a scale is 1 the formula would divide by zero, so the centre is used and that axis
        // does not move.
        float pivotY = scaleY < 1f ? bounds.top / (1f - scaleY) : bounds.exactCenterY();
        // ABSOLUTE pivots are in the root's own pixels, which match screen pixels because the
        // dialog is full screen.
        ScaleAnimation grow = new ScaleAnimation(scaleX, 1f, scaleY, 1f,
                Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY);
        grow.setDuration(GROW_DURATION);
        root.startAnimation(grow);
    }
}
