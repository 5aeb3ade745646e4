package cn.elrimex.elevatorexpert.component.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.elrimex.elevatorexpert.R;

import java.util.Arrays;

/**
 * Segmented tabs: a row of titles of which one is checked. Each title has a value; picking a
 * tab reports its title and value to the OnTabSelectionChangedListener. The tabs come from
 * setItems or from the layout's tabTitles/tabValues arrays (the titles stand for the values when
 * no values are given).
 */
public class TabControlView extends RadioGroup {

    private String[] titles = new String[0];
    private String[] values = new String[0];
    private OnTabSelectionChangedListener listener;
    /**
     * Set while the selection is made from code, which tells no listener.
     */
    private boolean silent;

    public TabControlView(Context context) {
        this(context, null);
    }

    public TabControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabControlView);
        int titlesRes = a.getResourceId(R.styleable.TabControlView_tabTitles, 0);
        int valuesRes = a.getResourceId(R.styleable.TabControlView_tabValues, 0);
        int selection = a.getInt(R.styleable.TabControlView_tabDefaultSelection, 0);
        a.recycle();
        super.setOnCheckedChangeListener((group, checkedId) -> {
            if (silent || listener == null || checkedId == -1) return;
            int index = indexOfChild(findViewById(checkedId));
            listener.newSelection(titles[index], values[index]);
        });
        if (titlesRes != 0) {
            String[] t = getResources().getStringArray(titlesRes);
            setItems(t, valuesRes != 0 ? getResources().getStringArray(valuesRes) : t);
            setDefaultSelection(selection);
        }
    }

    public void setItems(String[] titles, String[] values) {
        if (titles.length != values.length) {
            throw new IllegalArgumentException("titles and values differ in length");
        }
        this.titles = titles;
        this.values = values;
        silent = true;
        removeAllViews();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (String title : titles) {
            RadioButton tab = new RadioButton(getContext());
            tab.setId(generateViewId());
            tab.setButtonDrawable(null);
            tab.setBackgroundResource(R.drawable.tab_control_tab_bg);
            tab.setTextColor(getResources().getColorStateList(R.color.selected_white_blue_text));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setText(title);
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        silent = false;
    }

    /**
     * Checks the tab at index without telling the listener.
     */
    public void setDefaultSelection(int index) {
        if (index < 0 || index >= getChildCount()) return;
        silent = true;
        check(getChildAt(index).getId());
        silent = false;
    }

    /**
     * Checks the tab with this title, like setDefaultSelection; an unknown title changes nothing.
     */
    public void setSelectionTitle(String title) {
        setDefaultSelection(Arrays.asList(titles).indexOf(title));
    }

    public String getCheckedTitle() {
        int id = getCheckedRadioButtonId();
        return id == -1 ? null : titles[indexOfChild(findViewById(id))];
    }

    public void setOnTabSelectionChangedListener(OnTabSelectionChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectionChangedListener {
        void newSelection(String title, String value);
    }
}
