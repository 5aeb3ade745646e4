/*
 * Pages through a list of drawable resource ids one image at a time, using left and right arrow
 * icons. refreshView jumps back to the first image. changePaper loads the image at the given index
 * and hides the arrow that would step past either end. setResourseList must be called before
 * refreshView, which reads the list's size.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cn.elrimex.elevatorexpert.R;

import java.util.List;

public class MyPaperDialog extends MyBaseDialog {

    private ImageView paper_iv;
    private ImageView icon_left_iv;
    private ImageView icon_right_iv;
    private int index;
    private List<Integer> resList;

    public MyPaperDialog(Context context) {
        super(context);
    }

    @Override
    protected int getChildLayout() {
        return R.layout.my_paper_dialog;
    }


    @Override
    protected void initChildView(View childView) {
        paper_iv = childView.findViewById(R.id.paper_iv);
        icon_left_iv = childView.findViewById(R.id.icon_left_iv);
        icon_right_iv=childView.findViewById(R.id.icon_right_iv);
        initChildEvent();
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        if (!resList.isEmpty()) {
            // Each refresh restarts at the first image, whatever page was shown before.
            index=0;
            changePaper(index);
        }
    }

    private void initChildEvent() {
        // The arrows only change the index; hiding them at the ends is what keeps it within the
        // list.
        icon_left_iv.setOnClickListener(v -> {
            index--;
            changePaper(index);
        });
        icon_right_iv.setOnClickListener(v -> {
            index++;
            changePaper(index);
        });
    }

    private void changePaper(int index) {
        //disable the icon
        if(index==0){
            // For a list of 3, index 0 shows only the right arrow and index 2 shows only the left.
            // A single image hides both arrows.
            icon_left_iv.setVisibility(View.INVISIBLE);
            icon_right_iv.setVisibility(resList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        }else if(index==resList.size()-1){
            icon_left_iv.setVisibility(View.VISIBLE);
            icon_right_iv.setVisibility(View.INVISIBLE);
        }else{
            icon_left_iv.setVisibility(View.VISIBLE);
            icon_right_iv.setVisibility(View.VISIBLE);
        }
        Drawable drawable = context.getResources().getDrawable(resList.get(index));
        paper_iv.setImageDrawable(drawable);
    }

    public MyPaperDialog setResourseList(List<Integer> resList) {
        this.resList = resList;
        return this;
    }
}
