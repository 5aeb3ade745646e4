/*
 * Shows the parameters and fault records from a debug file attached to a chat message, and lets
 * the user change parameter values in a local cache when editing is allowed. onCreate reads the
 * message and the edit flag from the arguments. onCreateView binds the views and wires the two
 * switches. A worker thread then reads the file, builds the original and cached parameter maps and
 * the elevator and driver fault lists. It then posts the list building to the UI thread. Clicking
 * a parameter opens a dialog chosen by parameter type, and a confirmed edit updates cacheParaMap
 * and refreshes the list.
 */
package cn.elrimex.elevatorexpert.fragment.chat.onlineSend;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.FaultItemAdapter;
import cn.elrimex.elevatorexpert.adapter.MySwitchAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.component.MySwitchView;
import cn.elrimex.elevatorexpert.component.button.switchbutton.SwitchButton;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogInput;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogRecycler;
import cn.elrimex.elevatorexpert.component.linkage.LinkageRecyclerView;
import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkagePrimaryViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkageSecondaryFooterViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkageSecondaryHeaderViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkageSecondaryViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.bean.BaseGroupedItem;
import cn.elrimex.elevatorexpert.component.linkage.contract.ILinkagePrimaryAdapterConfig;
import cn.elrimex.elevatorexpert.component.linkage.contract.ILinkageSecondaryAdapterConfig;
import cn.elrimex.elevatorexpert.entity.LinkageItem;
import cn.elrimex.elevatorexpert.entity.MySwitchItem;
import cn.elrimex.elevatorexpert.entity.fault.FaultRecord;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.BaseMessage;
import cn.elrimex.elevatorexpert.fragment.fault.FaultElevatorDriverFragment;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.FilePath;
import cn.elrimex.elevatorexpert.util.FileUtils;
import cn.elrimex.elevatorexpert.util.ParaFaultUtil;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.xuexiang.xutil.XUtil;

import java.util.List;
import java.util.TreeMap;

/**
 * @descri  调试文件在线发送页面
 * [1] 显示调试文件相关信息，包括参数和故障记录；
 * [2] 根据传入的 文件修改开关 和 原始修改开关 来判断页面显示；
 * [3] 参数列表项允许输入修改的条件限制为 具有编辑权限的可选参数/权限型参数；
 * [4] 列表项右上角 为 页面显示的当前缓存的值，右下角 为 原始参数值；
 *      如果 右上角 与 原始参数值 一致 则显示黑字 否则显示红字 以此来提示缓存状态；
 * □ 点击右侧参数列表项时，
 *      〇 通用参数  点击显示参数信息Dialog
 *      〇 可选参数、权限型参数
 *          · 扩展型  点击显示开关列表Dialog
 *              〇 不具备编辑权限 Dialog显示处于只读状态
 *              〇 具备编辑权限 修改为缓存值
 *          · 输入型
 *              〇 不具备编辑权限 输入框显示处于只读状态
 *              〇 具备编辑权限 修改为缓存值
 *
 * ■ 点击原始修改开关时 重新根据原始值显示修改后列表项
 */
public class ChatParamsFaultFragment extends BaseFragment {

    private static final String TAG = "ChatParamsFaultFragment";

    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same keys or the fragment
     * gets no message and no edit permission.
     */
    private static final String ARG_PARAM1 = "message";          // 包含调试文件路径的小bean
    private static final String ARG_PARAM2 = "enableEditFile";   // 是否允许修改调试文件信息

    /****************************** 参数值 ******************************/
    // 原始值 参数表
    private TreeMap<String, String> oriParaMap;
    // 缓存值 参数表
    private TreeMap<String, String> cacheParaMap;
    // 电梯记录 故障数据
    private List<FaultRecord> eFaultRecordList;
    // 驱动器记录
    private List<FaultRecord> dFaultRecordList;
    /**
     * 传递过来的参数
     */
    private BaseMessage message;
    // 是否允许修改调试文件信息
    private boolean enableEditFile;


    /****************************** 界面 ******************************/
    private View view;
    // 原始参数 修改开关
    private SwitchButton mOriModifySwitch;
    /**
     * Hint text that is always shown or hidden together with mOriModifySwitch in
     * initOriModifySwitch.
     */
    private TextView mOriModifySwitchTip;
    // 参数/故障切换
    private MySwitchView mSwitchView;
    // 联动列表（参数
    private LinkageRecyclerView mParaLinkage;
    /**
     * Container whose only child is the current LinkageRecyclerView; initParaLinkageView clears it
     * and adds a new list on every rebuild.
     */
    private LinearLayout mParaLinkageLay;
    // 电梯故障/驱动器故障
    private View mFaultLay;
    /**
     * Elevator fault list, filled from eFaultRecordList once loading finishes.
     */
    private RecyclerView mElevatorRecycler;
    /**
     * Driver fault list, filled from dFaultRecordList once loading finishes.
     */
    private RecyclerView mDriverRecycler;

    /**
     * 对话框 封装工具类
     */
    private final DialogUtils dialogUtils = new DialogUtils();


    /**
     * @descri
     *      【数据来源】在 bundle 中携带 @message 数据，在Fragment执行 #onCreate 时传递给本地全局变量
     */
    public ChatParamsFaultFragment() {
        // Required empty public constructor
    }

    /**
     * @descri
     *      【数据来源】 直接携带 @message 数据
     * @param message   调试文件相关 小bean
     * @return A new instance of fragment ChatParamsFaultFragment.
     */
    public static ChatParamsFaultFragment newInstance(BaseMessage message, boolean enableEditFile) {
        // The message must be Serializable for putSerializable; the fragment is later recreated
        // from these arguments through the empty constructor.
        ChatParamsFaultFragment fragment = new ChatParamsFaultFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, message);
        args.putBoolean(ARG_PARAM2, enableEditFile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UILog.iTag(TAG, "onCreate");
        /*
          为 message 及 enableEditFile 进行赋值
         */
        if (getArguments() != null) {
            // onCreate runs before onCreateView, so message and enableEditFile are set before
            // initView reads the flag and initParaFaultView reads the file path; without arguments
            // enableEditFile stays false.
            message = (BaseMessage) getArguments().getSerializable(ARG_PARAM1);
            enableEditFile = getArguments().getBoolean(ARG_PARAM2);

            UILog.wTag(TAG, "onCreate: " + message.toString() + " " + enableEditFile);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_para_fault, container, false);

        /*
         *  ======= 基本布局 =======
         */
        initView();
        // Must run after initView, because both listeners are attached to views that initView
        // looks up.
        initEvent();

        /*
         *  ======= 填充参数/故障页面 =======
         */
        initParaFaultView();

        // The lists are still empty here; they are filled later by the UI-thread task posted from
        // initParaFaultView.
        return view;
    }

    /**
     * @descri 视图初始化
     */
    private void initView() {
        //b 源文件修改开关
        mOriModifySwitch = view.findViewById(R.id.para_fault_ori_modify_switchBtn);
        // Visibility of this hint follows mOriModifySwitch; see initOriModifySwitch.
        mOriModifySwitchTip = view.findViewById(R.id.para_fault_ori_modify_switchBtn_tip);
        mSwitchView = view.findViewById(R.id.para_fault_switchBtn);
        //b 记录列表
        mParaLinkageLay = view.findViewById(R.id.para_linkage_lay);
        // Fault layout, shown only when the switch view is on the fault side.
        mFaultLay = view.findViewById(R.id.e_d_fault_lay);
        mElevatorRecycler = view.findViewById(R.id.e_fault_recycler);
        mDriverRecycler = view.findViewById(R.id.d_fault_recycler);
        // The page opens on the parameter side, so true is passed; the switch still stays hidden
        // unless enableEditFile is set.
        initOriModifySwitch(true);
    }


    /**
     * @descri
     *      ! 控制 源文件编辑开关
     *      · 允许编辑时 根据 isCache 显示或隐藏编辑开关
     *      · 不允许编辑时 始终隐藏该编辑开关
     * @param isCache
     */
    private void initOriModifySwitch(boolean isCache) {
        // 【源文件编辑权限】 开启状态下 再进行 自身缓存开关 的显示隐藏；
        if (enableEditFile) {
            // isCache here means the parameter side is selected; for example, with editing allowed
            // and the fault side chosen (false), the switch and hint are both GONE.
            mOriModifySwitch.setVisibility(isCache ? View.VISIBLE : View.GONE);
            mOriModifySwitchTip.setVisibility(isCache ? View.VISIBLE : View.GONE);
        } else {
            // Without file edit permission the cache switch is never shown, so the list always
            // uses the full view with cached values.
            mOriModifySwitch.setVisibility(View.GONE);
            mOriModifySwitchTip.setVisibility(View.GONE);
        }
    }


    /**
     * @descri 点击切换参数/故障记录列表，各项点击事件初始化
     */
    private void initEvent() {
        //r 参数与故障列表切换
        mSwitchView.setSwitchViewListener((isCache) -> {
            // mParaLinkage is null until initParaLinkageView first builds a non-empty list, so
            // switching tabs before loading finishes, or with no parameters, skips it.
            if (mParaLinkage != null) {
                mParaLinkage.setVisibility(isCache ? View.VISIBLE : View.GONE);
            }
            //r 【开关状态】 缓存开关刷新
            initOriModifySwitch(isCache);
            //r 【开关状态】 故障显示
            mFaultLay.setVisibility(!isCache ? View.VISIBLE : View.GONE);
        });
        //r 原缓存开关
        mOriModifySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Any toggle rebuilds the whole list from the two maps; checked shows only the
            // parameters changed in the cache, unchecked shows all original parameters with cached
            // values applied.
            initParaLinkageView();
        });
    }


    /**
     * @descri 初始化 参数/故障 视图
     */
    private void initParaFaultView() {
        // The loading indicator covers the file read and parsing on the worker thread.
        loadingShow();
        // 开启新线程 加载数据至对应集合中
        new Thread(() -> {
            // A local path is read directly; if no file exists at that path, the same string is
            // read as a Uri instead.
            String paraFilePath = message.getFilePath();
            // 本地文件不存在时 按 Uri 读取
            List<String> fileStr = FileUtils.isFileExist(paraFilePath)
                    ? FileUtils.readFileToList(paraFilePath)
                    : FileUtils.readUriFileToList(message.getFilePath());

            /*
             *  =============== 初始化 参数列表 ===============
             */
            initParaLinkageList(fileStr);
            /*
             *  =============== 初始化 故障记录列表 ===============
             */
            initFaultRecordList(fileStr);

            // View work is posted to the UI thread; the maps and fault lists were assigned on the
            // worker thread before this post, so the posted task sees them filled.
            XUtil.runOnUiThread(() -> {
                /* ======= 参数联动列表 - 展示 ======= */
                initParaLinkageView();

                /* ======= 故障记录视图 - 展示 ======= */
                initFaultRecyclerView();
            });

            // Called on the worker thread right after the UI task is posted, not inside it.
            loadingDismiss();
        }).start();
    }


    /**
     * @descri 初始化 参数列表数据 Map - 原始/缓存
     * @param fileStr
     */
    private void initParaLinkageList(List<String> fileStr) {
        // fileStr is used without a null check, so both readers must return a list.
        UILog.wTag(TAG, "initParaLinkageList: " + fileStr.size());
        // Sorted map of parameters parsed straight from the debug file, used as the baseline for
        // every later comparison and cache update.
        oriParaMap = ParaFaultUtil.getParaMapSort(fileStr);                         // 原始表: 通过读取到的文件直接获取
        //m 缓存参数表位置
        String chatParaFilePath = FilePath.buildChatParaFileCache(message);
        //m 缓存文件存在时读取 否则为空表
        cacheParaMap = FileUtils.isFileExist(chatParaFilePath) ? ParaFaultUtil.getParaMapSort(FileUtils.readFileToList(chatParaFilePath)) : new TreeMap<>();
    }


    /**
     * @descri 初始化 故障记录列表数据
     */
    private void initFaultRecordList(List<String> fileStr) {
        //r 原始文件信息 电梯/驱动器 故障记录列表
        List<List<FaultRecord>> faultRecordList = ParaFaultUtil.getFaultListEWithD(fileStr);
        // getFaultListEWithD returns elevator records at index 0 and driver records at index 1.
        eFaultRecordList = faultRecordList.get(0);
        dFaultRecordList = faultRecordList.get(1);
    }


    /**
     * @descri 初始化参数联动列表视图
     */
    private void initParaLinkageView() {
        // Reads both maps, so it must run only after initParaLinkageList has filled them on the
        // worker thread.
        UILog.wTag(TAG, "initParaLinkageView");
        List showParaLinkageList;
        // The switch state picks the list: checked gives only cached edits, unchecked gives every
        // original parameter merged with its cached value.
        if (mOriModifySwitch.isChecked()) {
            showParaLinkageList = ParaFaultUtil.getParaLinkageListOnlyCache(oriParaMap, cacheParaMap);
        } else {
            showParaLinkageList = ParaFaultUtil.getParaLinkageListWithCache(oriParaMap, cacheParaMap);
        }
        // For an empty list the toast says "no modifications" when the switch is checked and "no
        // original parameters" otherwise, and the container is hidden.
        if (showParaLinkageList.size() == 0) {
            ToastUtils.show(getString(mOriModifySwitch.isChecked() ? R.string.chat_send_para_no_modify : R.string.chat_no_ori_para));
            mParaLinkageLay.setVisibility(View.GONE);
        } else {
            UILog.iTag(TAG, "showCachePara: " + showParaLinkageList.size());
            mParaLinkageLay.setVisibility(View.VISIBLE);
            // The old list is dropped and a new one is created, so scroll position and group
            // selection reset on every rebuild.
            mParaLinkageLay.removeAllViews();
            // mParaLinkage always points at the list being shown, which the in-place refresh in
            // the dialogs depends on.
            mParaLinkage = new LinkageRecyclerView<>(getContext());
            // 关闭平滑滚动
            mParaLinkage.setScrollSmoothly(false);
            // Fills the container fully, since it is the only child.
            mParaLinkage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // The left config draws the group titles and the right config draws the parameter
            // items.
            mParaLinkage.init(showParaLinkageList, new leftAdapterConfig(), new rightAdapterConfig());
            mParaLinkageLay.addView(mParaLinkage);
        }
    }


    /**
     * @descri 点击相应功能项时 根据 扩展/输入/通用 显示对应Dialog
     * @param itemInfo
     */
    private void dealClickItem(LinkageItem.ItemInfo itemInfo) {
        UILog.wTag(TAG, "点击右侧Item--" + itemInfo.getTitle() + " " + itemInfo.getValue() + " " + itemInfo.getPattern().toString());

        // The pattern object is the one stored on the list item, so setShowValue in the dialogs
        // changes that item's parameter directly.
        PatternParam param = itemInfo.getPattern();
        // 通用参数
        if (param.isUPara()) {
            // Plain parameters only show an information dialog; they are never editable.
            dialogUtils.getMessageDialog(getContext(), param).show();
        } else if (itemInfo.getPattern().isFPara()) {
            // Only FPara parameters open an editor: EXPAND mode gets a list of switches, any other
            // mode gets a text input; a parameter that is neither UPara nor FPara does nothing on
            // click.
            if (itemInfo.getPattern().getMode() == PatternParam.ParamModeType.EXPAND) { // 扩展型参数功能
                // 显示带有多项开关列表Dialog
                showSwitchListDialog(itemInfo);
            } else {
                // 输入文本框Dialog
                showInputDialog(itemInfo);
            }
        }
    }


    /**
     * @descri 扩展型参数显示其开关列表功能对话框
     * @param itemInfo 点击联动项信息
     */
    private void showSwitchListDialog(LinkageItem.ItemInfo itemInfo) {
        // Parameter and shown value are captured before the dialog can change them.
        PatternParam param = itemInfo.getPattern();
        // oriValue becomes the item's original value if the item has none yet.
        String oriValue = itemInfo.getValue();
        // The current value must be a decimal integer string; Long.parseLong throws
        // NumberFormatException otherwise.
        MyDialogRecycler dialog = new DialogUtils().getSwitchDialog(getContext(), param, Long.parseLong(itemInfo.getValue()));
        //r 【判断权限】其一是编辑权限 其二是参数型权限
        if (!patternAndFileAllEdit(param)) {
            //r 不具备编辑权限 显示单项关闭按钮的Dialog
            dialog.setSingleBtn(true).setPositive(getString(R.string.shared_close)).show();
        } else {
            //r 具备编辑权限 设置点击确定回调 参数模式数据变更
            dialog.setOnClickBottomListener(() -> {
                //r 参数模式下 将开关值改变后的 十进制数据 转文本数据
                int len = dialog.getList().size();
                // One boolean per switch row, in the order of the dialog's list.
                boolean[] data = new boolean[len];
                for (int i = 0; i < len; i++) {
                    MySwitchItem stateBean = (MySwitchItem) dialog.getList().get(i);
                    data[i] = stateBean.isChecked();
                }
                // The switch states are packed into bytes and read back as one long, turning the
                // row states into the parameter's numeric value.
                long value = DataUtil.getLong(DataUtil.getBytesFrom(data));
                // Stored in decimal, the same format that Long.parseLong reads when the dialog is
                // opened again.
                String after = String.valueOf(value);                                           // 十进制数据
                param.setShowValue(after);

                // 缓存更新参数表 同时返回最新 缓存参数表数据 存入本地全局变量 点击原始文件修改开关需要使用
                cacheParaMap = ParaFaultUtil.updateOriParaFileCache(message, param, oriParaMap, cacheParaMap);
                // 参数原始/缓存切换时
                if (mOriModifySwitch.isChecked()) {
                    // With the cache-only view, a full rebuild is needed so that a newly changed
                    // parameter appears in the list, or a value set back to the original can drop
                    // out.
                    initParaLinkageView();
                } else {
                    // 联动列表显示值 刷新
                    itemInfo.setValue(after);                                                   // 显示 输入值
                    // value3 keeps the original file value once set, else the value shown when the
                    // dialog opened; the binder compares it with value to choose black or red text.
                    itemInfo.setValue3(TextUtils.isEmpty(itemInfo.getValue3()) ? oriValue : itemInfo.getValue3()); // 原始 文件值
                    // Rebinds the right-hand items so the new value and its black or red colour
                    // show up.
                    mParaLinkage.getSecondaryAdapter().notifyDataSetChanged();
                }
                // Closing happens only after the cache and the list are updated.
                dialog.dismiss();
            }).show();
        }
        // 扩展型参数列表Dialog 是否可修改判断
        ((MySwitchAdapter) dialog.getAdapter()).setEnableSwitchBtn(patternAndFileAllEdit(param));
    }


    /**
     * @descri 输入型参数查看参数值信息对话框 并 在此处刷新 参数列表项
     * @param itemInfo 点击联动项信息
     */
    private void showInputDialog(LinkageItem.ItemInfo itemInfo) {
        // Same permission check as the switch dialog, but the input dialog is always shown and
        // only its state differs.
        PatternParam param = itemInfo.getPattern();
        // The dialog opens pre-filled with the value currently shown on the item.
        MyDialogInput dialog = dialogUtils.getShowParamInputDialog(getContext(), param, itemInfo.getValue());
        // Kept so that Cancel can put the input back to the value shown when the dialog opened.
        String oriValue = itemInfo.getValue();
        //r 【判断权限】其一是编辑权限 其二是参数型权限
        if (!patternAndFileAllEdit(param)) {
            // Without both permissions the input is disabled and only a close button is offered.
            dialog.setEnabled(false).setSingleBtn(true).setPositive(getString(R.string.shared_close));
        }
        dialog.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {
            @Override
            public void onPositiveClick(String s) {
                // The text is stored as entered; this method does not check its range or format.
                param.setShowValue(s);
                // 缓存更新参数表 同时返回最新 缓存参数表数据 存入本地全局变量 点击原始文件修改开关需要使用
                cacheParaMap = ParaFaultUtil.updateOriParaFileCache(message, param, oriParaMap, cacheParaMap);

                // 参数原始/缓存切换时
                if (mOriModifySwitch.isChecked()) {
                    // Same rule as the switch dialog: the cache-only view is rebuilt so that its
                    // set of changed parameters stays correct.
                    initParaLinkageView();
                } else {
                    // 联动列表显示值 刷新
                    itemInfo.setValue(s);                                                   // 显示 输入值
                    itemInfo.setValue3(TextUtils.isEmpty(itemInfo.getValue3()) ? oriValue : itemInfo.getValue3()); // 原始 文件值
                    // Refreshes the shown list, which is still mParaLinkage.
                    mParaLinkage.getSecondaryAdapter().notifyDataSetChanged();
                }

                // Dismissed only after the cache and list are updated.
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                // Cancel only restores the input text to its value when opened; it does not
                // dismiss the dialog or touch the cache.
                dialog.setInput(oriValue).refreshView();
            }
        }).show();
    }


    /**
     * @descri 初始化故障记录视图
     */
    private void initFaultRecyclerView() {
        //r 初始化 电梯故障表
        initElevatorRecyclerView();
        //r 初始化 驱动故障表
        initDriverRecyclerView();
    }

    /**
     * @descri 初始化 电梯故障表
     */
    private void initElevatorRecyclerView() {
        // Must run on the UI thread after initFaultRecordList has set eFaultRecordList.
        mElevatorRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        FaultItemAdapter adapter = new FaultItemAdapter(eFaultRecordList, getActivity());
        adapter.setListener(faultRecord -> {
            UILog.iTag("ChatParamsFaultFragment", "显示电梯故障信息Dialog: " + faultRecord.toString());
            // The shown sequence number is the 1-based position found by indexOf; for the third
            // record this gives "3", and records that are equal share the first match's number.
            String seq = String.valueOf(eFaultRecordList.indexOf(faultRecord) + 1);
            new DialogUtils().showFaultInfoDialog(getContext(), FaultElevatorDriverFragment.FaultType.ELEVATOR_FAULT, seq, faultRecord);
        });
        mElevatorRecycler.setAdapter(adapter);
    }

    /**
     * @descri 初始化 驱动故障表
     */
    private void initDriverRecyclerView() {
        // Driver counterpart of the elevator list, built from dFaultRecordList.
        mDriverRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        FaultItemAdapter adapter = new FaultItemAdapter(dFaultRecordList, getActivity());
        adapter.setListener(faultRecord -> {
            UILog.iTag("ChatParamsFaultFragment", "显示驱动器故障信息Dialog: " + faultRecord.toString());
            // Same 1-based numbering as the elevator list, from the driver list's indexOf.
            String seq = String.valueOf(dFaultRecordList.indexOf(faultRecord) + 1);
            new DialogUtils().showFaultInfoDialog(getContext(), FaultElevatorDriverFragment.FaultType.DRIVER_FAULT, seq, faultRecord);
        });
        mDriverRecycler.setAdapter(adapter);
    }


    /**
     * @descri 判断 文件编辑权限 与 参数写入权限 是否均具备
     * @return 是否允许编辑修改 参数值
     */
    private boolean patternAndFileAllEdit(PatternParam param) {
        // Both rules must hold: for example, with enableEditFile false, even a parameter with
        // write permission opens read-only.
        return enableEditFile && param.enableWrite();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only logs; nothing is released here.
        UILog.iTag(TAG, "onDestroy");
    }


    // ============== 功能图右侧查看项目列表 =======================================================================
    // 二级数据Adapter
    private class rightAdapterConfig implements ILinkageSecondaryAdapterConfig<LinkageItem.ItemInfo> {
        /**
         * Set by the linkage list through setContext; the binding below uses the fragment's
         * getString instead.
         */
        private Context mContext;

        @Override
        public void setContext(Context context) {
            this.mContext = context;
        }

        @Override
        public int getLinearLayoutId() {
            // Layout inflated for each parameter item in linear mode.
            return R.layout.linkage_adapter_right_linear;
        }

        @Override
        public int getSpanCountOfGridMode() {
            // Number of columns if the list is shown as a grid.
            return 2;
        }

        @Override
        public int getHeaderLayoutId() {
            // Header layout, whose text view id is given by getHeaderTextViewId.
            return R.layout.linkage_default_adapter_secondary_header;
        }

        @Override
        public int getHeaderTextViewId() {
            return R.id.secondary_header;
        }

        @Override
        public int getFooterLayoutId() {
            // 0 means no footer layout; onBindFooterViewHolder matches by doing nothing.
            return 0;
        }

        @Override
        public void onBindViewHolder(LinkageSecondaryViewHolder holder, BaseGroupedItem<LinkageItem.ItemInfo> item) {
            // Holders are not recycled because the text colour is set only when value3 is
            // non-empty; a reused holder could otherwise keep another item's red colour.
            holder.setIsRecyclable(false);
            // The original value row is shown only once value3 is set, either by the list data or
            // by an edit in a dialog.
            boolean isShowOri = !TextUtils.isEmpty(item.info.getValue3());

            // 标题 + 非空内容
            TextView title = (TextView) holder.getView(R.id.title_left_top);
            TextView secondTitle = (TextView) holder.getView(R.id.title_left_bottom);
            // content shows the current or cached value, curContent shows value2, and oriContent
            // shows value3.
            TextView content = (TextView) holder.getView(R.id.content_right_top);
            TextView curContent = (TextView) holder.getView(R.id.content_right_top2);
            TextView oriContent = (TextView) holder.getView(R.id.content_right_bottom);

            // value3 为原始值
            title.setText(item.info.getTitle());
            secondTitle.setText(item.info.getContent());
            content.setText(item.info.getValue());
            curContent.setText(item.info.getValue2());
            // 原值不为空时才显示
            if (isShowOri) {
                oriContent.setVisibility(View.VISIBLE);
                // getString fills the string resource's placeholder with value3.
                oriContent.setText(getString(R.string.share_original_value, item.info.getValue3()));
                // 缓存值 与 原始值 不一致时字体变红色
                if (TextUtils.equals(item.info.getValue(), item.info.getValue3())) {
                    content.setTextColor(Color.BLACK);
                } else {
                    content.setTextColor(Color.RED);
                }
            } else {
                oriContent.setVisibility(View.GONE);
            }

            // 点击
            holder.getView(R.id.iv_goods_item).setOnClickListener(v -> {
                // The click hands over the item's own info object, which the dialogs change in
                // place before calling notifyDataSetChanged.
                dealClickItem(item.info);
            });
        }

        @Override
        public void onBindFooterViewHolder(LinkageSecondaryFooterViewHolder holder, BaseGroupedItem<LinkageItem.ItemInfo> item) {

        }

        @Override
        public void onBindHeaderViewHolder(LinkageSecondaryHeaderViewHolder holder, BaseGroupedItem<LinkageItem.ItemInfo> item) {
            TextView infoHead = (TextView) holder.getView(R.id.secondary_header);
            // The header shows the group name carried by the grouped item.
            infoHead.setText(item.header);
        }
    }

    // 一级header数据Adapter
    private static class leftAdapterConfig implements ILinkagePrimaryAdapterConfig {
        /**
         * Used in onBindViewHolder, so setContext must run before any group title is bound.
         */
        private Context mContext;

        @Override
        public void setContext(Context context) {
            this.mContext = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.linkage_default_adapter_primary;
        }

        @Override
        public int getRootViewId() {
            return R.id.layout_group;
        }

        @Override
        public int getGroupTitleViewId() {
            return R.id.tv_group;
        }

        @Override
        public void onBindViewHolder(LinkagePrimaryViewHolder holder, boolean selected, String title) {

            TextView titleTv = (TextView) holder.getGroupTitle();
            titleTv.setText(title);
            // The selected group gets a blue background with white text, and the others get white
            // with gray.
            titleTv.setBackgroundColor(selected ? mContext.getResources().getColor(R.color.btn_blue1) : Color.WHITE);
            titleTv.setTextColor(ContextCompat.getColor(mContext,selected ? R.color.colorWhite:R.color.colorGray));
            // The selected title scrolls as a marquee, and the others end with an ellipsis.
            titleTv.setEllipsize(selected?TextUtils.TruncateAt.MARQUEE: TextUtils.TruncateAt.END);
            // Marquee scrolling only runs on a focused view, so focus is turned on only for the
            // selected title.
            titleTv.setFocusable(selected);
            titleTv.setFocusableInTouchMode(selected) ;
            // -1 repeats the marquee forever on the selected title; 0 stops it on the others.
            titleTv.setMarqueeRepeatLimit(selected? -1 :0);
        }

        @Override
        public void onItemClick(LinkagePrimaryViewHolder holder, View view, String title) {

        }
    }

}
