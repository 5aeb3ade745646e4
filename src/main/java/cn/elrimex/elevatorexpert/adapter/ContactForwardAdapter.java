/*
 * Binds contacts offered as forward targets, showing the name with the post, a phone or e-mail
 * line, and a background that marks selected rows. Taps are only reported to the listener. deal
 * just reads cf.isSelected(), so toggling the selection and redrawing are the caller's job.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.ContactForward;
import cn.elrimex.elevatorexpert.util.StringUtils;

import java.util.List;

public class ContactForwardAdapter extends BaseAdapter<ContactForward> {

    public ContactForwardAdapter(List<ContactForward> list) {
        super(list);
    }

    public ContactForwardAdapter(List<ContactForward> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(ContactForward cf, RecyclerView.ViewHolder viewHolder) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        String post=cf.getPost();
        // Here the post follows the name, e.g. "Li(Manager)"; an empty post leaves just the name.
        String name=cf.getNickOrName()+(StringUtils.isEmpty(post)?"":"("+post+")");
        holder.tv_name.setText(name);
        holder.tv_number.setText(cf.getPhoneOrEmail());
        // The background is set in both cases so a reused row never keeps another contact's
        // selected look.
        holder.iView.setBackgroundResource(cf.isSelected()?R.drawable.text_btn_0dp:R.drawable.bg_white1);
        holder.iView.setOnClickListener(v -> {
            if (getListener() != null) {
                getListener().click(cf);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.contact_forward_items;
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View v) {
        return new ItemViewHolder(v);
    }

    /**
     * Also looks up the icon and badge views, which deal does not use.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View iView;
        TextView tv_name, tv_number;
        ImageView iv_icon;
        RelativeLayout oper_num_view;
        TextView oper_num;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iView = itemView;
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_number = itemView.findViewById(R.id.tv_number);
            iv_icon = itemView.findViewById(R.id.iv_icon);
             oper_num_view = itemView.findViewById(R.id.oper_num_view);
            oper_num = itemView.findViewById(R.id.oper_num);
        }
    }
}
