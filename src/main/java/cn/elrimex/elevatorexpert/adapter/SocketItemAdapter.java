/*
 * Lists SocketInfo entries as rows of the my_dialog_selector_socket_item layout, each showing a
 * numbered name and an IP address. It fills BaseAdapter's getLayout, getHolder and deal hooks. A
 * tap hands the tapped SocketInfo to the adapter-wide listener from getListener.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.SocketInfo;

import java.util.List;

public class SocketItemAdapter extends BaseAdapter<SocketInfo>{

    private static final String TAG = "SocketItemAdapter";

    public SocketItemAdapter(List<SocketInfo> list) {
        super(list);
    }

    public SocketItemAdapter(List<SocketInfo> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(SocketInfo socket, RecyclerView.ViewHolder holder) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // The number is the holder's adapter position plus one, so the first row gets 1.
        int count = itemHolder.getBindingAdapterPosition() + 1;

        // The number is appended to the stored name, so a socket named "Socket" at position 0
        // shows "Socket1". Rows only change their number when they are bound again.
        String name = socket.getName() + count;
        itemHolder.mSocketNameTv.setText(name);
        itemHolder.mSocketIpTv.setText(socket.getIp());

        // getListener is called at tap time, so a listener set after binding still receives taps,
        // and with none set the tap does nothing.
        itemHolder.iView.setOnClickListener(v -> {
            if(getListener() != null){
                getListener().click(socket);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    protected int getLayout() {
        return R.layout.my_dialog_selector_socket_item;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        View iView;
        TextView mSocketNameTv;
        TextView mSocketIpTv;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iView = itemView;
            mSocketNameTv = itemView.findViewById(R.id.dialog_adapter_socket_name_tv);
            mSocketIpTv = itemView.findViewById(R.id.dialog_adapter_socket_ip_tv);
        }
    }

}
