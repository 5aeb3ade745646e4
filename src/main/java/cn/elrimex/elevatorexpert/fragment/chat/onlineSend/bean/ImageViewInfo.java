package cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean;

import android.graphics.Rect;

/**
 * An image or video to preview: its path, the screen bounds of its thumbnail (the preview grows
 * from there) and, for a video, the video's path.
 */
public class ImageViewInfo {
    private String url;
    private Rect bounds;
    private String videoUrl;

    public ImageViewInfo(String url, Rect bounds) {
        this.url = url;
        this.bounds = bounds;
    }

    public String getUrl() {
        return url;
    }

    public Rect getBounds() {
        return bounds;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
