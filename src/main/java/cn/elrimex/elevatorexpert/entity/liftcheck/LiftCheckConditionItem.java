package cn.elrimex.elevatorexpert.entity.liftcheck;

import android.widget.CompoundButton;

/**
 * A precondition row of a lift check: the controller's state value it stands for, its title,
 * whether the controller reports it met (pass), and, for rows the user can switch, the switch
 * state and its listener.
 */
public class LiftCheckConditionItem {
    private int value;
    private String title;
    private boolean pass;
    private boolean checked;
    private boolean showSwBtn;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public LiftCheckConditionItem(int value, String title) {
        this.value = value;
        this.title = title;
    }

    public int getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowSwBtn() {
        return showSwBtn;
    }

    public void setShowSwBtn(boolean showSwBtn) {
        this.showSwBtn = showSwBtn;
    }

    public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
        return onCheckedChangeListener;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }
}
