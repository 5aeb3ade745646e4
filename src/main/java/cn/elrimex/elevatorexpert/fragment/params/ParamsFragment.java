/*
 * Hosts four parameter tabs in a ViewPager2, with four title labels kept in step with the current
 * page, and offers two device actions: exporting parameters to a file and saving them on the
 * board. An export runs only after the connection and parameter-setting checks and the storage
 * permission pass. It asks for a file name, then reads every entry of the pattern's read map
 * through ReadCommandListUtils, which reports each result to mExportParaHandler. The handler
 * collects "code,data" lines in exportFileContents and writes them to exportFilePath on the last
 * message. A save sends a queued SAVE_PARAM command, and its reply arrives as a sticky
 * OperateEvent that shows a toast and closes the loading view.
 */
package cn.elrimex.elevatorexpert.fragment.params;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.adapter.ItemAdapter;
import cn.elrimex.elevatorexpert.adapter.MyViewPageAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.CommandFactory;
import cn.elrimex.elevatorexpert.commandService.command.OperateCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.MyCheckBoxBtn;
import cn.elrimex.elevatorexpert.component.MyImageBtn;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogInput;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogProgress;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogSelector;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.eventBus.DoorStateEvent;
import cn.elrimex.elevatorexpert.eventBus.OperateEvent;
import cn.elrimex.elevatorexpert.eventBus.TabQuickParaEvent;
import cn.elrimex.elevatorexpert.fragment.params.tab.ParamsTabDebugFragment;
import cn.elrimex.elevatorexpert.fragment.params.tab.ParamsTabMonitorFragment;
import cn.elrimex.elevatorexpert.fragment.params.tab.ParamsTabQuickFragment;
import cn.elrimex.elevatorexpert.fragment.params.tab.ParamsTabSetFragment;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.FilePath;
import cn.elrimex.elevatorexpert.util.FileUtils;
import cn.elrimex.elevatorexpert.util.ReadCommandListUtils;
import cn.elrimex.elevatorexpert.util.ResUtils;
import cn.elrimex.elevatorexpert.util.TimeUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;
import cn.elrimex.elevatorexpert.util.permission.PermissionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParamsFragment extends BaseFragment {
    private View view;
    private MyImageBtn mSaveParaBtn, mMoreBtn;
    private MyCheckBoxBtn myCheckBoxBtn;
    private TextView tv1, tv2, tv3, tv4;
    private List<TextView> mTvList;
    private ViewPager2 viewPager2;
    private final static String TAG = "ParamsFragment";
    /**
     * Built with this fragment and stopped in onDestroy, so a read list still running cannot
     * outlive the fragment.
     */
    private final ReadCommandListUtils readCommandListUtils = new ReadCommandListUtils(this);
    private final DialogUtils dialogUtils = new DialogUtils();
    /**
     * Created once in initEvent and reused by every export; its show and dismiss listeners are set
     * again on each run.
     */
    private MyDialogProgress mProgressDialog;
    private final DeviceService deviceService = DeviceService.getInstance();

    public static ParamsFragment newInstance() {
        ParamsFragment fragment = new ParamsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initViews and initViewPage look up children through it, so they
        // only work after onCreateView has run.
        view = inflater.inflate(R.layout.fragment_params, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first: initEvent attaches listeners to mTvList, the buttons and
        // viewPager2, which initViews fills in.
        initViews();
        initEvent();
    }

    @Override
    public void onStart() {
        super.onStart();
        UILog.wTag(TAG, "onStart");
        // The page callback only refreshes when a scroll settles, so this call restores the
        // underline and checkbox visibility each time the fragment starts.
        dealPageChange();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UILog.iTag(TAG, "onDestroy");
        // Drops queued export messages so no handler callback touches exportFileContents or the
        // progress dialog after destruction; the event bus unregistration pairs with initEventBus
        // in initEvent.
        mExportParaHandler.removeCallbacksAndMessages(null);
        readCommandListUtils.stopReadList();
        EventUtils.unregisterEvent(this);
    }


    private void initViews() {
        tv1 = view.findViewById(R.id.param_tv1);
        tv2 = view.findViewById(R.id.param_tv2);
        tv3 = view.findViewById(R.id.param_tv3);
        tv4 = view.findViewById(R.id.param_tv4);
        // Labels are added in page order, so label i stands for page i in both the click listeners
        // and addUnderLine.
        mTvList = new ArrayList<>();
        mTvList.add(tv1);
        mTvList.add(tv2);
        mTvList.add(tv3);
        mTvList.add(tv4);
        myCheckBoxBtn = view.findViewById(R.id.params_frag_show_lift);
        mSaveParaBtn = view.findViewById(R.id.params_frag_save);
        mMoreBtn = view.findViewById(R.id.params_frag_more);
        initViewPage();
    }

    private void initViewPage() {
        viewPager2 = view.findViewById(R.id.frag_params_vp2);
        // Page 0 is the quick tab, the only page where dealPageChange shows the lift-car checkbox.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new ParamsTabQuickFragment());
        fragmentList.add(new ParamsTabMonitorFragment());
        fragmentList.add(new ParamsTabSetFragment());
        fragmentList.add(new ParamsTabDebugFragment());
        MyViewPageAdapter<Fragment> adapter = new MyViewPageAdapter<>(getChildFragmentManager(), getLifecycle(), fragmentList);
        viewPager2.setAdapter(adapter);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                Log.i(TAG, "onPageScrollStateChanged: " + state);
                // State 0 is ViewPager2's idle state, so the labels refresh once, after a swipe or
                // a setCurrentItem scroll comes to rest, not on every frame of it.
                if (state == 0) dealPageChange();
            }
        });
    }

    private void initEvent() {
        mProgressDialog = new MyDialogProgress(getContext());
        EventUtils.initEventBus(this);
        for (int i = 0; i < mTvList.size(); i++) {
            // Copies the loop index into an effectively final local so each lambda keeps its own
            // page number.
            final int finalI = i;
            mTvList.get(i).setOnClickListener(view -> viewPager2.setCurrentItem(finalI));
        }
        mSaveParaBtn.setOnClickListener(view -> savePara());

        // Persists the new state and broadcasts it to the quick tab through a TabQuickParaEvent,
        // so the stored value and the tab stay in agreement.
        myCheckBoxBtn.setChangeListener((buttonView, isChecked) -> {
            Log.i(TAG, "轿厢监视按钮变化: " + isChecked + " " + viewPager2.getCurrentItem());
            RegInfoMMKV.saveLiftCarMonitor(myCheckBoxBtn.isChecked());
            EventBus.getDefault().post(new TabQuickParaEvent(TabQuickParaEvent.MineMethod.CHANGE_LIFT_CAR_SHOW, isChecked));
        });
        myCheckBoxBtn.setOnClickListener(view -> myCheckBoxBtn.setChecked(!myCheckBoxBtn.isChecked()));
        // Restores the state that the change listener stored in RegInfoMMKV on an earlier run.
        myCheckBoxBtn.setChecked(RegInfoMMKV.getLiftCarMonitor());
        mMoreBtn.setOnClickListener(view -> {
            MyDialogSelector dialog = new MyDialogSelector<>(getContext(), ItemAdapter.class);
            dialog.setList(Arrays.asList(getString(R.string.param_export_para), getString(R.string.param_show_import_para)))
                    .setCenterTitle(getString(R.string.shared_tip))
                    .setHideBottomButtons(true)
                    .show();
            ((ItemAdapter) dialog.getAdapter()).setItemListener(position -> {
                // Item 0 is export; any other position, here only the import item, opens the local
                // parameter file dialog.
                if (position == 0) dealExportPara();
                else
                    dialogUtils.showLocalParaFileDialog((MainActivity) getActivity());
                dialog.dismiss();
            });

        });
    }

    // 添加底部划线
    private void addUnderLine(int position, List<TextView> list) {
        // Sets the underline drawable on the label at position and clears it on the rest, so a
        // position outside the list clears all four.
        Log.i(TAG, "addUnderLine: " + position + list.size());
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setBackground(position == i ? ResUtils.getDrawable(R.drawable.blue_underline) : null);
        }
    }

    private void dealPageChange() {
        addUnderLine(viewPager2.getCurrentItem(), mTvList);
        myCheckBoxBtn.setVisibility(viewPager2.getCurrentItem() == 0 ? View.VISIBLE : View.GONE);
    }

    private void dealExportPara() {
        // Each check returns early when it fails; the file-name dialog opens only after the
        // storage permission request calls back.
        if (!DeviceServiceUtils.deviceConnectToast()) return;
        if (!LiftStatusNum.enableParaSetting()) return;
        PermissionManager.requestPermission(getActivity(), this::showInputFileNameDialog,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /**
     * Set in the file-name dialog and read later by the handler callbacks, so they hold only the
     * latest export.
     */
    private String exportFilePath;
    private List<String> exportFileContents;

    private void showInputFileNameDialog() {
        MyDialogInput dialog = new MyDialogInput(getContext());
        // The name defaults to the current time, and ".fbpb" is appended: an input of "abc"
        // becomes the path built from "abc.fbpb".
        dialog.setInput(TimeUtils.getCurrentTimeToString())
                .setCenterTitle(getString(R.string.param_export_para));

        dialog.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {
            @Override
            public void onPositiveClick(String s) {
                exportFilePath = FilePath.buildExportParaFilePath(s + ".fbpb");
                // An existing file stops the export before any read starts, so a file is never
                // appended to.
                if (FileUtils.isFileExist(exportFilePath)) {
                    ToastUtils.show(R.string.shared_file_exist);
                    return;
                }
                LinkedHashMap<String, PatternParam> paraReadMap = DataPattern.getInstance().getParaReadMap();
                // A fresh list per export drops lines from an earlier run and is sized to the
                // number of parameters.
                exportFileContents = new ArrayList<>(paraReadMap.size());
                // Pauses the door-state timer while the progress dialog is shown and resumes it on
                // dismiss, so its polling does not run during the export.
                mProgressDialog.setOnShowListener(dialog -> EventUtils.post(new DoorStateEvent(DoorStateEvent.DoorStateMethod.STOP_TIMER)));
                mProgressDialog.setOnDismissListener(dialog -> EventUtils.post(new DoorStateEvent(DoorStateEvent.DoorStateMethod.CONTINUE_TIMER)));
                mProgressDialog.setSize(paraReadMap.size())
                        .setCenterTitle(getString(R.string.param_export_para))
                        .setHideCloseBtn(true)
                        .setHideBottomButtons(true)
                        .show();
                // The dialog cannot be cancelled; only a read failure or the completion path
                // dismisses it.
                mProgressDialog.setCancelable(false);
                mProgressDialog.setProgress(0);
                UILog.wTag(TAG, "readSettingCommands 读取数量: " + paraReadMap.size());
                // The values are copied in the LinkedHashMap's insertion order, so lines are
                // exported in read-map order.
                readCommandListUtils.readParamList(mExportParaHandler, new ArrayList<>(paraReadMap.values()));
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        }).show();
    }

    private final Handler mExportParaHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // obj carries the reply packet, arg1 the index of the parameter in the read list, and
            // the "code" string in the data bundle picks the parameter.
            UILog.iTag(TAG, "handleMessage: 接收--" + msg);
            Packet packet = (Packet) msg.obj;
            PatternParam param = (PatternParam) DataPattern.getInstance().getParaMap().get(msg.getData().getString("code"));
            int position = msg.arg1;
            // A code that is not in the parameter map drops the message, and the progress bar does
            // not advance for it.
            if (param == null) return;
            // 1: one parameter read, 2: read failed, 3: last parameter read
            switch (msg.what) {
                case 1:
                    readExportParaSuccess(position, param, packet);
                    break;
                case 2:
                    readExportParaFail(param);
                    break;
                case 3:
                    readExportParaComplete(position, param, packet);
                    break;
            }
        }
    };

    private void readExportParaSuccess(int position, PatternParam param, Packet packet) {
        UILog.wTag(TAG, "readExportParaSuccess:" + param.getCode() + " " + packet.getAllDataStr());
        // Progress counts from one: the reply at index 0 shows 1 of setSize's total.
        mProgressDialog.setProgress(position + 1);
        // Each line is the parameter code, a comma, then the packet's data string, ended by a
        // newline.
        String builder = param.getCode() + "," + packet.getDataStr() + "\n";
        exportFileContents.add(builder);
    }

    private void readExportParaFail(PatternParam param) {
        UILog.wTag(TAG, "readExportParaFail:" + param.getCode());
        ToastUtils.show(getString(R.string.param_export_para_fail) + "：" + param.getCode());
        // Discards every line read so far; no file exists yet because it is created only on
        // completion.
        exportFileContents.clear();
        mProgressDialog.dismiss();
    }

    private void readExportParaComplete(int position, PatternParam param, Packet packet) {
        UILog.wTag(TAG, "readExportParaComplete:" + param.getCode());
        // The final reply adds its own line, then the whole list is appended line by line to the
        // file on a new thread, keeping file I/O off the main thread.
        if (FileUtils.createOrExistsFile(exportFilePath)) {
            String builder = param.getCode() + "," + packet.getDataStr() + "\n";
            exportFileContents.add(builder);
            new Thread(() -> {
                for (String content : exportFileContents) {
                    FileUtils.writeFile(exportFilePath, content, true);
                }
                mProgressDialog.setProgress(position + 1);
                mProgressDialog.dismiss();
                // The toast is posted back to the UI thread because this runs on the writer
                // thread.
                requireActivity().runOnUiThread(() -> ToastUtils.show(R.string.param_export_para_success));
            }).start();
        } else {
            ToastUtils.show(getString(R.string.shared_file_create_fail, exportFilePath));
        }
    }

    private void savePara() {
        // Saving is gated like export, but without the connection check, and asks for confirmation
        // first.
        if (!LiftStatusNum.enableParaSetting()) return;
        MyDialogNormal myDialog = new MyDialogNormal(getContext());
        myDialog.setCenterContent(getString(R.string.param_save_mb_para))
                .setOnClickBottomListener(() -> {
                    // The loading view opened here is closed by dealSaveParaResult when the board
                    // replies.
                    loadingShow();
                    Packet command = CommandFactory.getCommand(Packet.DataMeaning.OPERATION_COMMAND_CODE, OperateCommand.SAVE_PARAM, null);
                    UILog.iTag(TAG, "onPositiveClick: 保存" + command.getAllDataStr());
                    deviceService.sendQueueCommand(command);
                    myDialog.dismiss();
                }).show();
    }

    /**
     * Sticky, so an OperateEvent posted before registration is still delivered; MAIN runs it on
     * the UI thread for the toasts.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onParamsFragmentMsg(OperateEvent event) {
        UILog.iTag(TAG, "接到OperateEvent事件--" + event.toString());
        if (event.methodName == OperateEvent.OperateMethod.DEAL_OPERATE_RETURN) {
            // Reply layout: bytes 0 and 1 hold the operation code, byte 2 the result, bytes 3 and
            // 4 an error number; only SAVE_PARAM replies are acted on.
            int oprCode = DataUtil.getInt(new byte[]{event.packet.mData[0], event.packet.mData[1]});
            byte dataBit = event.packet.mData[2];
            int errNum = DataUtil.getInt(new byte[]{event.packet.mData[3], event.packet.mData[4]});
            if (oprCode == DataUtil.getInt(OperateCommand.SAVE_PARAM)) {
                dealSaveParaResult(event.packet);
            }
        }
    }

    private void dealSaveParaResult(Packet packet) {
        UILog.wTag(TAG, "处理保存参数结果--" + packet.getAllDataStr());
        byte dataBit = packet.mData[2];
        // 0x00 reports failure and 0x02 success; any other value shows no toast, but the loading
        // view is still dismissed.
        if (dataBit == 0x00) ToastUtils.show(R.string.param_save_fail);
        else if (dataBit == 0x02) ToastUtils.show(R.string.param_save_success);
        loadingDismiss();
    }
}
