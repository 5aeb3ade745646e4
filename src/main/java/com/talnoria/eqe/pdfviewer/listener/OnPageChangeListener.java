package com.talnoria.eqe.pdfviewer.listener;

public interface OnPageChangeListener {

	/**
	 * Called when the user selects a page in the View. The page parameter is
	 * the actual page number, e.g. in a 10 page document, it's 0 for the first
	 * page and 9 for the last one.
	 *
	 * @param page      the selected page
	 * @param pageCount the page count
	 */
	void onPageChanged(int page, int pageCount);
}
