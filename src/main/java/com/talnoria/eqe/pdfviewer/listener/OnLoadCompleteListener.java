package com.talnoria.eqe.pdfviewer.listener;

public interface OnLoadCompleteListener {

    /**
     * Called when the PDF is loaded
     *
     * @param nbPages the number of pages in this PDF file
     */
    void loadComplete(int nbPages);
}
