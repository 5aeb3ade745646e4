/*
 * Shows one recorded fault in a dialog with two panes, a base summary and a detail list, and a
 * MySwitchView picks between them: left shows the base pane, otherwise the detail pane. Callers
 * chain setters to store strings, the detail list and listeners. The FaultType given at
 * construction decides the custom field titles, whether the code gets an ER prefix and whether
 * custom field 4 appears. initChildView binds the views, builds the detail adapter from the list
 * and listener held at that moment, then calls refresh, and refreshView repeats refresh after the
 * base class's own refresh. Empty values hide their section instead of showing a blank.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;
import cn.elrimex.elevatorexpert.adapter.FaultDetailInfoAdapter;
import cn.elrimex.elevatorexpert.component.MySwitchView;
import cn.elrimex.elevatorexpert.entity.fault.FaultDetailInfo;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.fragment.fault.FaultElevatorDriverFragment;
import cn.elrimex.elevatorexpert.logs.UILog;

import java.util.List;

/**
 * 故障信息
 * 主要是故障、故障过程中的部分参数
 */
public class MyDialogFaultInfo extends MyBaseDialog2 {
    private static final String TAG = "MyDialogFaultInfo";

    /**
     * Views of the base pane, bound once in initBaseInfoView and rewritten on each refresh.
     */
    private View mBaseInfoScrollLay;        //基础信息布局
    private MySwitchView mSwitchView;       //基础/详细信息切换
    private TextView mFaultIndex;            //故障索引
    private TextView mFaultTime;            //故障时间
    private TextView mFaultCode;            //故障代码
    private TextView mCustom1;            //自定义1：司机：楼层， 驱动：运行速度
    private TextView mCustom2;            //自定义2：司机：方向， 驱动：速度反馈
    private TextView mCustom3;            //自定义3：司机：运行速度， 驱动：母线电压
    private TextView mCustom4;            //自定义4：司机：空， 驱动：电流
    private TextView mCustom1Title;            //自定义1名称
    private TextView mCustom2Title;            //自定义2名称
    private TextView mCustom3Title;            //自定义3名称
    private TextView mCustom4Title;            //自定义4名称
    private TextView mFaultMeaning;            //故障信息
    private TextView mFaultChildC0;            //子故障C0
    private TextView mFaultChildC1;            //子故障C1
    private TextView mReason;                //原因
    private TextView mSolution;            //解决方案

    private View mFaultMeaningLay;            //故障信息布局
    private View mFaultChildC0Lay;            //子故障C0布局
    private View mFaultChildC1Lay;            //子故障C1布局
    private View mFaultReasonLay;            //原因布局
    private View mSolutionLay;            //解决方案布局

    /**
     * Views of the detail pane; only the titles and bottom note change on refresh, and the list
     * content comes from the adapter.
     */
    private View mDetailInfoScrollLay;      //详细信息布局
    private TextView mDetailTitle1Tv;       //详情标题1
    private TextView mDetailTitle2Tv;       //详情标题2
    private TextView mDetailTitle3Tv;       //详情标题3
    private TextView mDetailTitle4Tv;       //详情标题4
    private TextView mDetailBottomTv;       //详情底部
    private View mDetailBottomLay;          //详情底部布局
    private RecyclerView detaileRrecycler;  //详情列表

    /**
     * Values held until refresh copies them into the views; the setters change only these fields.
     */
    private String faultIndex;     //故障索引
    private String faultTime;    //故障时间
    private String faultCode;    //故障代码
    private String custom1;        //自定义1
    private String custom2;        //自定义2
    private String custom3;        //自定义3
    private String custom4;        //自定义4
    private String faultMeaning;    //故障信息
    private String faultChildC0;    //C0子故障
    private String faultChildC1;    //C1子故障
    private String reason;    //原因
    private String solution;    //解决方案
    private MySwitchView.MySwitchViewListener switchViewListener;

    private List<FaultDetailInfo> detailInfoList;    //详情数据
    private BaseAdapter.BaseListener<FaultDetailInfo> detailInfoListener;
    private String detailTitle1;    //详情标题1
    private String detailTitle2;    //详情标题2
    private String detailTitle3;    //详情标题3
    private String detailTitle4;    //详情标题4
    private String detailBottom;    //详情底部
    private MyDialogRecycler.Type type = MyDialogRecycler.Type.LinearLayoutManager;
    private int count = 1;

    /**
     * Fixed at construction. refreshTvAndTitle compares it only with ELEVATOR_FAULT, and any other
     * value gets the speed, voltage and current titles.
     */
    private final FaultElevatorDriverFragment.FaultType faultType;

    public MyDialogFaultInfo(Context context, FaultElevatorDriverFragment.FaultType type) {
        super(context);
        this.faultType = type;
    }

    @Override
    protected void initChildView(View view) {
        // Both init methods must run before refresh, which dereferences every view they bind.
        initBaseInfoView(view);
        initDetailInfoView(view);

        refresh();
    }

    private void initBaseInfoView(View view) {
        mBaseInfoScrollLay = view.findViewById(R.id.dialog_fault_info_base_scroll_lay);
        mSwitchView = view.findViewById(R.id.dialog_fault_info_change_type);
        mFaultIndex = view.findViewById(R.id.dialog_fault_info_index);
        mFaultTime = view.findViewById(R.id.dialog_fault_info_time);
        mFaultCode = view.findViewById(R.id.dialog_fault_info_code);
        mCustom1 = view.findViewById(R.id.dialog_fault_info_custom1);
        mCustom2 = view.findViewById(R.id.dialog_fault_info_custom2);
        mCustom3 = view.findViewById(R.id.dialog_fault_info_custom3);
        mCustom4 = view.findViewById(R.id.dialog_fault_info_custom4);
        mCustom1Title = view.findViewById(R.id.dialog_fault_info_custom1_title);
        mCustom2Title = view.findViewById(R.id.dialog_fault_info_custom2_title);
        mCustom3Title = view.findViewById(R.id.dialog_fault_info_custom3_title);
        mCustom4Title = view.findViewById(R.id.dialog_fault_info_custom4_title);
        mFaultMeaning = view.findViewById(R.id.dialog_fault_info_meaning_msg);
        mFaultChildC0 = view.findViewById(R.id.dialog_fault_info_subC0_msg);
        mFaultChildC1 = view.findViewById(R.id.dialog_fault_info_subC1_msg);
        mReason = view.findViewById(R.id.dialog_fault_info_reason_msg);
        mSolution = view.findViewById(R.id.dialog_fault_info_solution_msg);

        mFaultMeaningLay = view.findViewById(R.id.dialog_fault_info_meaning_lay);
        mFaultChildC0Lay = view.findViewById(R.id.dialog_fault_info_subC0_lay);
        mFaultChildC1Lay = view.findViewById(R.id.dialog_fault_info_subC1_lay);
        mFaultReasonLay = view.findViewById(R.id.dialog_fault_info_reason_lay);
        mSolutionLay = view.findViewById(R.id.dialog_fault_info_solution_lay);
    }

    private void initDetailInfoView(View view) {
        mDetailInfoScrollLay = view.findViewById(R.id.dialog_fault_info_detail_scroll_lay);
        mDetailTitle1Tv = view.findViewById(R.id.dialog_fault_info_detail_title1);
        mDetailTitle2Tv = view.findViewById(R.id.dialog_fault_info_detail_title2);
        mDetailTitle3Tv = view.findViewById(R.id.dialog_fault_info_detail_title3);
        mDetailTitle4Tv = view.findViewById(R.id.dialog_fault_info_detail_title4);
        mDetailBottomTv = view.findViewById(R.id.dialog_fault_info_detail_bottom_tv);
        mDetailBottomLay = view.findViewById(R.id.dialog_fault_info_detail_bottom_lay);

        detaileRrecycler = view.findViewById(R.id.dialog_fault_info_detail_recycler);
        detaileRrecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built here from whatever detailInfoList and detailInfoListener hold when
        // this runs; neither setter touches the adapter afterwards, so both must be set before the
        // view is created.
        FaultDetailInfoAdapter detailInfoAdapter = new FaultDetailInfoAdapter(detailInfoList, context);
        // A null listener is skipped rather than passed to the adapter.
        if (detailInfoListener != null) {
            detailInfoAdapter.setListener(detailInfoListener);
        }
        detaileRrecycler.setAdapter(detailInfoAdapter);
    }

    protected void refresh() {
        // Pane visibility is set first, then both panes are filled, so the hidden pane is also up
        // to date when the switch flips.
        refreshBaseAndDetailLay();  //刷新布局显示
        refreshBaseInfoView();      //刷新基础信息
        refreshDetailInfoView();    //刷新详细信息
    }

    public void refreshBaseAndDetailLay() {
        // Exactly one pane is visible: isLeft true shows the base pane and hides the detail pane,
        // and false does the reverse.
        mBaseInfoScrollLay.setVisibility(mSwitchView.isLeft() ? View.VISIBLE : View.GONE);
        mDetailInfoScrollLay.setVisibility(mSwitchView.isLeft() ? View.GONE : View.VISIBLE);
    }

    private void refreshBaseInfoView() {
        UILog.iTag(TAG, "refreshBaseInfoView: ");

        refreshTvAndTitle();

        //信息
        refreshValueWithHide(mFaultMeaning, faultMeaning, mFaultMeaningLay);
        //子故障C0
        refreshValueWithHide(mFaultChildC0, faultChildC0, mFaultChildC0Lay);
        //子故障C1
        refreshValueWithHide(mFaultChildC1, faultChildC1, mFaultChildC1Lay);
        //原因
        refreshValueWithHide(mReason, reason, mFaultReasonLay);
        //方案
        refreshValueWithHide(mSolution, solution, mSolutionLay);

        // The stored listener is registered again on each refresh when set; a null one leaves the
        // switch's current listener in place.
        if (switchViewListener != null) {
            mSwitchView.setSwitchViewListener(switchViewListener);
        }
    }

    private void refreshTvAndTitle() {
        // True only for ELEVATOR_FAULT. For example, code 12 shows as the ER value followed by 12
        // for an elevator fault and as 12 alone otherwise; a null faultCode is concatenated as the
        // text null.
        boolean isDeviceFault = faultType == FaultElevatorDriverFragment.FaultType.ELEVATOR_FAULT;

        //索引
        mFaultIndex.setText(faultIndex);
        //时间
        mFaultTime.setText(faultTime);
        //代码
        mFaultCode.setText((isDeviceFault ? DataPattern.FaultType.ER.getValue() : "") + faultCode);
        //自定义1-3
        mCustom1.setText(custom1);
        // Custom values 1 to 3 are always written; TextView shows a null value as empty text.
        mCustom2.setText(custom2);
        mCustom3.setText(custom3);
        //自定义标题
        mCustom1Title.setText(isDeviceFault ?
                context.getString(R.string.shared_floor) : context.getString(R.string.para_name_lift_speed));
        // Elevator faults title the fields floor, direction and lift speed. Other types use lift
        // speed, feedback speed and bus voltage, so the meaning of custom1 to custom3 depends on
        // faultType.
        mCustom2Title.setText(isDeviceFault ?
                context.getString(R.string.shared_direction) : context.getString(R.string.para_name_feedback_speed));
        mCustom3Title.setText(isDeviceFault ?
                context.getString(R.string.para_name_lift_speed) : context.getString(R.string.para_name_bus_voltage));

        // Elevator faults have no fourth value, so the value and its title are both hidden.
        // Otherwise both are filled with the output current title and made visible explicitly.
        if (isDeviceFault) {
            mCustom4.setVisibility(View.GONE);
            mCustom4Title.setVisibility(View.GONE);
        } else {
            mCustom4.setText(custom4);
            mCustom4Title.setText(context.getString(R.string.para_name_output_current));
            mCustom4.setVisibility(View.VISIBLE);
            mCustom4Title.setVisibility(View.VISIBLE);
        }
    }

    //根据值是否为空决定显示
    private void refreshValueWithHide(TextView tv, String value, View hideLay) {
        // The sub-fault rule is chosen by identity with the bound C0 and C1 fields, so callers
        // must pass those exact TextViews. There "0" counts as empty: "0" and "" hide the layout,
        // and "5" shows 5. A hidden layout keeps its old text.
        if (tv == mFaultChildC0
                || tv == mFaultChildC1) {
            //子故障C0,C1为0的时候无显示意义
            if (!TextUtils.isEmpty(value) && !TextUtils.equals(value, "0")) {
                tv.setText(value);
                hideLay.setVisibility(View.VISIBLE);
            } else {
                hideLay.setVisibility(View.GONE);
            }
        } else {
            // Every other section is shown for any non-empty value, including "0".
            if (!TextUtils.isEmpty(value)) {
                tv.setText(value);
                hideLay.setVisibility(View.VISIBLE);
            } else {
                hideLay.setVisibility(View.GONE);
            }
        }
    }

    private void refreshDetailInfoView() {
        UILog.iTag(TAG, "refreshDetailInfoView: ");
        //详情1-4标题
        if (!TextUtils.isEmpty(detailTitle1)) {
            // Empty titles are skipped, not cleared, so each title TextView keeps whatever text it
            // already had.
            mDetailTitle1Tv.setText(detailTitle1);
        }
        if (!TextUtils.isEmpty(detailTitle2)) {
            mDetailTitle2Tv.setText(detailTitle2);
        }
        if (!TextUtils.isEmpty(detailTitle3)) {
            mDetailTitle3Tv.setText(detailTitle3);
        }
        if (!TextUtils.isEmpty(detailTitle4)) {
            mDetailTitle4Tv.setText(detailTitle4);
        }
        //详情底部
        if (!TextUtils.isEmpty(detailBottom)) {
            // The bottom note is shown only with text; otherwise its whole layout is hidden.
            mDetailBottomTv.setText(detailBottom);
            mDetailBottomLay.setVisibility(View.VISIBLE);
        } else {
            mDetailBottomLay.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshView() {
        // The base class refresh runs first, then this dialog's own refresh, which relies on
        // initChildView having bound the views.
        super.refreshView();
        refresh();
    }

    public String getFaultIndex() {
        return faultIndex;
    }

    /**
     * Chained setters only store the value; it reaches the views at the next refresh.
     */
    public MyDialogFaultInfo setFaultIndex(String faultIndex) {
        this.faultIndex = faultIndex;
        return this;
    }

    public String getFaultTime() {
        return faultTime;
    }

    public MyDialogFaultInfo setFaultTime(String faultTime) {
        this.faultTime = faultTime;
        return this;
    }

    public String getFaultCode() {
        return faultCode;
    }

    public MyDialogFaultInfo setFaultCode(String faultCode) {
        this.faultCode = faultCode;
        return this;
    }

    public String getCustom1() {
        return custom1;
    }

    public MyDialogFaultInfo setCustom1(String custom1) {
        this.custom1 = custom1;
        return this;
    }

    public String getCustom2() {
        return custom2;
    }

    public MyDialogFaultInfo setCustom2(String custom2) {
        this.custom2 = custom2;
        return this;
    }

    public String getCustom3() {
        return custom3;
    }

    public MyDialogFaultInfo setCustom3(String custom3) {
        this.custom3 = custom3;
        return this;
    }

    public String getCustom4() {
        return custom4;
    }

    public MyDialogFaultInfo setCustom4(String custom4) {
        this.custom4 = custom4;
        return this;
    }

    public String getFaultMeaning() {
        return faultMeaning;
    }

    public MyDialogFaultInfo setFaultMeaning(String faultMeaning) {
        this.faultMeaning = faultMeaning;
        return this;
    }

    public String getFaultChildC0() {
        return faultChildC0;
    }

    public MyDialogFaultInfo setFaultChildC0(String faultChildC0) {
        this.faultChildC0 = faultChildC0;
        return this;
    }

    public String getFaultChildC1() {
        return faultChildC1;
    }

    public MyDialogFaultInfo setFaultChildC1(String faultChildC1) {
        this.faultChildC1 = faultChildC1;
        return this;
    }

    public String getReason() {
        return reason;
    }

    public MyDialogFaultInfo setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public String getSolution() {
        return solution;
    }

    public MyDialogFaultInfo setSolution(String solution) {
        this.solution = solution;
        return this;
    }

    public MySwitchView.MySwitchViewListener getSwitchViewListener() {
        return switchViewListener;
    }

    /**
     * Stored only; it is applied to mSwitchView at the next refreshBaseInfoView.
     */
    public MyDialogFaultInfo setSwitchViewListener(MySwitchView.MySwitchViewListener switchViewListener) {
        this.switchViewListener = switchViewListener;
        return this;
    }

    public List<FaultDetailInfo> getDetailInfoList() {
        return detailInfoList;
    }

    /**
     * Read only when initDetailInfoView builds the adapter, so a list set after that does not
     * reach the adapter through this dialog.
     */
    public MyDialogFaultInfo setDetailInfoList(List<FaultDetailInfo> detailInfoList) {
        this.detailInfoList = detailInfoList;
        return this;
    }

    /**
     * Like the detail list, this listener is read only once, when initDetailInfoView creates the
     * adapter.
     */
    public MyDialogFaultInfo initAdapterListener(BaseAdapter.BaseListener<FaultDetailInfo> listener) {
        this.detailInfoListener = listener;
        return this;
    }

    public String getDetailTitle1() {
        return detailTitle1;
    }

    /**
     * Detail titles are applied at the next refreshDetailInfoView, and only if non-empty.
     */
    public MyDialogFaultInfo setDetailTitle1(String detailTitle1) {
        this.detailTitle1 = detailTitle1;
        return this;
    }

    public String getDetailTitle2() {
        return detailTitle2;
    }

    public MyDialogFaultInfo setDetailTitle2(String detailTitle2) {
        this.detailTitle2 = detailTitle2;
        return this;
    }

    public String getDetailTitle3() {
        return detailTitle3;
    }

    public MyDialogFaultInfo setDetailTitle3(String detailTitle3) {
        this.detailTitle3 = detailTitle3;
        return this;
    }

    public String getDetailTitle4() {
        return detailTitle4;
    }

    public MyDialogFaultInfo setDetailTitle4(String detailTitle4) {
        this.detailTitle4 = detailTitle4;
        return this;
    }

    public String getDetailBottom() {
        return detailBottom;
    }

    /**
     * An empty or null bottom hides the bottom layout at the next refresh.
     */
    public MyDialogFaultInfo setDetailBottom(String detailBottom) {
        this.detailBottom = detailBottom;
        return this;
    }

    @Override
    protected int getChildLayout() {
        // Layout whose children initBaseInfoView and initDetailInfoView look up by id, so every id
        // used there must exist in it.
        return R.layout.my_fault_info_dialog;
    }
}
