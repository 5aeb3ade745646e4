/*
 * List adapter that builds one row per entry of an object array. Each row shows the entry's
 * toString text beside a file icon chosen from a parallel int array at the same position.
 */
package com.talnoria.eqe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FileGroupAdapter extends ArrayAdapter<Object> {
    private Context mContext;
    private int mTextViewResourceId;
    private Object[] mObjects = null;
    private int[] mIcons = null;

    public FileGroupAdapter(Context context, int textViewResourceId, Object[] objects, int[] icons) {
        super(context, textViewResourceId, objects);

        mObjects = objects;
        mContext = context;
        mTextViewResourceId = textViewResourceId;
        mIcons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout;

        // A new row is inflated on every call, and convertView is never reused.
        layout = (LinearLayout) View.inflate(mContext, mTextViewResourceId, null);
        ImageView img = (ImageView) layout.findViewById(R.id.home_list_item_icon);
        int icon =  R.drawable.ic_file_unactivated;
        // The mapping is 1 to activated, 2 to failed, and 0 or any other value to unactivated.
        // mIcons needs at least as many entries as the object array.
        if (mIcons[position] == 0) {
            icon = R.drawable.ic_file_unactivated;
        } else if (mIcons[position] == 1) {
            icon = R.drawable.ic_file_activated;
        } else if (mIcons[position] == 2) {
            icon = R.drawable.ic_file_failed;
        }
        img.setImageResource(icon);

        TextView textView = (TextView) layout.findViewById(R.id.home_list_item_textview);
        textView.setText(mObjects[position].toString());

        return layout;
    }

}
