/*
 * Single-choice list dialog for picking a forward recipient. Tapping an item marks it alone as
 * selected and remembers its id. The positive button hands that id to ForwardInterface, or shows a
 * toast if nothing is chosen.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;
import cn.elrimex.elevatorexpert.adapter.ContactForwardAdapter;
import cn.elrimex.elevatorexpert.entity.ContactForward;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import java.util.List;

public class MyDialogContactForward extends MyDialogRecycler<ContactForward> {
    /**
     * -1 means no item has been tapped yet.
     */
    private int selectId = -1;
    private ForwardInterface forwardInterface;

    public MyDialogContactForward(Context context, Class<? extends BaseAdapter<ContactForward>> adapterClass) {
        super(context, adapterClass);
    }

    @Override
    protected int getChildLayout() {
        return R.layout.my_recycler_dialog;
    }


    public MyDialogContactForward(Context context, List<ContactForward> list) {
        this(context, ContactForwardAdapter.class);
        setList(list)
                .setLeftTopTitle(context.getString(R.string.chat_send_select_forward_person));
        // Nothing happens without a ForwardInterface. Either way, the base positive handler
        // dismisses the dialog afterwards, including after the toast.
        setOnClickBottomListener(() -> {
            if(forwardInterface != null) {
                if(selectId == -1) {
                    ToastUtils.show(R.string.chat_send_select_forward_person);
                } else {
                    forwardInterface.forward(selectId);
                }
            }
        });
        initAdapterListener(simpleList -> {
            for (ContactForward forward: list) {
                // Compares by reference, so exactly the tapped object in the constructor's list is
                // marked selected.
                forward.setSelected(simpleList == forward);
            }
            selectId = simpleList.getId();
            refreshRecycler();
        });
    }

    public ForwardInterface getForwardInterface() {
        return forwardInterface;
    }

    public void setForwardInterface(ForwardInterface forwardInterface) {
        this.forwardInterface = forwardInterface;
    }

    public interface ForwardInterface {
        void forward(int selectId);
    }
}
