/*
 * Binds contacts into a list where each row shows a display name, a phone or e-mail line and an
 * unread badge, and passes taps and long presses to the listener. Filtering is done in place:
 * contacts flagged as filtered stay in the list but are bound as zero-sized, gone rows, so
 * positions never shift. notifyDataSetChangedWithNewList swaps the whole contents of the held list
 * and redraws.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.Contact;
import cn.elrimex.elevatorexpert.util.StringUtils;

import java.util.List;

public class ContactAdapter extends BaseAdapter<Contact> {

    public ContactAdapter(List<Contact> list) {
        super(list);
    }

    public ContactAdapter(List<Contact> list, Context context) {
        super(list, context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the row gets RecyclerView layout
        // params, which deal later casts and resizes.
        return getHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(getLayout(), parent, false));
    }

    @Override
    protected void deal(Contact contact, RecyclerView.ViewHolder viewHolder) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        String nickName = contact.getNick();
        String name = contact.getName();
        String phone = contact.getPhone();
        String email = contact.getEmail();
        String post=contact.getPost();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.iView.getLayoutParams();
        // Width and height are set on every bind because a reused holder may have been collapsed
        // for a filtered contact.
        if (!contact.isFilter()) {
            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
            holder.iView.setVisibility(View.VISIBLE);
        } else {
            holder.iView.setVisibility(View.GONE);
            // Setting GONE alone keeps the old size in the params; zeroing both makes the row take
            // no space at all.
            layoutParams.height = 0;
            layoutParams.width = 0;
            
        }
        holder.iView.setLayoutParams(layoutParams);

        // A nickname wins when present; otherwise the post goes in parentheses before the name,
        // e.g. post "Manager" and name "Li" give "(Manager)Li", and an empty post gives just "Li".
        if (TextUtils.isEmpty(nickName)) {
            String showName=(StringUtils.isEmpty(post)?"":"("+post+")")+name;
                holder.tv_name.setText(showName);
        } else {
            holder.tv_name.setText(nickName);
        }
        // Falls back to the e-mail when the phone is empty.
        holder.tv_number.setText(StringUtils.isEmpty(phone) ? email : phone);
        int unReadCount = contact.getUnReadCount();
        // The badge is hidden at zero. Above 99 it reads "99+" at 6dp text instead of 9dp so the
        // longer label fits, e.g. 150 shows "99+" and 42 shows "42".
        if (unReadCount == 0) {
            holder.oper_num.setVisibility(View.GONE);
        } else {
            holder.oper_num.setVisibility(View.VISIBLE);
            holder.oper_num.setText(unReadCount > 99 ? "99+" : String.valueOf(unReadCount));
            holder.oper_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unReadCount > 99 ? 6 : 9);
        }

        holder.iView.setOnClickListener(v -> {
            BaseListener<Contact> listener = getListener();
            if (listener != null) {
                listener.click(contact);
            }
        });
        holder.iView.setOnLongClickListener(v -> {
            BaseListener<Contact> listener = getListener();
            if (listener != null) {
                listener.longClick(contact);
            }
            // Returning false leaves the long press unconsumed, so other long-click handling on
            // the view can still run.
            return false;
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.munbers_list_items;
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View v) {
        return new ItemViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    /**
     * Copies into the adapter's existing list instead of replacing it. The argument must be a
     * different list object, because passing the adapter's own list would be emptied by clear
     * before addAll.
     */
    public void notifyDataSetChangedWithNewList(List<Contact> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView tv_name, tv_number;
        ImageView iv_icon;
        TextView oper_num;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iView = itemView;
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_number = itemView.findViewById(R.id.tv_number);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            oper_num = itemView.findViewById(R.id.oper_num);
        }
    }
}
