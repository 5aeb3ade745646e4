package cn.elrimex.elevatorexpert.component.spinner.materialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text that shows the selected item and, on a tap, drops down the list of items to choose from.
 * A pre-click hook may refuse an item; otherwise picking it selects it and reports it with the
 * item shown before.
 */
public class MaterialSpinner extends AppCompatTextView {

    private final List<String> items = new ArrayList<>();
    private int selectedIndex = -1;
    private ListPopupWindow popup;
    private boolean picked;
    private OnItemSelectedListener onItemSelectedListener;
    private OnNothingSelectedListener onNothingSelectedListener;
    private OnItemPreItemClick onItemPreItemClick;

    public MaterialSpinner(Context context) {
        this(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setMaxLines(1);
        setOnClickListener(v -> showPopup());
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int index) {
        if (index < 0 || index >= items.size()) return;
        selectedIndex = index;
        setText(items.get(index));
    }

    /**
     * Shows item as the selection; an item not in the list is shown with no index selected.
     */
    public void setSelectedItem(String item) {
        selectedIndex = items.indexOf(item);
        setText(item);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setOnNothingSelectedListener(OnNothingSelectedListener listener) {
        onNothingSelectedListener = listener;
    }

    public void setOnItemPreItemClick(OnItemPreItemClick listener) {
        onItemPreItemClick = listener;
    }

    private void showPopup() {
        if (items.isEmpty() || !isEnabled()) return;
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        picked = false;
        popup.setOnItemClickListener((parent, view, position, id) -> {
            String item = items.get(position);
            if (onItemPreItemClick == null || !onItemPreItemClick.onPreItemClick(item)) {
                picked = true;
                String previous = getText().toString();
                setSelectedIndex(position);
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(this, position, id, item, previous);
                }
            }
            popup.dismiss();
        });
        popup.setOnDismissListener(() -> {
            if (!picked && onNothingSelectedListener != null) onNothingSelectedListener.onNothingSelected(this);
        });
        popup.show();
    }

    public interface OnItemSelectedListener {
        /**
         * @param previous the item shown before this one was picked
         */
        void onItemSelected(MaterialSpinner view, int position, long id, String item, String previous);
    }

    public interface OnNothingSelectedListener {
        void onNothingSelected(MaterialSpinner spinner);
    }

    /**
     * Asked before a picked item is selected; true refuses it.
     */
    public interface OnItemPreItemClick {
        boolean onPreItemClick(String item);
    }
}
