/*
 * Lists the lift check reports stored for one check document, and lets the user start, continue,
 * open or delete them. On each start, and after a delete or a new report, the document folder is
 * scanned again for .record and .recording files, which are sorted newest first; the list and the
 * button text then refresh on the UI thread. Starting a new test stores a timestamped .recording
 * path in LiftCheckReportHelper. It then reads elevator faults, then driver faults, through two
 * main-thread handlers, keeping faults between the latest earlier report's modify time and the new
 * report's timestamp. Once both reads end, the report is initialised, the run parameters and top
 * faults are saved into it, and the list reloads.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheckdoc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.adapter.liftcheckdoc.AdapterLiftCheckReport;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.entity.fault.FaultRecord;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftCheckDoc;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftCheckReportItem;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftTestReport;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.fragment.fault.FaultElevatorDriverFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.common.LiftCheckMenuFragment;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.FilePath;
import cn.elrimex.elevatorexpert.util.FileUtils;
import cn.elrimex.elevatorexpert.util.ReadCommandListUtils;
import cn.elrimex.elevatorexpert.util.ResUtils;
import cn.elrimex.elevatorexpert.util.TimeUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.fault.FaultReadHelper;
import cn.elrimex.elevatorexpert.util.fault.FaultUtils;
import cn.elrimex.elevatorexpert.util.liftcheck.LiftCheckReportHelper;
import cn.elrimex.elevatorexpert.util.liftcheck.LiftCheckReportRepository;

import com.xuexiang.xutil.XUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LiftCheckReportListFragment extends BaseFragment {

    private static final String TAG = "LiftCheckReportListFragment";

    /**
     * Reads as create when every report is finished and as continue otherwise; the text is set in
     * updateUIData.
     */
    private AppCompatButton mStartOrContinueBtn;
    /**
     * Document whose folder holds the reports, taken from the arguments in onCreate; it stays null
     * if none were passed, and the scan then yields an empty list.
     */
    private LiftCheckDoc liftCheckDoc;

    /**
     * Used by readRunPara to read the two run parameters one after the other.
     */
    private final CommandSendUtils sendUtils = new CommandSendUtils(this);
    /**
     * Shared by the adapter and the button logic, rebuilt in place by convertLocalReport and kept
     * newest first, so index 0 is the latest report and index + 1 is the one before it.
     */
    private final List<LiftCheckReportItem> reportItemList = new ArrayList<>();
    private AdapterLiftCheckReport mReportAdapter;

    /**
     * Stores the document as a serializable argument under the same key that onCreate reads back.
     */
    public static LiftCheckReportListFragment newInstance(LiftCheckDoc liftCheckDoc) {
        LiftCheckReportListFragment fragment = new LiftCheckReportListFragment();
        Bundle args = new Bundle();
        args.putSerializable("para_lift_check_doc", liftCheckDoc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            liftCheckDoc = (LiftCheckDoc) getArguments().getSerializable("para_lift_check_doc");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lift_check_report_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Scans the folder again each time the fragment starts, so finish states and new files
        // show up.
        updateUIData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both fault reads so no handler result arrives for a destroyed fragment, then
        // resets the current report path in LiftCheckReportHelper to empty.
        stopRead();
        LiftCheckReportHelper.setCurrReportPath("");
    }

    private void initView(View rootView) {
        mStartOrContinueBtn = rootView.findViewById(R.id.lcr_add);
        mStartOrContinueBtn.setOnClickListener(v -> onStartOrContinueBtnClick(v));

        initRv(rootView);
    }

    /**
     * Offers a new test when every report is finished; otherwise it resumes the report still under
     * test, and falls back to the new-test dialog if that report has no path.
     */
    private void onStartOrContinueBtnClick(View v) {
        if (LiftCheckReportRepository.reportAllFinish(reportItemList)) {
            showStartNewDialog();
        } else {
            // 有测试中报告，2.
            LiftCheckReportItem reportItem = LiftCheckReportRepository.getTestingReport(reportItemList);
            if (TextUtils.isEmpty(reportItem.getPath())) {
                // 很奇怪，再次弹出创建弹窗 3.
                showStartNewDialog();
            } else {
                // 既定的继续测试
                dealContinueTest(reportItem);
            }
        }
    }

    /**
     * With a device connected, the saved report's type must equal the type of the current pattern;
     * a mismatch shows both types and stops here. With no device, or no readable snapshot, the
     * check is skipped.
     */
    private void dealContinueTest(LiftCheckReportItem reportItem) {
        // 连接状态下，判断文件中的曳引机类型与当前选择的曳引机模式对应的曳引机类型一致
        if (DeviceServiceUtils.deviceConnect()) {
            // 类型不同进行提醒
            LiftTestReport report = LiftCheckReportRepository.readReportSnapshot(reportItem.getPath());
            String currType = DataPattern.getInstance().getPatternType().getType();
            if (report != null && !TextUtils.equals(report.getType(), currType)) {
                ToastUtils.showLong(getString(R.string.lc_report_type_err, report.getType(), currType));
                return;
            }
        }
        // The path is stored before the menu fragment is added, so it is already in place when
        // that screen appears.
        LiftCheckReportHelper.setCurrReportPath(reportItem.getPath());
        ((MainActivity) requireActivity())
                .addFrag(LiftCheckMenuFragment.newInstance());
    }

    /**
     * A new report is prepared only on confirm, and only if the device is connected and the
     * document exists with a non-zero id.
     */
    private void showStartNewDialog() {
        MyDialogNormal normalDialog = new MyDialogNormal(getContext())
                .setCenterContent(getString(R.string.lc_cmn_start_new_test_tip));
        normalDialog.setOnClickBottomListener(() -> {
            // 点击确定才连接
            if (!DeviceServiceUtils.deviceConnectToast()) {
                return;
            }

            if (liftCheckDoc == null || liftCheckDoc.getId() == 0L) {
                ToastUtils.show(R.string.shared_file_create_fail);
                return;
            }
            // 当前创建的报告是正在测试中
            String fileName = TimeUtils.getCurrentTimeToString() + ".recording";
            // Must be set before readFaultData, which derives endTime from this path;
            // dealAllComplete also initialises and writes the report at this path.
            LiftCheckReportHelper.setCurrReportPath(FilePath.getLiftCheckReportPath(liftCheckDoc.getId(), fileName));
            readFaultData();
        });
        normalDialog.show();
    }

    private void initRv(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.lcr_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mReportAdapter = new AdapterLiftCheckReport(reportItemList, getContext());
        // Opening a report passes along the path of the next older report, or an empty string for
        // the oldest.
        mReportAdapter.setListener(item -> {
            // 保存当前选中的报告路径
            LiftCheckReportHelper.setCurrReportPath(item.getPath());
            // 获取上一份报告路径
            String lastReportPath = getLastReportPath(item);
            ((MainActivity) requireActivity())
                    .addFrag(LiftCheckReportDetailFragment.newInstance(liftCheckDoc, lastReportPath));
        });

        mReportAdapter.setBtnListener(item -> {
            // 确保删除路径正确
            MyDialogNormal normalDialog = new MyDialogNormal(getContext())
                    .setCenterContent(getString(R.string.shared_file_delete_tip));
            normalDialog.setOnClickBottomListener(() -> {
                // Passes the document folder and the report's name without its extension; only on
                // success is the list scanned again.
                boolean success = FileUtils.deleteDirFileByName(FilePath.getLiftCheckDocPath(liftCheckDoc.getId()),
                        FileUtils.getFileNameWithoutExtension(item.getPath()));
                if (success) {
                    ToastUtils.show(R.string.shared_file_delete_success);
                    updateUIData();
                } else {
                    ToastUtils.show(R.string.shared_file_delete_fail);
                }
            });
            normalDialog.show();
        });
        recyclerView.setAdapter(mReportAdapter);
    }

    /**
     * The list is newest first, so index + 1 is the next older report. Example: with three
     * reports, item 0 gets the path at index 1, while item 2, or an item not in the list, gets an
     * empty string.
     */
    private String getLastReportPath(LiftCheckReportItem item) {
        String lastReportPath = "";
        int index = reportItemList.indexOf(item);
        if (index >= 0 && index < reportItemList.size() - 1) {
            lastReportPath = reportItemList.get(index + 1).getPath();
        }
        return lastReportPath;
    }

    /**
     * 刷新页面数据
     */
    private void updateUIData() {
        // 1.扫描本地数据
        loadingShow();
        // Scanning runs on the calling thread before the UI work is posted, so the button text and
        // the adapter both see the rebuilt list.
        convertLocalReport();

        // post to main thread
        XUtil.runOnUiThread(() -> {
            // 2.判断报告按钮文本
            mStartOrContinueBtn.setText(ResUtils.getString(LiftCheckReportRepository.reportAllFinish(reportItemList) ?
                    R.string.shared_create_test : R.string.shared_continue_test));

            // 3. 更新列表数据
            mReportAdapter.notifyDataSetChanged();
            loadingDismiss();
        });
    }

    /**
     * 扫描本地数据
     */
    private void convertLocalReport() {
        // Cleared first, so a null document or a missing folder leaves the list empty instead of
        // stale.
        reportItemList.clear();

        if (liftCheckDoc == null) {
            return;
        }
        File[] reportFiles = new File(FilePath.getLiftCheckDocPath(liftCheckDoc.getId()) + "/").listFiles();
        // listFiles returns null when the path is not a directory or cannot be read.
        if (reportFiles == null) {
            return;
        }

        // After this loop the items are sorted newest first; for example, create times 100, 300
        // and 200 end up as 300, 200, 100.
        for (File file : reportFiles) {
            if (file == null) {
                Log.i(TAG, "convertLocalReport: 文件为空");
                continue;
            }
            String name = file.getName();
            // Only .record and .recording files become items, and their finished state comes from
            // reportIsFinish rather than from the suffix.
            if (name.endsWith(".record")
                    || name.endsWith(".recording")) {
                boolean isFinish = LiftCheckReportRepository.reportIsFinish(file);
                // createTime is parsed from the full file name using the DEFAULT time format, and
                // sorting depends on it.
                long createTime = TimeUtils.parseTimeToMillis(file.getName(), TimeUtils.SimpleDateFormatType.DEFAULT);
                reportItemList.add(new LiftCheckReportItem(file.getAbsolutePath(), isFinish, file.lastModified(), createTime));
            }
        }

        // 根据创建时间进行排序，越靠近当前时间的报告排在越前面
        reportItemList.sort((x, y) -> Long.compare(y.getCreateTime(), x.getCreateTime()));
    }

    /**
     * Reads U4_00 and then, inside its callback, U4_01, so both values exist when the differences
     * from the previous report are worked out and saved to the current report path. If either
     * parameter is missing from the pattern's map, nothing is saved.
     */
    private void readRunPara(LiftTestReport reportMsg) {
        try {
            // 读取运行控制接近开关位置
            PatternParam param = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.U4_00.getValue());
            if (param == null) {
                return;
            }

            sendUtils.readParaCommand(param, data -> {
                // 读取停层接近开关位置
                PatternParam param2 = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.U4_01.getValue());
                if (param2 == null) {
                    return;
                }
                sendUtils.readParaCommand(param2, data2 -> {
                    // data is the U4_00 reply captured from the outer callback, paired here with
                    // the U4_01 reply.
                    int runningDistance = data.getDataInt();
                    int stoppingLayerDistance = data2.getDataInt();

                    // pair.first goes with the running distance and pair.second with the stop
                    // distance, matching the order of the save call.
                    Pair<Integer, Integer> pair = LiftCheckReportRepository.getDiffRunPara(runningDistance, stoppingLayerDistance, reportMsg);
                    LiftCheckReportRepository.saveStartRunPara(
                            LiftCheckReportHelper.getCurrReportPath(),
                            runningDistance, pair.first, stoppingLayerDistance, pair.second
                    );
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ***** 故障数据读取 *****
    private final FaultReadHelper faultHelper = new FaultReadHelper();

    /**
     * Elevator faults always use readUtilsEr with mErFaultHandler, and driver faults use
     * readUtilsDf with mDfFaultHandler; each pair is passed together to start and stop a read.
     */
    private final ReadCommandListUtils readUtilsEr = new ReadCommandListUtils(this, false);
    private final ReadCommandListUtils readUtilsDf = new ReadCommandListUtils(this, false);

    /**
     * Time window for filtering faults, set by readFaultData and checked by every result handler.
     */
    private long startTime, endTime;

    /**
     * Bound to the main looper, so fault results are handled on the UI thread, like the list
     * updates.
     */
    private final Handler mErFaultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            UILog.iTag(TAG, "mErFaultHandler: 接收--" + msg);
            dealHandler(msg.what, (Packet) msg.obj, FaultElevatorDriverFragment.FaultType.ELEVATOR_FAULT);
        }
    };

    private final Handler mDfFaultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            UILog.iTag(TAG, "mDfFaultHandler: 接收--" + msg);
            dealHandler(msg.what, (Packet) msg.obj, FaultElevatorDriverFragment.FaultType.DRIVER_FAULT);
        }
    };


    /**
     * Takes reportItemList.get(0), the latest existing report, because the new file is not in the
     * list yet. Its modify time becomes startTime, and endTime is the timestamp in the new
     * report's file name. The read starts with elevator faults; the handlers later chain on to
     * driver faults.
     */
    private void readFaultData() {
        loadingShow();
        LiftTestReport reportMsg = LiftCheckReportRepository.readReportSnapshot(reportItemList.size() > 0 && reportItemList.get(0) != null ? reportItemList.get(0).getPath() : "");
        // 以上一份报告的修改时间作为开始时间，首次测试则为0
        startTime = reportMsg == null ? 0 : reportMsg.getModifyTime();
        endTime = TimeUtils.parseTimeToMillis(FileUtils.getFileNameWithoutExtension(LiftCheckReportHelper.getCurrReportPath()),
                TimeUtils.SimpleDateFormatType.DEFAULT);
        Log.i(TAG, "开始时间" + TimeUtils.getTime(startTime, TimeUtils.SimpleDateFormatType.FORMAT_1));
        Log.i(TAG, "结束时间" + TimeUtils.getTime(endTime, TimeUtils.SimpleDateFormatType.FORMAT_1));
        // 过滤的故障列表
        filterFaultRecordList = new ArrayList<>();
        faultHelper.readFaultDataByType(
                FaultElevatorDriverFragment.FaultType.ELEVATOR_FAULT,
                readUtilsEr,
                mErFaultHandler);
    }

    private static final int TOP_X_FAULT = 3;
    /**
     * Faults inside the time window from both reads, reset by each readFaultData; its size is
     * saved as the total fault count.
     */
    private List<FaultRecord> filterFaultRecordList;

    /**
     * Any message code other than the three handled here is ignored.
     */
    private void dealHandler(int what, Packet data, final FaultElevatorDriverFragment.FaultType type) {
        switch (what) {
            case 1:
                //读取成功
                readCommandSuccess(type, data);
                break;
            case 3:
                //读取完成
                readCommandComplete(type, data);
                break;
            case 2:
                //读取失败
                readCommandFail(type);
                break;
        }
    }

    /**
     * A packet that converts to no record is skipped. When timeIsStop flags the record against
     * startTime, the current type's read is stopped: elevator faults hand over to the driver read,
     * and driver faults finish the process. Otherwise the record is kept if it falls inside the
     * window, and the next one is requested.
     */
    private void readCommandSuccess(final FaultElevatorDriverFragment.FaultType type, Packet data) {
        UILog.iTag(TAG, "readCommandSuccess: mData " + data.getDataStr() + " allData " + data.getAllDataStr());
        FaultRecord faultRecord = faultHelper.covertPacketToFaultPart(type, data);

        if (faultRecord == null) {
            Log.w(TAG, "readCommandSuccess: 空对象 ");
            readNextFault(type);
        } else {
            Log.w(TAG, "readCommandSuccess: 判断故障 " + faultRecord.getFaultTime());
            boolean flag = faultHelper.timeIsStop(faultRecord.getFaultTimeLong(), startTime);
            if (flag) {
                Log.w(TAG, "readCommandSuccess: 不符合，停止 " + faultRecord.getFaultTime());
                // 不符合筛选时间的，此时是结束无需继续
                if (type == FaultElevatorDriverFragment.FaultType.ELEVATOR_FAULT) {
                    faultHelper.stopReadFault(readUtilsEr, mErFaultHandler);
                    faultHelper.readFaultDataByType(
                            FaultElevatorDriverFragment.FaultType.DRIVER_FAULT,
                            readUtilsDf,
                            mDfFaultHandler);
                } else {
                    faultHelper.stopReadFault(readUtilsDf, mDfFaultHandler);
                    dealAllComplete();
                }
            } else {
                if (faultHelper.timeIsRight(faultRecord.getFaultTimeLong(), startTime, endTime)) {
                    Log.w(TAG, "readCommandSuccess: 符合 " + faultRecord.getFaultTime());
                    filterFaultRecordList.add(faultRecord);
                }
                readNextFault(type);
            }
        }
    }

    /**
     * A failed record shows a toast but does not halt the read; the next record of the same type
     * is requested.
     */
    private void readCommandFail(FaultElevatorDriverFragment.FaultType type) {
        ToastUtils.show(R.string.shared_para_read_fail2);
        readNextFault(type);
    }

    private void readNextFault(FaultElevatorDriverFragment.FaultType type) {
        Log.i(TAG, "readNextFault: 继续读取下一个故障");
        if (type == FaultElevatorDriverFragment.FaultType.ELEVATOR_FAULT) {
            // 继续读取下一个故障
            readUtilsEr.sendReadBytesCommand();
        } else {
            readUtilsDf.sendReadBytesCommand();
        }
    }

    /**
     * The final packet is filtered like any other record. Then elevator completion starts the
     * driver read and driver completion finishes, so elevator faults are always read before driver
     * faults.
     */
    private void readCommandComplete(FaultElevatorDriverFragment.FaultType type, Packet data) {
        UILog.iTag(TAG, "readSettingComplete: " + data.getAllDataStr());
        FaultRecord faultRecord = faultHelper.covertPacketToFaultPart(type, data);
        if (faultRecord != null && faultHelper.timeIsRight(faultRecord.getFaultTimeLong(), startTime, endTime)) {
            Log.w(TAG, "readSettingComplete: 符合 " + faultRecord.getFaultTime());
            filterFaultRecordList.add(faultRecord);
        }

        if (type == FaultElevatorDriverFragment.FaultType.ELEVATOR_FAULT) {
            faultHelper.readFaultDataByType(FaultElevatorDriverFragment.FaultType.DRIVER_FAULT, readUtilsDf, mDfFaultHandler);
        } else {
            dealAllComplete();
        }
    }

    /**
     * Nothing else is saved unless initReportData succeeds. lastReportPath is taken before
     * updateUIData rebuilds the list, so it still points at the latest earlier report. The run
     * parameters are read asynchronously, and the faults picked by getTopFaultRecords with a limit
     * of 3 are saved together with the total found; for example, 5 matches store the picked faults
     * and a count of 5.
     */
    private void dealAllComplete() {
        // 初始化报告
        boolean flag = LiftCheckReportRepository.initReportData(liftCheckDoc.getId(), LiftCheckReportHelper.getCurrReportPath());
        if (flag) {
            ToastUtils.show(R.string.shared_add_success);
            int max = 3;
            String lastReportPath = reportItemList.size() > 0 ? reportItemList.get(0).getPath() : "";
            readRunPara(LiftCheckReportRepository.readReportSnapshot(lastReportPath));

            updateUIData();

            // 选出最高权限故障
            List<FaultRecord> highPriorityFaultList = FaultUtils.getTopFaultRecords(filterFaultRecordList, max);
            LiftCheckReportRepository.saveFaultList(LiftCheckReportHelper.getCurrReportPath(), highPriorityFaultList, filterFaultRecordList.size());
        } else {
            ToastUtils.show(R.string.shared_file_create_fail, LiftCheckReportHelper.getCurrReportPath());
        }
        // Loading is dismissed whether or not the report was created.
        loadingDismiss();
    }

    /**
     * Stops both fault readers and hides the loading indicator; it is called when the fragment is
     * destroyed.
     */
    private void stopRead() {
        Log.i(TAG, "stopRead");
        loadingDismiss();
        faultHelper.stopReadFault(readUtilsEr, mErFaultHandler);
        faultHelper.stopReadFault(readUtilsDf, mDfFaultHandler);
    }
}
