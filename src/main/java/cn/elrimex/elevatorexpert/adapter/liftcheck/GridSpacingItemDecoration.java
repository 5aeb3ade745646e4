package cn.elrimex.elevatorexpert.adapter.liftcheck;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // 获取当前位置
        int column = position % spanCount; // 获取当前列

        if (includeEdge) {
            // With spanCount 3 and spacing 30, columns get left/right of 30/10, 20/20 and 10/30;
            // each inner gap is 10+20=30, and both outer edges are 30.
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
            outRect.right = (column + 1) * horizontalSpacing / spanCount;

            // Only the first row gets top spacing, and every item gets bottom spacing, so rows end
            // up spacing apart and the grid is framed top and bottom.
            if (position < spanCount) {
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing;
        } else {
            // With spanCount 3 and spacing 30, columns get left/right of 0/20, 10/10 and 20/0;
            // inner gaps are still 30, and the outer edges are 0.
            outRect.left = column * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;

            // Every row except the first gets top spacing, so vertical space appears only between
            // rows.
            if (position >= spanCount) {
                outRect.top = verticalSpacing; // item 顶部间距
            }
        }
    }
}
