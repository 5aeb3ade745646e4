/*
 * Lists the fault record files saved on the device and marks which of them the server already
 * holds. Once the view exists, initRecordList posts to the UI thread, requests storage permission,
 * reads the local file names and sends them to the server. createFaultFileList then joins the
 * reply to those names by file name, and initRecycler builds a fresh adapter over faultFileList.
 * Tapping a row opens a driver fault screen for that file, and the row buttons upload, copy a
 * server link or delete. A successful upload or delete reloads the whole list through
 * initRecordList, and each request's callbacks dismiss the loading indicator shown before it.
 */
package cn.elrimex.elevatorexpert.fragment.fault;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.App;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.adapter.FaultFileAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.entity.fault.FaultFileRecordItem;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.http.callback.BaseObserver;
import cn.elrimex.elevatorexpert.http.requestUtil.FaultServiceUtil;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.FilePath;
import cn.elrimex.elevatorexpert.util.FileUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.fault.FaultUtils;
import cn.elrimex.elevatorexpert.util.permission.PermissionManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xuexiang.xutil.XUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 故障记录
 */
public class FaultFileRecordFragment extends BaseFragment {
    private final static String TAG = "FaultFileRecordFragment";

    /**
     * Root view inflated in onCreateView; initView searches inside it, so initView only works
     * after inflation.
     */
    private View mView;
    private RecyclerView mFaultFileRv;
    private FaultFileAdapter mAdapter;
    /**
     * Rows handed to the adapter; each reload replaces this reference with a new list, so
     * initRecycler must build a new adapter to show it.
     */
    List<FaultFileRecordItem> faultFileList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UILog.iTag(TAG, "onCreate: ");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        mView = layoutInflater.inflate(R.layout.fragment_fault_record, viewGroup, false);
        UILog.iTag(TAG, "onCreateView: ");
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UILog.iTag(TAG, "onViewCreated: ");
        // initView must run first because initRecycler, reached from initRecordList, uses
        // mFaultFileRv.
        initView();
        initRecordList();
    }

    private void initView() {
        mFaultFileRv = mView.findViewById(R.id.fault_record_recycler);
    }

    /**
     * 初始化故障列表文件名集合
     */
    final void initRecordList() {
        UILog.iTag(TAG, "初始化故障列表文件名集合");
        // On the no-local-files path this emptied list is what initRecycler displays.
        faultFileList.clear();
        // The background thread only posts back to the UI thread, so the permission request, file
        // listing and request start all run on the main thread.
        new Thread(() -> {
            XUtil.runOnUiThread(() -> {
                // The loading, listing and request below run inside the callback given to
                // PermissionManager together with the all-files storage permission.
                PermissionManager.requestPermission(getActivity(), () -> {
                    loadingShow();
                    // 获取本地故障文件名
                    List<String> localFaultFileNameList = FilePath.getLocalFaultFileNameList();
                    // 本地无文件，结束加载
                    if (localFaultFileNameList.size() == 0) {
                        // initRecycler still runs so an empty list replaces any rows from an
                        // earlier load.
                        loadingDismiss();
                        initRecycler();
                        return;
                    }
                    // 请求获取服务端文件
                    Map<String, Object> faultListParams = new HashMap<>();
                    // The server is sent the bare names under this key and answers with the
                    // matching records.
                    faultListParams.put("fileNameList", localFaultFileNameList);
                    FaultServiceUtil.getFaultList(getContext(), faultListParams, new BaseObserver<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            loadingDismiss();
                            UILog.iTag(TAG, "获取服务端文件列表成功: " + jsonObject.toString());
                            JSONArray faultList = jsonObject.getJSONArray("list");
                            // Local files with an entry in the reply are marked uploaded; files
                            // missing from it stay unmarked.
                            faultFileList = createFaultFileList(localFaultFileNameList, faultList);
                            initRecycler();
                        }

                        @Override
                        public void onFailure(Throwable e, String errorMsg) {
                            e.printStackTrace();
                            loadingDismiss();
                            // getString needs an attached fragment, so the toast and rebuild are
                            // skipped once the fragment is gone.
                            if (fragmentDestroy()) {
                                return;
                            }
                            ToastUtils.show(getString(R.string.shared_http_err, errorMsg));
                            // 获取服务端数据失败，不影响显示所有本地数据文件
                            faultFileList = createFaultFileList(localFaultFileNameList, null);
                            initRecycler();
                        }
                    });

                }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            });
        }).start();
    }

    /**
     * 生成故障列表文件名集合
     */
    final List<FaultFileRecordItem> createFaultFileList(List<String> localFaultFileNameList, JSONArray faultList) {
        // Builds one row per local name, keeping local order; for each name it scans the whole
        // server array, so cost is local count times server count. Example: names a and b with
        // reply [{filename: a, id: 7}] give a with id 7 and upload true, while b keeps the item's
        // initial values.
        List<FaultFileRecordItem> list = new ArrayList<>(localFaultFileNameList.size());
        for (String faultFileName : localFaultFileNameList) {
            FaultFileRecordItem item = new FaultFileRecordItem(faultFileName);
            // The directory string and the name are joined directly, with no separator added here.
            item.setLocalUrl(FilePath.getDirPath(FilePath.SaveDirType.ERROR_RECORDS) + faultFileName);
            if (faultList != null) {
                for (int j = 0; j < faultList.size(); j++) {
                    JSONObject faultItem = faultList.getJSONObject(j);
                    // The loop does not stop at a match, so if two server entries share a file
                    // name the later entry's id wins.
                    if (TextUtils.equals(faultFileName, faultItem.getString("filename"))) {
                        item.setId(faultItem.getInteger("id"));
                        item.setUpload(true);
                    }
                }
            }
            list.add(item);
        }
        return list;
    }

    /**
     * 初始化录入列表
     */
    final void initRecycler() {
        // Each call replaces both the layout manager and the adapter instead of updating the
        // existing ones.
        mFaultFileRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new FaultFileAdapter(faultFileList, getActivity());
        // 点击空间
        mAdapter.setListener(item -> {
            UILog.iTag(TAG, "initRecycler: 点击" + item.toString());
            // Opens the driver fault screen built from this file's name.
            FaultElevatorDriverFragment driverFragment = FaultElevatorDriverFragment.newInstance(item.getName());
            // The cast requires the host activity to be MainActivity, otherwise it throws
            // ClassCastException.
            MainActivity activity = (MainActivity) requireActivity();
            activity.addFrag(driverFragment);
        });
        // 按钮点击事件
        mAdapter.setBtnListener(new FaultFileAdapter.BtnListener<FaultFileRecordItem>() {
            @Override
            public void onUpLoad(FaultFileRecordItem item) {
                // Shown here and dismissed in either callback of the upload request.
                loadingShow();
                dealUploadFault(item);
            }

            @Override
            public void onCopyLink(FaultFileRecordItem item) {
                dealCopyLink(item);
            }

            @Override
            public void onDelete(FaultFileRecordItem item) {
                dealDeleteFault(item);
            }
        });
        mFaultFileRv.setAdapter(mAdapter);
    }

    /**
     * 上传故障文件
     */
    private void dealUploadFault(FaultFileRecordItem item) {
        UILog.iTag(TAG, "dealUploadFault: " + item.toString());
        // The file is read from the same directory path that createFaultFileList stored as the
        // local URL.
        String msg = FaultUtils.coverFaultFileToMsg(FilePath.getDirPath(FilePath.SaveDirType.ERROR_RECORDS) + item.getName());
        // Names starting with "E_" upload as the ER type and every other name as DF, for example
        // "E_x" gives ER and "D_x" gives DF.
        String type = item.getName().startsWith("E_") ? DataPattern.FaultType.ER.getValue() : DataPattern.FaultType.DF.getValue();
        // String.getBytes uses the platform default charset to encode the message.
        FaultServiceUtil.upFault(getContext(), type, item.getName(), msg.getBytes(), new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object e) {
                loadingDismiss();
                if (fragmentDestroy()) {
                    return;
                }
                ToastUtils.show(getString(R.string.shared_upload_success));
                // Reloading fetches the server list again so the uploaded flag and id of this row
                // are refreshed.
                initRecordList();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                e.printStackTrace();
                loadingDismiss();
                if (fragmentDestroy()) {
                    return;
                }
                ToastUtils.show(getString(R.string.shared_http_err, errorMsg));
            }
        });
    }

    /**
     * 复制链接点击事件
     */
    private void dealCopyLink(FaultFileRecordItem item) {
        UILog.iTag(TAG, "dealCopyLink: " + item.toString());
        ClipboardManager cm = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is the base URL chosen by App.isDebug, then a fixed path and the item's server
        // id, which createFaultFileList only sets for files found in the server reply.
        String text = getString(App.isDebug ? R.string.web_url_debug : R.string.web_url)
                + "v2/files!view.action" + "?userFile.id=" + item.getId();
        // A null label is accepted by ClipData.newPlainText; only the text matters here.
        ClipData mClipData = ClipData.newPlainText(null, text);
        cm.setPrimaryClip(mClipData);
        UILog.iTag(TAG, "dealCopyLink: " + text);
        ToastUtils.show(R.string.share_copy_link_success);
    }

    /**
     * 删除文件
     */
    private void dealDeleteFault(FaultFileRecordItem item) {
        UILog.iTag(TAG, "dealDeleteFault: " + item.toString());
        MyDialogNormal dialogNormal = new MyDialogNormal(getContext());
        // The deletion runs only when the dialog's bottom button is clicked.
        dialogNormal.setCenterContent(getString(R.string.shared_file_delete_tip)).setOnClickBottomListener(() -> {
            loadingShow();
            // For uploaded files the server record is deleted first and the local file only after
            // that succeeds, so a server failure leaves both copies in place.
            if (item.isUpload()) {
                FaultServiceUtil.deleteFault(getContext(), item.getId(), new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object e) {
                        loadingDismiss();
                        UILog.iTag(TAG, "删除成功");
                        FileUtils.deleteFile(item.getLocalUrl());
                        initRecordList();
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        loadingDismiss();
                        ToastUtils.show("删除失败：" + errorMsg);
                    }
                });
            } else {
                loadingDismiss();
                // Files never uploaded are removed locally with no request.
                FileUtils.deleteFile(item.getLocalUrl());
                initRecordList();
            }
        }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UILog.iTag(TAG, "onDestroy: ");
    }
}
