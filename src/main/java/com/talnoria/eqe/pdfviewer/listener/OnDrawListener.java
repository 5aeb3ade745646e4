/*
 * Callback that receives the canvas, page size and page index for drawing a layer.
 */
package com.talnoria.eqe.pdfviewer.listener;

import android.graphics.Canvas;

public interface OnDrawListener {

    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
