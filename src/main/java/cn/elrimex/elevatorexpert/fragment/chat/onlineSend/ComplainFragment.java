/*
 * Complaint form: a three-column grid of single-choice complaint types loaded from a string array,
 * plus content and contact fields. On submit, it checks in order that a type is chosen, the
 * content is not empty and the contact is a phone number or an email. It then sends "type,content"
 * with the contact through ChatServiceUtil.complain behind a loading indicator.
 */
package cn.elrimex.elevatorexpert.fragment.chat.onlineSend;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.entity.Complain;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.adapter.ComplainAdapter;
import cn.elrimex.elevatorexpert.http.callback.BaseObserver;
import cn.elrimex.elevatorexpert.http.requestUtil.ChatServiceUtil;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.ContactTypeUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ComplainFragment extends BaseFragment {

    /**
     * Tag used by the onDestroy log.
     */
    private static final String TAG = "MineFragment";

    private Context mContext;
    private View view;

    private ComplainAdapter adapter;

    // 投诉内容
    private EditText mContentEt;
    // 联系方式（电话/邮箱）
    private EditText mPhoneEt;

    // 投诉类型列表数据
    private final List<Complain> itemList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        view  = inflater.inflate(R.layout.fragment_complain, container, false);
        // Context taken from the inflated view, set before onViewCreated runs.
        mContext = view.getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Views are looked up only after onCreateView has stored view.
        initView();
    }

    private void initView() {
        mContentEt = view.findViewById(R.id.complainContentEt);
        mPhoneEt = view.findViewById(R.id.complainPhoneEt);
        Button mConfirm = view.findViewById(R.id.complainConfirm);
        mConfirm.setOnClickListener(v -> confirmComplain(v));

        RecyclerView recyclerView = view.findViewById(R.id.complainRV);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Cleared first so that recreating the view does not add the types twice.
        itemList.clear();
        for (String str : getResources().getStringArray(R.array.complain_type)) {
            itemList.add(new Complain(str));
        }
        // The adapter shares itemList, so checking items below changes what it draws.
        adapter = new ComplainAdapter(itemList, getActivity());

        // RV 每项点击 单选投诉类型
        adapter.setListener(data -> {
            for (Complain item : itemList) {
                // Single choice: only items whose type matches the clicked one stay checked, and
                // every other item is unchecked.
                item.setChecked(TextUtils.equals(data.getType(), item.getType()));
            }
            adapter.notifyDataSetChanged();
        });

        recyclerView.setAdapter(adapter);
    }


    private void confirmComplain(View view) {
        // Null when no type has been picked yet.
        Complain complain = adapter.getClickComplain();
        if (complain == null) {
            ToastUtils.show(R.string.complain_type_tip);
            return;
        }
        if (TextUtils.isEmpty(mContentEt.getText().toString())) {
            ToastUtils.show(R.string.complain_content_tip2);
            return;
        }
        // For example, type "Noise" with content "door slow" sends "Noise,door slow".
        String msg = complain.getType() + "," + mContentEt.getText().toString();
        String contact = mPhoneEt.getText().toString();
        // 联系方式需为电话或邮箱
        if (!ContactTypeUtils.isPhoneNumber(contact) &&
                !ContactTypeUtils.isEmailAddress(contact)) {
            // An empty contact fails both checks, so a contact is required.
            ToastUtils.show(R.string.chat_contact_format_error);
            return;
        }

        // The indicator is dismissed in both callbacks, so it never stays up after the request
        // ends.
        loadingShow();
        // 提交投诉
        ChatServiceUtil.complain(this, contact, msg, new BaseObserver<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ToastUtils.show(R.string.complain_succ);
                // Only the two text fields are cleared on success; the chosen type stays selected.
                mContentEt.setText("");
                mPhoneEt.setText("");
                loadingDismiss();
            }

            @Override
            public void onFailure(Throwable t, String desc) {
                // Failure only logs and hides the indicator; the inputs are kept so the user can
                // retry.
                t.printStackTrace();
                loadingDismiss();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UILog.wTag(TAG, "onDestroy");
    }
}
