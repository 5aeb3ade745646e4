package com.talnoria.eqe;

/**
 * Adapter of the vibration screen's button group. VntContext keeps a field of this type and uses
 * no member of it; its "more" menu is a MyDialogSelector with MyVntMoreAdapter.
 */
public class HomeGroupAdapter {
}
