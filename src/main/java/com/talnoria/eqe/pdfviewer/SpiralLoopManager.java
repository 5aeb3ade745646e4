package com.talnoria.eqe.pdfviewer;

/**
 * SpiralLoopManager is started with specific column and row count. It will then
 * Calls onLoop with specific x and y value. Where {@code x} is the column index that
 * is bounded by the column count. And {@code y} is the row index that is bounded by
 * the row count.
 */
class SpiralLoopManager {

  public interface SpiralLoopListener {
    /**
     * Do something on this loop.
     *
     * @param x: Column index.
     * @param y: Row index.
     */
    boolean onLoop(int x, int y);
  }

  private SpiralLoopListener listener;

  public SpiralLoopManager(SpiralLoopListener listener) {
    if (listener == null) {
      throw new IllegalArgumentException("SpiralLoopListener must not be null");
    }
    this.listener = listener;
  }

  /**
   * Visits cells spiralling out from the start cell, with runs of 1,1,2,2,3,3... that flip
   * direction every two runs. Steps outside the grid are skipped but still move the position, so
   * every cell is reached in the end.
   */
  public void startLoop(int columnCount, int rowCount, int columnStartIndex, int rowStartIndex) {
    int total = columnCount * rowCount;
    int count = 0;
    int x = columnStartIndex;
    int y = rowStartIndex;
    // First cycle.
    listener.onLoop(x, y);
    // The start cell's return value is not checked, so a false here does not stop the walk.
    count++;
    int spiralCount = 1;
    int direction = 1;
    while (count < total) {
      for (int i = 0; i < spiralCount; i++) {
        x += direction;
        if (isValidCell(x, y, columnCount, rowCount)) {
          count++;
          boolean active = listener.onLoop(x, y);
          // If the listener returns false, the walk stops at once.
          if (!active) {
            return;
          }
        }
      }
      for (int i = 0; i < spiralCount; i++) {
        y += direction;
        if (isValidCell(x, y, columnCount, rowCount)) {
          count++;
          boolean active = listener.onLoop(x, y);
          if (!active) {
            return;
          }
        }
      }
      spiralCount++;
      direction *= -1;
    }
  }

  private boolean isValidCell(int x, int y, int columnCount, int rowCount) {
    return x >= 0 && x < columnCount
        && y >= 0 && y < rowCount;
  }
}
