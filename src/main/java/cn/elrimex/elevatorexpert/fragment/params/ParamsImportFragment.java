/*
 * Reads the exported parameter file named in the fragment's arguments, matches each address and
 * value pair against the shared pattern map, shows the pairs in a two-pane linked list and, on a
 * button press, writes the writable ones to the connected device. Control runs from onCreateView
 * through checkParaFile, initLinkageListAndWriteList and initRecyclerView; a click then passes
 * three checks and hands writePatternList to WriteParamListUtils. Results come back as messages on
 * mImportParaHandler, which drives the progress dialog. onDestroy drops pending messages and stops
 * any running writer.
 */
package cn.elrimex.elevatorexpert.fragment.params;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.adapter.MySwitchAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogProgress;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogRecycler;
import cn.elrimex.elevatorexpert.component.linkage.LinkageRecyclerView;
import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkagePrimaryViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkageSecondaryFooterViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkageSecondaryHeaderViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder.LinkageSecondaryViewHolder;
import cn.elrimex.elevatorexpert.component.linkage.bean.BaseGroupedItem;
import cn.elrimex.elevatorexpert.component.linkage.contract.ILinkagePrimaryAdapterConfig;
import cn.elrimex.elevatorexpert.component.linkage.contract.ILinkageSecondaryAdapterConfig;
import cn.elrimex.elevatorexpert.config.PwdConfig;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.LinkageItem;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.FilePath;
import cn.elrimex.elevatorexpert.util.FileUtils;
import cn.elrimex.elevatorexpert.util.ParaFaultUtil;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.WriteParamListUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.xuexiang.xutil.common.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ParamsImportFragment extends BaseFragment {

    private static final String TAG = "ParamsImportFragment";

    // 参数文件名称
    private static final String ARG_PARAM1 = "param_file_name";
    /**
     * Stays null if the fragment was built without arguments; it is then passed unchanged into
     * FilePath.buildExportParaFilePath.
     */
    private String param_file_name;

    private View view;
    private LinkageRecyclerView linkage;

    private MyDialogProgress mProgressDialog;
    /**
     * Raw lines of the export file; null or empty means checkParaFile stops the screen from being
     * built.
     */
    private List<String> exportParaStrList;
    private WriteParamListUtils writeParamListUtils;
    /**
     * Group items for the linked list; assigned only when the file check passes, so it stays null
     * after a failed check.
     */
    private List<LinkageItem> linkageList;
    // 待写入的参数集合
    private final List<PatternParam> writePatternList = new ArrayList<>();

    /**
     * The file name travels in the arguments Bundle, so it is restored when Android recreates the
     * fragment.
     */
    public static ParamsImportFragment newInstance(String param_file_name) {
        ParamsImportFragment fragment = new ParamsImportFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, param_file_name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UILog.iTag(TAG, "onCreate");
        if (getArguments() != null) {
            param_file_name = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_params_import, container, false);
        // initView and the progress dialog come first because both are used whatever the file
        // check returns. The import button stays wired even after a failed check; it would then
        // start a write with an empty list.
        initView();
        initProgressDialog();
        if (checkParaFile()) {
            initLinkageListAndWriteList();
            initRecyclerView();
        }
        return view;
    }

    private boolean checkParaFile() {
        exportParaStrList = FileUtils.readFileToList(FilePath.buildExportParaFilePath(param_file_name));
        // isNotEmpty is false for both null and empty lists. The dialog has one button, cannot be
        // dismissed by touching outside, and navigates back through MainActivity.backFrag.
        if (!CollectionUtils.isNotEmpty(exportParaStrList)) {
            MyDialogNormal dialogNormal = new MyDialogNormal(getContext());
            dialogNormal
                    .setCenterContent(getString(R.string.import_param_fail2))
                    .setOnClickBottomListener(() -> {
                        dialogNormal.dismiss();
                        ((MainActivity) getActivity()).backFrag(null);
                    })
                    .setHideCloseBtn(true)
                    .setSingleBtn(true)
                    .setCanceledOnTouchOutside(false);
            dialogNormal.show();
            // Returning false skips building both lists and the recycler view.
            return false;
        }
        return true;
    }

    private void initView() {
        linkage = view.findViewById(R.id.params_import_linkage);
        TextView importBtn = view.findViewById(R.id.params_import_btn);
        importBtn.setOnClickListener(this::clickImportPara);
    }

    /**
     * 初始化数据，将导入的参数文件与Pattern匹配
     */
    private void initLinkageListAndWriteList() {
        UILog.iTag(TAG, "refreshList: " + param_file_name + " " + exportParaStrList.toString());
        // Each key is a parameter address and each value a hex string; the TreeMap keeps entries
        // sorted by key.
        TreeMap<String, String> map = ParaFaultUtil.getParaMapSort(exportParaStrList);
        // 联动Item List
        linkageList = ParaFaultUtil.getParaLinkageList(map);

        //根据导出文件的内容从地址反推码值
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Looks the address up in the singleton's pattern map; the cast assumes every entry
            // there is a PatternParam.
            PatternParam item = (PatternParam) DataPattern.getInstance().getParaMap().get(entry.getKey());
            // An unknown address is reported to Bugly as a caught exception together with the map
            // size and the key, then skipped, so one bad line does not stop the import.
            if (item == null) {
                String sErrorMsg = "pattern为空，当前map大小" + DataPattern.getInstance().getParaMap().size()
                        + " 获取的key" + entry.getKey();
                //异常捕捉并上报
                CrashReport.postCatchedException(new Exception(sErrorMsg));
                continue;
            }
            // The hex text is converted to bytes and stored as the raw value on the pattern object
            // returned by the map, before enableWrite decides whether it is queued.
            item.setRawValue(DataUtil.convertHEXString2bytes(entry.getValue()));
            if (item.enableWrite()) {
                writePatternList.add(item);
            }
        }
    }

    /**
     * 联动
     */
    private void initRecyclerView() {
        linkage.setVisibility(View.VISIBLE);
        linkage.setScrollSmoothly(false);
        linkage.init(
                linkageList,
                new leftAdapterConfig(),
                new rightAdapterConfig());
    }

    /**
     * 展开模式修改
     */
    private void showSwitchListDialog(LinkageItem.ItemInfo itemInfo) {
        // Long.parseLong throws NumberFormatException if the displayed value is not a decimal
        // integer.
        PatternParam patternParam = itemInfo.getPattern();
        MyDialogRecycler mRefineListDialog = new DialogUtils()
                .getSwitchDialog(getContext(), patternParam, Long.parseLong(itemInfo.getValue()));
        mRefineListDialog.setSingleBtn(true).show();
        MySwitchAdapter adapter = (MySwitchAdapter) mRefineListDialog.getAdapter();
        // Switch buttons are disabled, so the dialog only shows which bits or options the imported
        // value sets and cannot change them.
        adapter.setEnableSwitchBtn(false);
    }

    /**
     * Right pane config: binds the title, content and two value texts of each parameter, and opens
     * the switch dialog only for EXPAND-mode parameters.
     */
    private class rightAdapterConfig implements ILinkageSecondaryAdapterConfig<LinkageItem.ItemInfo> {
        private Context mContext;

        rightAdapterConfig() {
        }

        @Override
        public void setContext(Context context) {
            mContext = context;
        }

        @Override
        public void onBindViewHolder(final LinkageSecondaryViewHolder holder, final BaseGroupedItem<LinkageItem.ItemInfo> item) {
            ((TextView) holder.getView(R.id.title_left_top)).setText(item.info.getTitle());
            ((TextView) holder.getView(R.id.title_left_bottom)).setText(item.info.getContent());
            ((TextView) holder.getView(R.id.content_right_top)).setText(item.info.getValue());
            ((TextView) holder.getView(R.id.content_right_bottom)).setText(item.info.getValue2());
            holder.getView(R.id.iv_goods_item).setOnClickListener(v -> {
                UILog.wTag(TAG, "点击右侧Item--" + item.info.getTitle());
                if (item.info.getPattern().getMode() == PatternParam.ParamModeType.EXPAND) {
                    showSwitchListDialog(item.info);
                }
            });
        }

        @Override
        public void onBindHeaderViewHolder(final LinkageSecondaryHeaderViewHolder holder, final BaseGroupedItem<LinkageItem.ItemInfo> item) {
            ((TextView) holder.getView(R.id.secondary_header)).setText(item.header);
        }

        @Override
        public void onBindFooterViewHolder(final LinkageSecondaryFooterViewHolder holder, final BaseGroupedItem<LinkageItem.ItemInfo> item) {
        }

        @Override
        public int getLinearLayoutId() {
            return R.layout.linkage_adapter_right_linear;
        }

        @Override
        public int getSpanCountOfGridMode() {
            return 2;
        }

        @Override
        public int getHeaderLayoutId() {
            return R.layout.linkage_default_adapter_secondary_header;
        }

        @Override
        public int getHeaderTextViewId() {
            return R.id.secondary_header;
        }

        /**
         * Zero tells the linkage component there is no footer layout, which matches the empty
         * onBindFooterViewHolder.
         */
        @Override
        public int getFooterLayoutId() {
            // 不使用footer
            return 0;
        }
    }

    /**
     * Left pane config for group titles; onBindViewHolder dereferences mContext, so setContext
     * must be called before any bind.
     */
    private static class leftAdapterConfig implements ILinkagePrimaryAdapterConfig {
        private Context mContext;

        leftAdapterConfig() {
        }

        @Override
        public void setContext(Context context) {
            mContext = context;
        }

        @Override
        public void onBindViewHolder(final LinkagePrimaryViewHolder holder, final boolean isSelected, final String item) {
            TextView tv = (TextView) holder.getGroupTitle();
            tv.setText(item);
            // The selected group gets a blue background with white text; the others get white with
            // gray text.
            int selectedColor = mContext.getResources().getColor(R.color.btn_blue1);
            tv.setBackgroundColor(isSelected ? selectedColor : Color.WHITE);
            tv.setTextColor(ContextCompat.getColor(mContext, isSelected ? R.color.colorWhite : R.color.colorGray));

            //滚动
            tv.setEllipsize(isSelected ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
            tv.setFocusable(isSelected);
            tv.setFocusableInTouchMode(isSelected);
            tv.setMarqueeRepeatLimit(isSelected ? -1 : 0);
        }

        @Override
        public int getRootViewId() {
            return R.id.layout_group;
        }

        @Override
        public void onItemClick(final LinkagePrimaryViewHolder holder, final View view, final String item) {
            UILog.wTag(TAG, "onItemClick: ");
        }

        @Override
        public int getGroupTitleViewId() {
            return R.id.tv_group;
        }

        @Override
        public int getLayoutId() {
            return R.layout.linkage_default_adapter_primary;
        }
    }

    private void initProgressDialog() {
        mProgressDialog = new MyDialogProgress(getContext());
    }

    /**
     * Three gates run in order: the device must be connected, the lift state must allow parameter
     * setting, and the user password must pass. A new writer is created on each click that passes
     * the first two gates.
     */
    public void clickImportPara(View view) {
        if (!DeviceServiceUtils.deviceConnectToast()) {
            return;
        }
        if (!LiftStatusNum.enableParaSetting()) {
            return;
        }
        writeParamListUtils = new WriteParamListUtils(this);
        PwdConfig.getInstance().checkPwdAuthority(getContext(), PwdConfig.Authority.USER, () -> {
            // The maximum equals the number of writable parameters; with 12 queued, setSize(12)
            // and progress runs from 0 to 12.
            mProgressDialog
                    .setSize(writePatternList.size())
                    .setCenterTitle(getString(R.string.import_param))
                    .setHideCloseBtn(true)
                    .setHideBottomButtons(true)
                    .show();
            // Not cancellable, so only the fail or complete handlers close the dialog.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgress(0);
            UILog.wTag(TAG, "writeParamListUtils 数量: " + writePatternList.size());
            writeParamListUtils.writeParamList(mImportParaHandler, writePatternList);
        });
    }
    private void importParaSuccess(int index, String code, Packet packet) {
        UILog.wTag(TAG, "importParaSuccess:" + code + " " + packet.getAllDataStr());
        // index is zero-based, so index + 1 is the count written so far; index 0 shows 1 of 12.
        mProgressDialog.setProgress(index + 1);
    }

    private void importParaFail(int index, String code, Packet packet) {
        UILog.wTag(TAG, "importParaFail:"+code);
        ToastUtils.show(getString(R.string.import_param_fail) + "：" + code);
        // On failure the toast shows the failing parameter's code, and the dialog closes without
        // reaching full progress.
        mProgressDialog.dismiss();
    }

    private void importParaComplete(int index, String code, Packet packet) {
        UILog.wTag(TAG, "importParaComplete:"+code);
        // Completion first counts the final item as a success, so index 11 of 12 moves the bar to
        // 12 before the toast and dismiss.
        importParaSuccess(index, code, packet);
        ToastUtils.show(R.string.import_param_success);
        mProgressDialog.dismiss();
    }
    /**
     * Bound to the main looper so every update to the dialog and toast runs on the UI thread. Each
     * message is expected to carry a Packet in obj and the parameter code under "code" in its data
     * Bundle.
     */
    private final Handler mImportParaHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Packet packet = (Packet) msg.obj;
            Bundle bundle = msg.getData();
            String sPara = bundle.getString("code"); // 参数码值
            int index = msg.arg1; // 下发的参数自增Index
            // 4: 写入成功, 5: 写入失败, 6: 全部写入完成
            switch (msg.what) {
                case 4: {
                    importParaSuccess(index, sPara, packet);
                    break;
                }
                case 5: {
                    importParaFail(index, sPara, packet);
                    break;
                }
                case 6: {
                    importParaComplete(index, sPara, packet);
                    break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        UILog.iTag(TAG, "onDestroy");
        // Clearing pending messages stops queued results from touching the dialog after
        // destruction; the writer exists only if the import button got past the first two gates.
        mImportParaHandler.removeCallbacksAndMessages(null);
        if (writeParamListUtils != null) {
            writeParamListUtils.stopWriteParamList();
        }
    }
}
