/*
 * Shows a list of elevator or driver fault records, filled in one of two ways: by parsing a saved
 * text file of hex lines when the fragment is given a file name, or by sending read commands to a
 * connected device and collecting the replies. The integer fault type kept in the arguments
 * decides which record class, read address, title and export file prefix are used. Both fill paths
 * add to one shared list, which the RecyclerView adapter reads directly. Export writes each
 * record's raw hex as one line of a new file on a worker thread, then can upload that file through
 * a service call. onDestroy clears both handler queues and stops the command reader, so no reply
 * arrives after the fragment is gone.
 */
package cn.elrimex.elevatorexpert.fragment.fault;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.adapter.FaultItemAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.ParamTitleView;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogInput;
import cn.elrimex.elevatorexpert.entity.fault.DriverFaultRecord;
import cn.elrimex.elevatorexpert.entity.fault.ElevatorFaultRecord;
import cn.elrimex.elevatorexpert.entity.fault.FaultRecord;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.http.callback.BaseObserver;
import cn.elrimex.elevatorexpert.http.requestUtil.FaultServiceUtil;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.FilePath;
import cn.elrimex.elevatorexpert.util.FileUtils;
import cn.elrimex.elevatorexpert.util.ReadCommandListUtils;
import cn.elrimex.elevatorexpert.util.TimeUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.fault.FaultReadHelper;
import cn.elrimex.elevatorexpert.util.fault.FaultUtils;
import cn.elrimex.elevatorexpert.util.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

public class FaultElevatorDriverFragment extends BaseFragment {
    private final static String TAG = "FaultElevatorDriverFrag";

    /**
     * The int value, not the ordinal, is what goes into the Bundle and what isErFault compares
     * against.
     */
    public enum FaultType {
        ELEVATOR_FAULT(0),
        DRIVER_FAULT(1);

        private final int value;

        FaultType(int i) {
            this.value = i;
        }

        public int getValue() {
            return value;
        }

    }

    private static final String ARG_PARAM1 = "fault_file_name";
    private static final String ARG_PARAM2 = "fault_type";

    private String currentFaultFileName;
    /**
     * Stays 0 when the argument is absent, because getInt defaults to 0, so a missing type is read
     * as ELEVATOR_FAULT.
     */
    private int currentFaultType;
    private View view;
    private RecyclerView mFaultRecycler;
    private TextView mSaveFaultTv;
    private FaultItemAdapter faultAdapter;
    /**
     * The adapter holds this same list object, so every clear or add must be followed by
     * notifyDataSetChanged for the screen to match.
     */
    private final List<FaultRecord> faultItemList = new ArrayList<>(); //原始故障码
    private final ReadCommandListUtils readCommandListUtils = new ReadCommandListUtils(this);
    private final FaultReadHelper faultHelper = new FaultReadHelper();


    public FaultElevatorDriverFragment() {
    }

    // 加载本地文件
    public static FaultElevatorDriverFragment newInstance(String faultFileName) {
        FaultElevatorDriverFragment fragment = new FaultElevatorDriverFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, faultFileName);
        // faultFileName must not be null, since startsWith is called on it. A name with neither
        // prefix stores no type, so it is later parsed as elevator records.
        if (faultFileName.startsWith("E_")) {
            args.putInt(ARG_PARAM2, FaultType.ELEVATOR_FAULT.getValue());
        } else if (faultFileName.startsWith("D_")) {
            args.putInt(ARG_PARAM2, FaultType.DRIVER_FAULT.getValue());
        }
        fragment.setArguments(args);
        return fragment;
    }

    // 读取故障码
    public static FaultElevatorDriverFragment newInstance(FaultType faultType) {
        FaultElevatorDriverFragment fragment = new FaultElevatorDriverFragment();
        Bundle args = new Bundle();
        // No file name is stored, so currentFaultFileName stays null; that null shows the export
        // button and makes refreshList read from the device.
        args.putInt(ARG_PARAM2, faultType.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentFaultFileName = getArguments().getString(ARG_PARAM1); // 本地文件名
            currentFaultType = getArguments().getInt(ARG_PARAM2); // 故障类型
        }
        UILog.wTag(TAG, "onCreate: currentFaultFileName--" + currentFaultFileName + " currentFaultType--" + currentFaultType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_elevator_driver_fault, container, false);
        return this.view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initView sets mSaveFaultTv before initEvent uses it, and initRecycler
        // creates faultAdapter before refreshList calls notifyDataSetChanged on it.
        initView();
        initEvent();
        initRecycler();
        refreshList();

    }

    private void initView() {
        ParamTitleView fault_list_title = view.findViewById(R.id.fault_list_title);
        mFaultRecycler = view.findViewById(R.id.fault_list_recycler);

        mSaveFaultTv = view.findViewById(R.id.fault_list_save);

        fault_list_title.setTitle(getString(isErFault() ? R.string.fault_lift : R.string.fault_driver));
        // Export is offered only for a live device read, not for a list loaded from a file.
        mSaveFaultTv.setVisibility(TextUtils.isEmpty(currentFaultFileName) ? View.VISIBLE : View.GONE);
    }

    private void initEvent() {
        mSaveFaultTv.setOnClickListener(this::exportFaultFile);
    }


    private void refreshList() {
        // Clearing first keeps a repeated refresh from showing records twice.
        faultItemList.clear();
        if (!TextUtils.isEmpty(currentFaultFileName)) {
            // 本地文件
            UILog.wTag(TAG, "refreshList: 本地故障文件跳转过来的--" + currentFaultFileName);
            getFaultsByReadFile();
        } else {
            // 读取数据
            getFaultsByReadCommands();
        }
    }

    private void getFaultsByReadFile() {
        loadingShow();
        // The path is the error-records folder plus the file name. Each line holds one record as a
        // hex string, the same form the export thread writes from getRawDataStr.
        List<String> strings = FileUtils.readFileToList(FilePath.getDirPath(FilePath.SaveDirType.ERROR_RECORDS) + currentFaultFileName);
        if (isErFault()) {
            // 梯技保文件
            for (String itemStr : strings) {
                byte[] bytes = DataUtil.convertHEXString2bytes(itemStr);
                ElevatorFaultRecord faultInfo = new ElevatorFaultRecord(bytes);
                faultItemList.add(faultInfo);
            }
        } else {
            // 驱动器文件
            for (String item : strings) {
                byte[] bytes = DataUtil.convertHEXString2bytes(item);
                DriverFaultRecord faultInfo = new DriverFaultRecord(bytes);
                faultItemList.add(faultInfo);
            }
        }

        // The file is read and parsed on the calling thread, so the loading indicator is shown and
        // dismissed within this one call.
        faultAdapter.notifyDataSetChanged();
        loadingDismiss();
    }

    // 读取故障码列表
    private void getFaultsByReadCommands() {
        // With no connection this does nothing: the list stays empty and no loading indicator
        // appears.
        if (DeviceServiceUtils.deviceConnect()) {
            loadingShow();
            // A record left half read by an earlier failed read is dropped first.
            faultHelper.stopReadFault(readCommandListUtils, isErFault() ? mElevatorFaultHandler : mDriverFaultHandler);
            if (isErFault()) {
                // Elevator faults are read from address 0xF000 and driver faults from 0x9000.
                // Replies come back as messages on the handler that matches the type.
                ArrayList<byte[]> commandsFault = DataUtil.getReadFaultCommands(0xF000, (byte) 0x08);
                readCommandListUtils.readBytesList(mElevatorFaultHandler, commandsFault);
            } else {
                ArrayList<byte[]> commandsDriverFault = DataUtil.getReadFaultCommands(0x9000, (byte) 0x08);
                readCommandListUtils.readBytesList(mDriverFaultHandler, commandsDriverFault);
            }
        }
    }


    private void initRecycler() {
        mFaultRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        faultAdapter = new FaultItemAdapter(faultItemList, getActivity());//绑定适配器
        faultAdapter.setListener(item -> {
            UILog.iTag(TAG, "显示故障信息Dialog: " + item.toString());
            // The number shown is the record's 1-based position, found with indexOf, so the first
            // equal entry decides it. For example, the third record gets "3".
            String faultCode = String.valueOf(faultItemList.indexOf(item) + 1);
            FaultType faultType = isErFault() ? FaultType.ELEVATOR_FAULT : FaultType.DRIVER_FAULT;
            new DialogUtils().showFaultInfoDialog(getContext(), faultType,faultCode,item);
        });
        mFaultRecycler.setAdapter(faultAdapter);//设置适配器
    }

    /**
     * Set in the dialog callback before SaveFaultFileThread starts; the thread then reads it from
     * this field.
     */
    String exportFaultFilePath ;

    private void exportFaultFile(View view) {
        // Export stops here when deviceConnectToast reports no connection.
        if (!DeviceServiceUtils.deviceConnectToast()) return;
        // The name dialog is built only inside the callback given to requestPermission, after the
        // permission request.
        PermissionManager.requestPermission(getActivity(), () -> {
            MyDialogInput myDialogInput = new MyDialogInput(getContext());
            myDialogInput.setShowRadio(true)
                    .setInput(TimeUtils.getCurrentTimeToString())
                    .setCenterTitle(getString(R.string.fault_export));
            myDialogInput.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {
                @Override
                public void onPositiveClick(String input) {
                    input = myDialogInput.getInput();
                    boolean upload = myDialogInput.radioIsChecked();
                    // The E_ or D_ prefix is what newInstance(String) reads to restore the type
                    // when the file is opened again. For example, a driver list with input "X" is
                    // saved as "D_X.txt".
                    String faultFileName = (isErFault() ? "E_" : "D_") + input + ".txt";
                    exportFaultFilePath = FilePath.getDirPath(FilePath.SaveDirType.ERROR_RECORDS) + faultFileName;
                    // An existing file is never overwritten; a toast is shown and nothing is
                    // written.
                    if (FileUtils.isFileExist(exportFaultFilePath)) {
                        ToastUtils.show(R.string.shared_file_exist);
                    } else {
                        loadingShow();
                        // Loading is shown on the UI thread here; the thread or the upload
                        // callbacks dismiss it.
                        new SaveFaultFileThread(upload).start();
                    }
                }

                @Override
                public void onNegativeClick() {
                    myDialogInput.dismiss();
                }
            });
            myDialogInput.show();

        }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /**
     * Reads faultItemList and exportFaultFilePath straight from the enclosing fragment while it
     * runs.
     */
    class SaveFaultFileThread extends Thread {
        private final boolean upload;

        public SaveFaultFileThread(boolean upload) {
            this.upload = upload;
        }

        @Override
        public void run() {
            boolean condition = FileUtils.createOrExistsFile(exportFaultFilePath);
            if (condition) {
                for (FaultRecord item : faultItemList) {
                    String rawDataStr = item.getRawDataStr();
                    // Every record except the last gets a trailing newline, so three records a, b,
                    // c are written as "a\nb\nc" with no blank last line.
                    if (faultItemList.indexOf(item) != faultItemList.size() - 1) {
                        rawDataStr += "\n";
                    }
                    // Appends to the file that createOrExistsFile just made, one record per call.
                    FileUtils.writeFile(exportFaultFilePath, rawDataStr, true);
                }

                if (!upload) {
                    // The toast is posted to the UI thread.
                    requireActivity().runOnUiThread(() -> {
                        ToastUtils.show(R.string.shared_file_save_success);
                    });

                    loadingDismiss();
                } else {
                    // Called from the worker thread; the network result is reported through the
                    // observer callbacks.
                    dealUploadFaultFile(exportFaultFilePath);
                }
            } else {
                loadingDismiss();
                requireActivity().runOnUiThread(() -> {
                    ToastUtils.show(getString(R.string.shared_file_create_fail, exportFaultFilePath));
                });
            }
        }
    }

    private void dealUploadFaultFile(String exportFaultFilePath) {
        loadingShow();
        // The upload type code is ER for elevator faults and DF for driver faults.
        String upFaultType = isErFault() ? DataPattern.FaultType.ER.getValue() : DataPattern.FaultType.DF.getValue();

        // The saved file is read back and converted to a message string, whose bytes are sent
        // together with the file name.
        String upFaultStr = FaultUtils.coverFaultFileToMsg(exportFaultFilePath);
        String faultName = FileUtils.getFileName(exportFaultFilePath);
        FaultServiceUtil.upFault(getContext(),upFaultType, faultName, upFaultStr.getBytes(), new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object data) {
                loadingDismiss();
                ToastUtils.show(getString(R.string.shared_upload_success));
            }

            @Override
            public void onFailure(Throwable throwable, String msg) {
                throwable.printStackTrace();
                // On failure the loading indicator is closed and the error text is shown in the
                // toast.
                loadingDismiss();
                ToastUtils.show(getString(R.string.shared_http_err,msg));

            }
        });
    }


    /**
     * Both handlers run on the main looper, so the list and adapter are only changed on the UI
     * thread. Each handler adds the fault type that chooses the record class.
     */
    private final Handler mElevatorFaultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            UILog.iTag(TAG, "mFaultHandler: 接收--" + msg);
            dealHandler(msg.what, (Packet) msg.obj, FaultType.ELEVATOR_FAULT);
        }
    };

    private final Handler mDriverFaultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            UILog.iTag(TAG, "mFaultHandler: 接收--" + msg);
            dealHandler(msg.what, (Packet) msg.obj, FaultType.DRIVER_FAULT);
        }
    };

    private void dealHandler(int what, Packet msgPacket, FaultType faultType) {
        // Message what codes: 1 is one reply, 3 is the last reply and also carries a record, and 2
        // is a failure. Any other code is ignored.
        switch (what) {
            case 2: // 读取失败
                readCommandFail(faultType);
                break;
            case 1: // 读取成功
                readCommandSuccess(faultType, msgPacket);
                break;
            case 3: // 读取完成
                readCommandComplete(faultType, msgPacket);
                break;
            default:
                break;
        }

    }

    // 成功读取故障码
    private void readCommandSuccess(FaultType faultType, Packet msgPacket) {
        UILog.iTag(TAG, "readCommandSuccess: mData " + msgPacket.getDataStr() + " allData " + msgPacket.getAllDataStr());

        // Only a non-null result is added to the list; a null result adds nothing.
        FaultRecord faultRecord = faultHelper.covertPacketToFault(faultType, msgPacket);
        if(faultRecord!=null){
            faultItemList.add(faultRecord);
            faultAdapter.notifyDataSetChanged();
        }
    }

    // 读取故障码失败
    private void readCommandFail(FaultType faultType) {
        // A failure ends loading, and records already received stay in the list.
        ToastUtils.show(R.string.shared_para_read_fail2);
        loadingDismiss();
    }

    // 读取故障码完成
    private void readCommandComplete(FaultType faultType, Packet msgPacket) {
        UILog.iTag(TAG, "readSettingComplete: " + msgPacket.getAllDataStr());
        // The final packet is handled like a normal reply before loading is dismissed.
        readCommandSuccess(faultType, msgPacket);
        loadingDismiss();
    }


    final boolean isErFault(){
        // Type 0 means elevator faults; any other value is treated as driver faults.
        return currentFaultType == FaultType.ELEVATOR_FAULT.getValue();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UILog.iTag(TAG, "onDestroy");
        stopRead();
    }

    private void stopRead() {
        loadingDismiss();
        // Passing null removes every pending message on each handler, so no queued reply reaches
        // the list after destroy.
        mElevatorFaultHandler.removeCallbacksAndMessages(null);
        mDriverFaultHandler.removeCallbacksAndMessages(null);
        readCommandListUtils.stopReadList();
    }
}
