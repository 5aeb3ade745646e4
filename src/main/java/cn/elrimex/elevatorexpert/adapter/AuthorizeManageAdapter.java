/*
 * Binds AuthorizePerson rows showing name, account, two flag icons and a delete icon. Tapping the
 * row goes to BaseAdapter's listener through click. The three icons go to a separate BtnListener,
 * whose methods default to no-ops so a caller overrides only what it needs. The icons only show
 * the item's flags. A tap reports the item but changes nothing, so the caller must update the item
 * and rebind to show a new state.
 */
package cn.elrimex.elevatorexpert.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.AuthorizePerson;

import java.util.List;

public class AuthorizeManageAdapter extends BaseAdapter<AuthorizePerson> {

    private static final String TAG = "AuthorizeManageAdapter";

    public AuthorizeManageAdapter(List<AuthorizePerson> list) {
        super(list);
    }

    public AuthorizeManageAdapter(List<AuthorizePerson> list, Context context) {
        super(list, context);
    }

    @Override
    protected void deal(AuthorizePerson item, RecyclerView.ViewHolder holder) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // Listeners are read when tapped, not when bound, so one set after binding still gets
        // clicks, and a null listener makes the tap do nothing.
        viewHolder.itemView.setOnClickListener(v -> {
            if (getListener() != null) {
                getListener().click(item);
            }
        });
        viewHolder.mNameTv.setText(item.getName());
        viewHolder.mAccountTv.setText(item.getAccount());
        // Only a value of exactly 1 shows the true icon; 0 or any other value shows the false
        // icon.
        viewHolder.mAuthorizeStateIv.setBackgroundResource(
                item.getAuthorization() == 1 ?
                        R.mipmap.ic_authorize_true : R.mipmap.ic_authorize_false);
        viewHolder.mEnableCloseCheckStateIv.setBackgroundResource(
                item.getSwitchCheck() == 1 ?
                        R.mipmap.ic_fun_close_true : R.mipmap.ic_fun_close_false);
        viewHolder.mAuthorizeStateIv.setOnClickListener(v -> {
            if (getBtnListener() != null) {
                getBtnListener().onAuthorize(item);
            }
        });

        // Same pattern as the authorize icon, but reports the switch-check flag through
        // onSwitchCheck.
        viewHolder.mEnableCloseCheckStateIv.setOnClickListener(v -> {
            if (getBtnListener() != null) {
                getBtnListener().onSwitchCheck(item);
            }
        });

        viewHolder.mDeleteIv.setOnClickListener(v -> {
            if (getBtnListener() != null) {
                getBtnListener().onDelete(item);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder getHolder(View v) {
        return new ItemViewHolder(v);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView mNameTv;
        TextView mAccountTv;
        ImageView mAuthorizeStateIv;
        ImageView mEnableCloseCheckStateIv;
        ImageView mDeleteIv;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            mNameTv = itemView.findViewById(R.id.authorize_manage_user_name);
            mAccountTv = itemView.findViewById(R.id.authorize_manage_user_account);
            mAuthorizeStateIv = itemView.findViewById(R.id.authorize_state_iv);
            mEnableCloseCheckStateIv = itemView.findViewById(R.id.switch_check_state_iv);
            mDeleteIv = itemView.findViewById(R.id.del_person_iv);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.authorize_manage_item;
    }

    /**
     * The type parameter is named AuthorizePerson, so inside this interface that name is the type
     * argument, not the entity. The field below binds it to the entity.
     */
    public interface BtnListener<AuthorizePerson> {

        default void onAuthorize(AuthorizePerson item) {
        }

        default void onSwitchCheck(AuthorizePerson item) {
        }

        default void onDelete(AuthorizePerson item) {
        }
    }

    /**
     * Stays null until set; each icon tap checks for that.
     */
    private BtnListener<AuthorizePerson> btnListener;

    public BtnListener<AuthorizePerson> getBtnListener() {
        return btnListener;
    }

    public void setBtnListener(BtnListener<AuthorizePerson> btnListener) {
        this.btnListener = btnListener;
    }
}
