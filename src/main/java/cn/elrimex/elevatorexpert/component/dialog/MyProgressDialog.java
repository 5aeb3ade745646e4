/*
 * Asks whether to download a chat file message, then downloads it and shows its progress. A status
 * field drives the buttons. A positive click in PREPARE or ERROR starts the download and sets
 * LOADING, and the download callbacks move it to FINISH or ERROR. A positive click in FINISH
 * closes the dialog. A negative click closes it in every state except LOADING. The constructor
 * sets the title, the close-button flag and the click listener before the views exist;
 * initChildView then shows the file size.
 */
package cn.elrimex.elevatorexpert.component.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.progress.materialprogressbar.HorizontalProgressView;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.BaseMessage;
import cn.elrimex.elevatorexpert.http.callback.FileDownLoadObserver;
import cn.elrimex.elevatorexpert.http.requestUtil.ChatServiceUtil;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.FileUtils;

import java.io.InputStream;

public class MyProgressDialog extends MyBaseDialog {
    private static final String TAG = "MyProgressDialog";

    private HorizontalProgressView proress_bar;
    private TextView progress_tips;
    private TextView progress_size;

    private BaseMessage message;

    public enum DownloadStatus {
        PREPARE, LOADING, FINISH, ERROR
    }
    /**
     * Starts at PREPARE; the listener and the download callbacks change it.
     */
    private DownloadStatus status = DownloadStatus.PREPARE;

    public MyProgressDialog(Context context, BaseMessage message) {
        super(context);
        UILog.wTag(TAG, "MyProgressDialog: " + message.toString());
        // Runs in the constructor, so the message must be non-null; the log line before it already
        // calls toString on it.
        init(message);
    }

    @Override
    public void initPositiveEvent() {
        UILog.iTag(TAG, "initPositiveEvent");
        // Replaces the base confirm handling so a click only reaches the listener; when to dismiss
        // is decided by the status checks.
        mPositiveBtn.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
        });
    }

    private void init(BaseMessage message) {
        this.message = message;
        setCenterTitle(context.getString(R.string.shared_confirm_download_file))
                .setHideCloseBtn(true)
                .setOnClickBottomListener(new OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        UILog.wTag(TAG, "onPositiveClick: " + status);
                        // Clicks during LOADING fall through both checks and are ignored, so a
                        // second download cannot start. ERROR restarts from 0, which makes the
                        // relabeled button act as a retry.
                        if (status == DownloadStatus.PREPARE || status == DownloadStatus.ERROR) {
                            setProgress(0);
                            status = DownloadStatus.LOADING;
                            startProgress();
                        }

                        // 完成之后关闭dialog
                        if (status == DownloadStatus.FINISH) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                        // 准备 完成以及失败的时候，关闭dialog
                        if (status == DownloadStatus.PREPARE || status == DownloadStatus.FINISH
                                || status == DownloadStatus.ERROR) {
                            dismiss();
                        }
                    }
                });

    }

    @Override
    protected int getChildLayout() {
        return R.layout.my_progress_dialog;
    }

    @Override
    protected void initChildView(View childView) {
        proress_bar = childView.findViewById(R.id.proress_bar);
        progress_tips = childView.findViewById(R.id.progress_tips);
        progress_size = childView.findViewById(R.id.progress_size);
        // Reads the file size from the message given to the constructor.
        progress_size.setText(context.getString(R.string.shared_download_file_size,
                FileUtils.formatFileSize(message.getFileSize())));
    }

    public void startProgress() {
        UILog.wTag(TAG, "startProgress: " + message.toString());
        ChatServiceUtil util = new ChatServiceUtil();
        // A new ChatServiceUtil is created for each download attempt.
        util.downloadFileWithProgress(message, new FileDownLoadObserver<InputStream>() {
            @Override
            public void onDownLoadSuccess(InputStream o) {
                UILog.wTag(TAG, "onDownLoadSuccess");
                // Forces 100 whatever the last reported progress was, then relabels the positive
                // button and refreshes the dialog so the next click closes it.
                setProgress(100);
                status = DownloadStatus.FINISH;
                setPositive(context.getString(R.string.shared_download_finish));
                refreshView();
            }

            @Override
            public void onDownLoadFail(Throwable e) {
                e.printStackTrace();
                UILog.wTag(TAG, "onDownLoadFail ");
                status = DownloadStatus.ERROR;
                setPositive(context.getString(R.string.shared_retry));
                // The failure text replaces the progress text; the bar keeps its last value until
                // a retry resets it to 0.
                progress_tips.setText(context.getString(R.string.shared_download_fail));
                refreshView();
            }

            @Override
            public void onProgress(int progress, long total) {
                // Passes the reported progress straight through; total is not used.
                setProgress(progress);
            }
        });

    }

    public void setProgress(float progress) {
        UILog.wTag(TAG, "setProgress: " + progress);
        proress_bar.setProgress(progress);
        // Progress is rounded for the text, so 42.6 shows as 43. Values below 100 show the
        // progress text, and 100 or more shows the finish text.
        String progress_tip = " " + context.getString(R.string.shared_download_progress, String.valueOf(Math.round(progress)));
        String finish_tip = " " + context.getString(R.string.shared_download_finish);
        // The text change is posted to the view's message queue, while the bar value above is set
        // directly.
        progress_tips.post(() -> {
            progress_tips.setText(progress < 100 ? progress_tip : finish_tip);
        });

    }
}
