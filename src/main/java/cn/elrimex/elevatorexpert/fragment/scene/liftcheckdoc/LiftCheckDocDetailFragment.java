/*
 * Fragment for creating a new lift archive or editing an existing one, chosen by whether an
 * archive arrives in its arguments. onCreate reads that argument and fixes the mode, so initView,
 * which runs later from onViewCreated, can set the title and button text and prefill the five
 * fields. A save click reads the five text fields in a fixed order (name, code, floor, rated load,
 * address) and sends either an add request or an edit request through LiftCheckUtil. On success it
 * leaves the page through MainActivity.backFrag.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheckdoc;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftCheckDoc;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftCheckDocAddResult;
import cn.elrimex.elevatorexpert.http.callback.BaseObserver;
import cn.elrimex.elevatorexpert.http.requestUtil.LiftCheckUtil;
import cn.elrimex.elevatorexpert.util.FilePath;
import cn.elrimex.elevatorexpert.util.ToastUtils;

/**
 * 电梯档案的详情 （新建 和 编辑）
 *
 */
public class LiftCheckDocDetailFragment extends BaseFragment {

    //日志标签
    private static final String TAG = "LiftCheckDocDetailFragment";

    /** 参数键值对 */
    public static final String PARA_LIFT_CHECK_DOC = "para_lift_check_doc";

    /** 档案 */
    private LiftCheckDoc liftCheckDoc;

    /** 是否正在修改模式 */
    private boolean isEditMode;

    /** 名称 */
    private EditText mNameEt;
    /** 编号 */
    private EditText mCodeEt;
    /** 楼层 */
    private EditText mFloorEt;
    /** 额定载重量 */
    private EditText mWeightEt;
    /** 地址 */
    private EditText mAddressEt;

    /**
     * 创建编辑页面
     * @param liftCheckDoc 默认填入档案
     * @return LiftCheckDocDetailFragment 返回档案页面
     */
    public static LiftCheckDocDetailFragment newInstance(LiftCheckDoc liftCheckDoc) {
        // Passing null stores null under the key, so onCreate reads null and the page opens in
        // create mode; the list page's add button relies on this.
        LiftCheckDocDetailFragment fragment = new LiftCheckDocDetailFragment();
        Bundle  bundle = new Bundle();
        bundle.putSerializable(PARA_LIFT_CHECK_DOC,liftCheckDoc);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle!=null) {
            // The cast needs the stored value to be a LiftCheckDoc or null.
            liftCheckDoc = (LiftCheckDoc) bundle.getSerializable(PARA_LIFT_CHECK_DOC);
        }

        // The mode depends only on whether an archive was passed. Edit mode later relies on
        // liftCheckDoc being non-null to supply the id.
        isEditMode = liftCheckDoc!=null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lift_check_doc_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    /**
     * 初始化界面
     */
    private void initView(View view) {
        //设置标题
        ((TextView)view.findViewById(R.id.lift_check_doc_detail_title)).setText(isEditMode?getString(R.string.lc_edit_doc):getString(R.string.lc_add_doc));
        // The fields are kept so that onSaveClick can read the user's text after the view is
        // built.
        mNameEt = view.findViewById(R.id.lift_check_doc_detail_name);
        mCodeEt = view.findViewById(R.id.lift_check_doc_detail_code);
        mFloorEt = view.findViewById(R.id.lift_check_doc_detail_floor);
        mWeightEt = view.findViewById(R.id.lift_check_doc_detail_weight);
        mAddressEt = view.findViewById(R.id.lift_check_doc_detail_address);

        AppCompatButton bt = view.findViewById(R.id.lift_check_doc_detail_save_btn);
        bt.setText(isEditMode?getString(R.string.shared_save):getString(R.string.shared_create));
        bt.setOnClickListener(this::onSaveClick);

        // In create mode the fields keep whatever the layout gives them.
        if (isEditMode) {
            bindDataToViews(liftCheckDoc);
        }
    }

    /**
     * 绑定视图
     */
    private void bindDataToViews(LiftCheckDoc liftCheckDoc) {
        // Each field shows one archive property, in the same order that onSaveClick reads them
        // back.
        mNameEt.setText(liftCheckDoc.getName());
        mCodeEt.setText(liftCheckDoc.getCode());
        mFloorEt.setText(liftCheckDoc.getFloor());
        mWeightEt.setText(liftCheckDoc.getRatedLoad());
        mAddressEt.setText(liftCheckDoc.getAddress());
    }

    /**
     * 保存档案点击
     *
     */
    private void onSaveClick(View v) {
        // The text is sent as typed, with no trimming or checks, so an empty field goes out as an
        // empty string.
        String name = mNameEt.getText().toString();

        String code = mCodeEt.getText().toString();

        String floor = mFloorEt.getText().toString();

        String weight = mWeightEt.getText().toString();

        String address = mAddressEt.getText().toString();

        // Both requests take the same five values in the same order. Only edit mode adds the
        // archive id.
        if (isEditMode) {
            //编辑电梯档案
            editLiftCheckDoc(name,code,floor,weight,address);
        } else {
            //添加电梯档案
            addLiftCheckDoc(name,code,floor,weight,address);
        }

    }

    /**
     * 新增电梯档案
     */
    private void addLiftCheckDoc(String name,String code,String floor,String weight,String address) {
        // The loading indicator is shown before the call, and both callbacks dismiss it.
        loadingShow();
        LiftCheckUtil.requestAddLiftDoc(getContext(),name,code,floor,weight,address,new BaseObserver<LiftCheckDocAddResult>() {
            @Override
            public void onSuccess(LiftCheckDocAddResult o) {
                  Log.i(TAG, "电梯档案新建成功" + o);
                  // A success reply with no body or no new id counts as a failure. The toast then
                  // names the entered archive name.
                  if (o==null||o.getNewElevatorId()==null) {
                      ToastUtils.show(R.string.shared_file_create_fail, name);
                  } else {
                      //文件创建成功 则退出上一页面
                      String p = FilePath.buildLiftCheckDoc(o.getNewElevatorId());
                      // The page closes only when a non-empty path can be built from the new id.
                      // Otherwise the toast shows that id.
                      if (!TextUtils.isEmpty(p)) {
                          ToastUtils.show(R.string.shared_add_success);
                          ((MainActivity)requireActivity()).backFrag(null);
                      } else {
                          ToastUtils.show(R.string.shared_file_create_fail, o.getNewElevatorId())
                      ;}
                  }
                  loadingDismiss();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // On failure the page stays open and keeps the entered text, so the user can try
                // again.
                e.printStackTrace();
                Log.i(TAG, "电梯档案新建失败");
                loadingDismiss();
            }
        });

    }

    /**
     * 编辑电梯档案
     */
    private void editLiftCheckDoc(String name,String code,String floor,String weight,String address) {
        loadingShow();
        // The id comes from the archive passed in, and the other values come from the form. The
        // response body is only logged.
        LiftCheckUtil.requestEditLiftDocCall(getContext(),liftCheckDoc.getId(),name,code,floor,weight,address,new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Any success reply closes the page. The list page reloads in its onStart.
                Log.i(TAG, "电梯档案编辑成功" + o);
                ((MainActivity)requireActivity()).backFrag(null);
                loadingDismiss();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // On failure the page stays open with its text, as in the create path.
                e.printStackTrace();
                Log.i(TAG, "电梯档案编辑成功失败" );
                loadingDismiss();
            }
        });
    }
}
