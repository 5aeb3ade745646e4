/*
 * Shows one lift check report: the document details passed in as arguments, then the run counts,
 * up to three fault codes, a result list combining the current and last report, and the signature
 * image, all read from the current report file each time the fragment starts. The save button
 * reads two drive parameters in a chained pair of callbacks, stores them in the report and renames
 * it from ".recording" to ".record" to mark it finished. Once finished, the more menu asks a
 * server for a PDF download or share link built from the combined report and the signature file.
 * Signature data arrives as a sticky SignEvent and is written to or deleted from the signature
 * file, which refreshes the image.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheckdoc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.SignActivity;
import cn.elrimex.elevatorexpert.adapter.ItemAdapter;
import cn.elrimex.elevatorexpert.adapter.liftcheckdoc.AdapterLiftCheckReportDetail;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogSelector;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftCheckDoc;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftCheckDocShareResult;
import cn.elrimex.elevatorexpert.entity.liftcheckdoc.LiftTestReport;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.BaseFaultPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternDF;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternER;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.eventBus.SignEvent;
import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;
import cn.elrimex.elevatorexpert.http.callback.BaseObserver;
import cn.elrimex.elevatorexpert.http.requestUtil.LiftCheckUtil;
import cn.elrimex.elevatorexpert.util.CommandSendUtils;
import cn.elrimex.elevatorexpert.util.CopyUtils;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.FilePath;
import cn.elrimex.elevatorexpert.util.FileUtils;
import cn.elrimex.elevatorexpert.util.GsonUtils;
import cn.elrimex.elevatorexpert.util.NetUtil;
import cn.elrimex.elevatorexpert.util.TimeUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.liftcheck.LiftCheckReportHelper;
import cn.elrimex.elevatorexpert.util.liftcheck.LiftCheckReportRepository;

import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.file.FileIOUtils;

import io.reactivex.Observer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiftCheckReportDetailFragment extends BaseFragment {

    private static final String TAG = "LiftCheckReportListFragment";

    // PARA
    public static final String PARA_LAST_REPORT_PATH = "para_last_report_path";

    private Context mContext;

    /**
     * Built with this fragment and used only by saveAndSealReport to read the two parameters whose
     * values are saved with the finished report.
     */
    private final CommandSendUtils sendUtils = new CommandSendUtils(this);

    /**
     * The adapter is given this same list instance, so updateResultUIData refills it in place
     * rather than replacing it.
     */
    private final List<LiftTestReport.ReportResult> detailList = new ArrayList<>();

    //data
    private String lastReportPath;
    private LiftCheckDoc liftCheckDoc;


    //ui
    private TextView mDocNameTv;
    private TextView mDocAddressTv;
    private TextView mDocFloorTv;
    private TextView mDocWeightTv;
    private TextView mModifyTimeTv;

    private TextView mRunCountTv;
    private TextView mRunTimeTv;
    private TextView mFaultCountTv;

    private TextView mFaultTv1;
    private TextView mFaultTv2;
    private TextView mFaultTv3;

    private AppCompatImageView mSighImg;
    private AppCompatButton mSaveBtn;

    // rv
    private AdapterLiftCheckReportDetail mContentAdapter;

    /**
     * Packs the document as a Serializable under "para_lift_check_doc" and the previous report
     * path under PARA_LAST_REPORT_PATH; onCreate reads both keys back.
     */
    public static LiftCheckReportDetailFragment newInstance(LiftCheckDoc liftCheckDoc,
                                                      String lastReportPath) {
        LiftCheckReportDetailFragment fragment = new LiftCheckReportDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("para_lift_check_doc", liftCheckDoc);
        bundle.putString(PARA_LAST_REPORT_PATH, lastReportPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        if (getArguments() != null) {
            liftCheckDoc = (LiftCheckDoc) getArguments().getSerializable("para_lift_check_doc");
            lastReportPath = getArguments().getString(PARA_LAST_REPORT_PATH, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lift_check_report_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        EventUtils.initEventBus(this);
    }

    /**
     * Refreshing here rather than once in onViewCreated means the screen is re-read from the
     * report file whenever it becomes visible again, for example after returning from
     * SignActivity.
     */
    @Override
    public void onStart() {
        super.onStart();
        updateUIData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEvent(this);
    }

    private void initView(View view) {
        initDocView(view);
        initRunView(view);
        initFaultView(view);
        initSignView(view);
        //save btn
        mSaveBtn = view.findViewById(R.id.lcr_detail_save_btn);
        mSaveBtn.setOnClickListener(this::onSaveBtnClick);
        // more btn
        final AppCompatButton moreButton = view.findViewById(R.id.lcr_detail_more_btn);
        moreButton.setOnClickListener(this::onMoreClick);
        //rv
        initRv(view);
    }

    private void initDocView(View view) {
        mDocNameTv = view.findViewById(R.id.lcr_detail_name);
        mDocAddressTv = view.findViewById(R.id.lcr_detail_address);
        mDocFloorTv = view.findViewById(R.id.lcr_detail_floor);
        mDocWeightTv = view.findViewById(R.id.lcr_detail_weight);
        mModifyTimeTv = view.findViewById(R.id.lcr_detail_modify_time);
    }

    private void initRunView(View view) {
        mRunCountTv = view.findViewById(R.id.lcr_detail_run_count_value);
        mRunTimeTv = view.findViewById(R.id.lcr_detail_run_time_value);
        mFaultCountTv = view.findViewById(R.id.lcr_detail_fault_count_value);
    }

    private void initFaultView(View view) {
        mFaultTv1 = view.findViewById(R.id.lcr_detail_fault_tv1);
        mFaultTv2 = view.findViewById(R.id.lcr_detail_fault_tv2);
        mFaultTv3 = view.findViewById(R.id.lcr_detail_fault_tv3);
        // Each fault view opens the explanation for whatever code it currently shows, so the
        // lookup depends on the text set by updateFaultUIData.
        mFaultTv1.setOnClickListener(v -> showFaultDialog(mFaultTv1.getText().toString()));
        mFaultTv2.setOnClickListener(v -> showFaultDialog(mFaultTv2.getText().toString()));
        mFaultTv3.setOnClickListener(v -> showFaultDialog(mFaultTv3.getText().toString()));
    }

    /**
     * "--" marks an empty slot and does nothing; codes matching neither the ER nor the DF prefix
     * are also ignored without a message.
     */
    private void showFaultDialog(String faultCode) {
        if(TextUtils.equals(faultCode, "--")) {
            return;
        }

        if(faultCode.startsWith(DataPattern.FaultType.ER.getValue())) {
            String erKey, erSubKey = "";
            // The code is split on dots: with three parts the first is the map key and the third
            // the sub key, so a code "X.3.7" looks up "X" with sub key "7"; with any other part
            // count the sub key stays empty.
            String[] codeArr = faultCode.split("\\.");
            erKey = codeArr[0];
            if(codeArr.length == 3) {
                erSubKey = codeArr[2];
            }
            final BaseFaultPattern erFaultPattern = DataPattern.getInstance().getErMap().get(erKey);
            if(erFaultPattern == null) {
                ToastUtils.show(getString(R.string.fault_code_no_exist, faultCode));
                return;
            }
            new DialogUtils().showFaultExplainDialog(getContext(), erFaultPattern, erSubKey);
        }
        else if(faultCode.startsWith(DataPattern.FaultType.DF.getValue())) {
            // DF codes are looked up by the full shown text, not split.
            final BaseFaultPattern dfFaultPattern = DataPattern.getInstance().getDfMap().get(faultCode);
            if(dfFaultPattern == null) {
                ToastUtils.show(getString(R.string.fault_code_no_exist, faultCode));
                return;
            }
            new DialogUtils().showFaultExplainDialog(getContext(), dfFaultPattern);
        }
    }

    private void initSignView(View view) {
        mSighImg = view.findViewById(R.id.lcr_detail_sign_img);
        mSighImg.setOnClickListener(this::onSignClick);
    }

    private void initRv(View view) {
        RecyclerView rv = view.findViewById(R.id.lcr_detail_result_content_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mContentAdapter = new AdapterLiftCheckReportDetail(detailList, getContext());
        rv.setAdapter(mContentAdapter);
    }

    /**
     * Everything is read from the file at the current report path, not from the arguments; if no
     * snapshot can be read, every view keeps its previous content and the save button state is not
     * updated.
     */
    private void updateUIData() {
        final LiftTestReport liftTestReport = LiftCheckReportRepository.readReportSnapshot(LiftCheckReportHelper.getCurrReportPath());
        Log.i(TAG, "updateUIData: " + liftTestReport);
        if(liftTestReport == null) {
            return;
        }
        updateDocUIData(liftTestReport);
        updateRunUIData(liftTestReport);
        updateFaultUIData(liftTestReport);
        updateResultUIData(liftTestReport);
        updateSignImg();
        updateBtnState();
    }

    private void updateDocUIData(LiftTestReport liftTestReport) {
        mDocNameTv.setText(liftCheckDoc.getName());
        mDocAddressTv.setText(liftCheckDoc.getAddress());
        mDocFloorTv.setText(liftCheckDoc.getFloor());
        mDocWeightTv.setText(liftCheckDoc.getRatedLoadUnit());
        // The document fields come from the argument object, while only the modify time comes from
        // the report snapshot.
        mModifyTimeTv.setText(TimeUtils.getTime(liftTestReport.getModifyTime(), TimeUtils.SimpleDateFormatType.FORMAT_1));
    }

    private void updateRunUIData(LiftTestReport liftTestReport) {

        if(liftTestReport == null)
            return;
        final LiftTestReport.RunPara runPara = liftTestReport.getRunPara();
        if(runPara == null)
            return;
        mRunCountTv.setText(runPara.getRunCount());
        mRunTimeTv.setText(runPara.getRunTime());
    }

    private void updateFaultUIData(LiftTestReport liftTestReport) {

        if(liftTestReport == null)
            return;
        final LiftTestReport.RunPara runPara = liftTestReport.getRunPara();
        if(runPara != null) {
            mFaultCountTv.setText(runPara.getFaultCount());
        }
        // Slot i of the report's fault list always goes to text view i, so a null or unmatched
        // entry leaves that view unchanged instead of shifting later faults up.
        TextView[] faultTvArr = new TextView[]{mFaultTv1, mFaultTv2, mFaultTv3};
        Collection<PatternER> allErFaultList = DataPattern.getInstance().getErMap().values();
        Collection<PatternDF> allDfFaultList = DataPattern.getInstance().getDfMap().values();
        List<LiftTestReport.FaultInfo> faultInfoList = liftTestReport.getFaultList();
        // At most three faults are shown; shorter lists fill only the first views.
        for(int i = 0; (i < 3 && i < faultInfoList.size()); i++) {
            final LiftTestReport.FaultInfo faultInfo = faultInfoList.get(i);
            if(faultInfo == null) {
                continue;
            }

            String faultCode = null;
            // ER patterns are searched first by matching index; only if none matches is the DF
            // table searched.
            for(PatternER f: allErFaultList) {
                if(!TextUtils.equals(f.getIndex(), faultInfo.getIndex())) {
                    continue;
                }
                // A sub value that is not an integer or is "0" shows the plain code; otherwise,
                // with sub value 5 for example, the code comes from getSubKey(0, 5).
                if(!DataUtil.isInteger(faultInfo.getSub0()) || TextUtils.equals(faultInfo.getSub0(),"0")) {
                    faultCode = f.getShowCode();
                }
                else {
                    faultCode = f.getSubKey(0, Integer.parseInt(faultInfo.getSub0()));
                }
                break;
            }
            if(faultCode == null) {
                for(PatternDF f: allDfFaultList) {
                    if(!TextUtils.equals(f.getIndex(), faultInfo.getIndex())) {
                        continue;
                    }
                    faultCode = f.getShowCode();
                    break;
                }
            }
            if(faultCode == null) {
                continue;
            }
            faultTvArr[i].setText(faultCode);
        }
    }

    private void updateResultUIData(LiftTestReport liftTestReport) {
        // Combining the current and last reports runs off the main thread. The list the adapter
        // shows is refilled and the adapter notified on the UI thread.
        new Thread(() -> {

            // The previous report is read fresh from lastReportPath on this worker thread; if
            // combining yields null the list is left as it was.
            LiftTestReport combineLiftTestReport = LiftCheckReportRepository.combineCurrAndLastReport(liftTestReport, LiftCheckReportRepository.readReportSnapshot(lastReportPath));

            if(combineLiftTestReport == null)
                return;

            XUtil.runOnUiThread(() -> {
                detailList.clear();
                detailList.addAll(combineLiftTestReport.getReportList());
                mContentAdapter.notifyDataSetChanged();
            });

        }).start();
    }

    private void updateSignImg() {
        new Thread(() -> {
            // decodeFile returns null when the signature file is missing or unreadable, which
            // clears the image.
            final Bitmap signBitmap = BitmapFactory.decodeFile(FilePath.getLiftCheckSignPath(LiftCheckReportHelper.getCurrReportPath()));
            XUtil.runOnUiThread(() -> {
                mSighImg.setImageBitmap(signBitmap);
            });
        }).start();
    }

    private void updateBtnState() {
        // Save is enabled only while the current report is not yet finished; after finishReport
        // succeeds the path changes and this disables it.
        mSaveBtn.setEnabled(!LiftCheckReportRepository.reportIsFinish(LiftCheckReportHelper.getCurrReportPath()));
    }

    private void onSaveBtnClick(View view) {
        MyDialogNormal myDialogNormal = new MyDialogNormal(getContext());
        // Confirming the dialog runs saveAndSealReport; cancelling does nothing.
        myDialogNormal.setLeftContent(getString(R.string.lc_report_finish_save_tip))
        .setOnClickBottomListener(this::saveAndSealReport).show();
    }

    private void onMoreClick(View view) {
        MyDialogSelector<ItemAdapter> myDialogSelector = new MyDialogSelector<>(getContext(), ItemAdapter.class);
        myDialogSelector.setList(Arrays.asList(
                getString(R.string.lc_report_down),
                getString(R.string.lc_report_copy_link)))
                .setCenterTitle(getString(R.string.share_more))
                .setHideBottomButtons(true)
                .show();
        // Position 0 is the download item and any other position the copy link item, matching the
        // list order above. If the report is not finished, a tip is shown and the dialog stays
        // open.
        myDialogSelector.getAdapter().setItemListener(position -> {
            String reportPath = LiftCheckReportHelper.getCurrReportPath();
            if(!LiftCheckReportRepository.reportIsFinish(reportPath)) {
                ToastUtils.showLong(R.string.lc_cmn_more_tip);
                return;
            }
            if(position == 0) {
                onDownReportClick();
            }
            else {
                onCopyLinkClick();
            }
            myDialogSelector.dismiss();
        });
    }

    private void onSignClick(View view) {
        // A finished report cannot be re-signed; tapping the image then does nothing.
        if(LiftCheckReportRepository.reportIsFinish(LiftCheckReportHelper.getCurrReportPath())) { // 已完成
            return;
        }
        startActivity(new Intent(requireContext(), SignActivity.class));
    }

    private void saveAndSealReport() {
        Log.i(TAG, "保存并封存报告");
        String reportPath = LiftCheckReportHelper.getCurrReportPath();
        // Returns before showing the loading view when the report cannot yet be finished, so
        // nothing is read or saved.
        if(!LiftCheckReportRepository.reportEnableFinish(reportPath)) {
            return;
        }
        try {
            loadingShow();
            PatternParam P450 = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.U4_00.getValue());
            if(P450 != null) {
                // U4_00 is read first and U4_01 inside its callback, so both values are at hand
                // before the run data is saved. If either parameter is missing from the map,
                // nothing is saved and the report is not finished. The loading view stays until
                // then.
                sendUtils.readParaCommand(P450, packet450 -> {
                    PatternParam P451 = DataPattern.getInstance().getParaMap().get(ParaCommand.ParamType.U4_01.getValue());
                    if(P451 == null) {
                        loadingDismiss();
                        return;
                    }
                    sendUtils.readParaCommand(P451, packet451 -> {
                        int data450 = packet450.getDataInt();
                        int data451 = packet451.getDataInt();
                        LiftCheckReportRepository.saveFinishRunPara(LiftCheckReportHelper.getCurrReportPath(), data450, data451);
                        // The finished file name is derived by swapping the ".recording" suffix
                        // for ".record"; if the path contains no ".recording" the target equals
                        // the source path.
                        String finishReportPath = reportPath.replace(".recording", ".record");
                        boolean result = LiftCheckReportRepository.finishReport(reportPath, finishReportPath);
                        if(result) {
                            // Only on success does the current path move to the finished file, so
                            // later reads, the button state and the sign check all see the
                            // finished report.
                            LiftCheckReportHelper.setCurrReportPath(finishReportPath);
                        }
                        updateBtnState();
                        loadingDismiss();
                    });
                });
            }
            else {
                loadingDismiss();
            }
        }
        catch (Exception e) {
            // This catch covers only the synchronous part; exceptions inside the read callbacks
            // run later and are not caught here.
            e.printStackTrace();
            loadingDismiss();
        }
    }

    private void onDownReportClick() {
        // The loading view shown by dealRequestShareLink is dismissed in both callbacks; on
        // success the download URL is opened in a browser.
        dealRequestShareLink(new BaseObserver<LiftCheckDocShareResult>() {
            @Override
            public void onSuccess(LiftCheckDocShareResult liftCheckDocShareResult) {
                Log.i(TAG, "获取下载链接成功: " + liftCheckDocShareResult);
                NetUtil.openBrowser(mContext, liftCheckDocShareResult.getDownloadPdfUrl());
                loadingDismiss();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                e.printStackTrace();
                Log.i(TAG, "获取下载链接失败");
                loadingDismiss();
            }
        });
    }

    private void onCopyLinkClick() {
        dealRequestShareLink(new BaseObserver<LiftCheckDocShareResult>() {
            @Override
            public void onSuccess(LiftCheckDocShareResult liftCheckDocShareResult) {
                Log.i(TAG, "获取分享链接成功: " + liftCheckDocShareResult);
                // On success the share URL is put on the clipboard instead of being opened.
                CopyUtils.copy(mContext, liftCheckDocShareResult.getSharePdfUrl());
                loadingDismiss();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                e.printStackTrace();
                Log.i(TAG, "获取分享链接失败");
                loadingDismiss();
            }
        });
    }

    /**
     * Sends the document id, the combined current and last report as JSON and the signature file
     * of the current report; the caller's observer must dismiss the loading view shown here.
     */
    private void dealRequestShareLink(Observer<BaseResponse<LiftCheckDocShareResult>> observer) {
        loadingShow();
        long docId = liftCheckDoc.getId();
        File signFile = new File(FilePath.getLiftCheckSignPath(LiftCheckReportHelper.getCurrReportPath()));
        LiftTestReport liftTestReport = LiftCheckReportRepository.combineCurrAndLastReport(LiftCheckReportRepository.readReportSnapshot(LiftCheckReportHelper.getCurrReportPath()), LiftCheckReportRepository.readReportSnapshot(lastReportPath));
        String liftTestReportJson = GsonUtils.toJson(liftTestReport);
        LiftCheckUtil.requestShareDocLink(getContext(), docId, liftTestReportJson, signFile, observer);
    }

    /**
     * Sticky delivery on the main thread lets a signature posted while this fragment was stopped
     * still reach it once it re-registers. Only DEAL_SIGN_DATA events are handled, and a null
     * payload becomes an empty string, which deletes the signature.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBalanceParaEventMsg(SignEvent event) {
        Log.i(TAG, "接到SignEvent事件");
        if(event.methodName == SignEvent.SignMethod.DEAL_SIGN_DATA) {
            String signData;
            if(event.obj != null) {
                signData = event.obj.toString();
            }
            else {
                signData = "";
            }
            dealSignData(signData);
        }
    }

    private void dealSignData(String signData) {
        // Deletion runs on the calling thread and then reloads the image, which clears it because
        // the file is gone.
        if(TextUtils.isEmpty(signData)) {
            // 删除签名文件
            FileUtils.deleteFile(FilePath.getLiftCheckSignPath(LiftCheckReportHelper.getCurrReportPath()));
            updateSignImg();
        }
        else {
            // 保存签名文件
            new Thread(() -> {
                // The payload is decoded as Base64 without line wrapping and written off the main
                // thread; the image is refreshed on the UI thread only after the write.
                byte[] signByte = Base64.decode(signData, Base64.NO_WRAP);
                FileIOUtils.writeFileFromBytesByChannel(FilePath.getLiftCheckSignPath(LiftCheckReportHelper.getCurrReportPath()), signByte);
                XUtil.runOnUiThread(this::updateSignImg);
            }).start();
        }
    }
}
