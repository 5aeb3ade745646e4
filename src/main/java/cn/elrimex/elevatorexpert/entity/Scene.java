/*
 * Holds one scene card: an image id, a drawable id, two texts and a SceneAdapter.SceneListener
 * stored in the listner field. The constructors cover image and texts with or without a listener,
 * plus a short form taking only image, first text and listener. Fields a constructor does not set
 * stay 0 or null.
 */
package cn.elrimex.elevatorexpert.entity;

import cn.elrimex.elevatorexpert.adapter.SceneAdapter;

public class Scene {
    private int imgSrc;
    private int drawableId;
    private String text1;
    private String text2;
    private SceneAdapter.SceneListener listner;

    public SceneAdapter.SceneListener getListner() {
        return listner;
    }

    public void setListner(SceneAdapter.SceneListener listner) {
        this.listner = listner;
    }

    public int getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(int imgSrc) {
        this.imgSrc = imgSrc;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    /**
     * Creates an empty scene whose fields are all filled through setters.
     */
    public Scene() {
    }

    public Scene(int imgSrc, int drawableId, String text1, String text2) {
        this.imgSrc = imgSrc;
        this.drawableId = drawableId;
        this.text1 = text1;
        this.text2 = text2;
    }

    public Scene(int imgSrc, int drawableId, String text1, String text2, SceneAdapter.SceneListener listener) {
        this.imgSrc = imgSrc;
        this.drawableId = drawableId;
        this.text1 = text1;
        this.text2 = text2;
        this.listner = listener;
    }

    /**
     * Short form: drawableId stays 0 and text2 reads as null.
     */
    public Scene(int imgSrc, String text1,  SceneAdapter.SceneListener listener) {
        this.imgSrc = imgSrc;
        this.text1 = text1;
        this.listner = listener;
    }

}
