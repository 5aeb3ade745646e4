/*
 * Runs one chat conversation with a single contact: it pages history from the server, sends text,
 * audio, image, video and parameter-file messages, and shows send status in a RecyclerView. It
 * also reads every parameter and then the fault records from the connected device, saves them to a
 * file and sends that file. It can write a received parameter file back to the device. Device
 * reads and writes report through three main-looper Handlers. Those Handlers share
 * readParaAndFaultContents, faultRawDataBuilder and mProgressDialog, so a read run must finish or
 * fail before the next one starts.
 */
package cn.elrimex.elevatorexpert.fragment.chat.onlineSend;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.elrimex.elevatorexpert.App;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.adapter.ItemAdapter;
import cn.elrimex.elevatorexpert.adapter.MySelectAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.service.DeviceServiceUtils;
import cn.elrimex.elevatorexpert.component.dialog.MyBaseDialog;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogContactForward;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogProgress;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogSelector;
import cn.elrimex.elevatorexpert.component.dialog.MyProgressDialog;
import cn.elrimex.elevatorexpert.config.PwdConfig;
import cn.elrimex.elevatorexpert.entity.BaseMessageResult;
import cn.elrimex.elevatorexpert.entity.Contact;
import cn.elrimex.elevatorexpert.entity.ContactForward;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.eventBus.WebSocketEvent;
import cn.elrimex.elevatorexpert.fragment.chat.CameraActivity;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.adapter.ChatAdapter;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.BaseMessage;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.ImageViewInfo;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.MsgSendStatus;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.UnReadMsgResult;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.factory.DefaultMessageFactory;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.preview.PreviewBuilder;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.util.ChatUiHelper;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.util.PictureFileUtil;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.widget.MediaManager;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.widget.RecordButton;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.widget.StateButton;
import cn.elrimex.elevatorexpert.http.callback.BaseObserver;
import cn.elrimex.elevatorexpert.http.requestUtil.ChatServiceUtil;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.FilePath;
import cn.elrimex.elevatorexpert.util.FileUtils;
import cn.elrimex.elevatorexpert.util.ReadCommandListUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.WidgetUtils;
import cn.elrimex.elevatorexpert.util.WriteParamListUtils;
import cn.elrimex.elevatorexpert.util.mmkv.ChatMMKV;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;
import cn.elrimex.elevatorexpert.util.permission.PermissionManager;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also consumes touches that reach its root view through onTouch, and refreshes history through
 * the SwipeRefreshLayout pull gesture.
 */
public class OnlineSendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {

    /**
     * Base download URL, picked by App.isDebug, ending in "?id=" so a caller appends a file id
     * directly.
     */
    public final static String REMOTE_URl = App.getAppContext().getString(App.isDebug ? R.string.web_url_debug : R.string.web_url) + "dataDownload!downloadById.action" + "?id=";

    private final String TAG = "OnlineSendFragment";

    public static final int REQUEST_CODE_IMAGE = 0;
    public static final int REQUEST_CODE_VIDEO = 1111;
    public static final int REQUEST_CODE_CAMERA = 2222;
    /**
     * Static, so all instances see the same id of the open conversation; it is set from the
     * contact in onCreate, reset to 0 in onDestroy, and compared against in forwardOnHttp.
     */
    public static Integer mTargetId = 0;
    private static final String TARGET_ARG = "TARGET";
    /**
     * Lines collected during a device read run: "code,value" parameter lines, then a "###"
     * separator, then one line per fault record; it is rebuilt by readParamsCommands and cleared
     * on any read failure.
     */
    private List<String> readParaAndFaultContents;
    private final List<LocalMedia> mSelectList = new ArrayList<>();
    private RelativeLayout mRlBottomLayout;
    private LinearLayout mLlContent;
    private RecyclerView mRvChat;
    private EditText mEtContent;

    private ImageView mIvAdd;
    private ImageView mIvAudio;
    private StateButton mBtnSend;
    private RecordButton mBtnAudio;
    private LinearLayout mLlAdd;
    private ChatUiHelper mUiHelper;
    private Contact targetContact;
    private BaseMessage currentMsg;
    private SwipeRefreshLayout mSwipeRefresh;
    private LinearLayoutManager linearLayoutManager;
    private ImageView ivAudioOld;
    private BaseMessage msgAudioOld;
    private DefaultMessageFactory mMsgFactory;
    private KProgressHUD kProgressHUD;
    private ChatAdapter chatAdapter;
    private TextView mTargetInfoTv1, mTargetInfoTv2;
    private Context mContext;
    /**
     * Both helpers are built with this fragment and drive the sequential device write and read
     * lists whose results arrive in the Handlers below.
     */
    private final WriteParamListUtils writeParamListUtils = new WriteParamListUtils(this);
    private final ReadCommandListUtils readCommandListUtils = new ReadCommandListUtils(this);
    private MyDialogProgress mProgressDialog;
    private final DialogUtils dialogUtils = new DialogUtils();
    /**
     * Accumulates fault reply data across several packets until one fault record is complete; see
     * readFaultSuccess.
     */
    private final StringBuilder faultRawDataBuilder = new StringBuilder();
    private View view;

    /**
     * The contact travels as a Serializable argument so it survives fragment re-creation; onCreate
     * reads it back.
     */
    public static OnlineSendFragment newInstance(Contact param) {
        OnlineSendFragment fragment = new OnlineSendFragment();
        Bundle args = new Bundle();
        args.putSerializable(TARGET_ARG, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            initChatParam();
        }
    }

    /**
     * Must run before onViewCreated, because initView and initEvent read mTargetId and
     * targetContact. RegInfoMMKV.getUserId() must hold a value Integer.parseInt accepts, or the
     * factory cannot be built.
     */
    private void initChatParam() {
        targetContact = (Contact) getArguments().getSerializable(TARGET_ARG);
        UILog.wTag(TAG, "当前聊天对象--" + targetContact.toString());
        mTargetId = targetContact.getId();
        // Every message created by this factory carries the local user as sender and the current
        // contact as receiver, so sends and resends need no extra addressing.
        mMsgFactory = new DefaultMessageFactory.Builder()
                .setFromUserId(Integer.parseInt(RegInfoMMKV.getUserId()))
                .setToUserId(mTargetId)
                .build();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in the view field because the init methods look up children
        // through it.
        view = inflater.inflate(R.layout.fragment_chat_online_send, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registers onTouch on the root, which returns true so touches that reach the root are not
        // passed on.
        view.setOnTouchListener(this);
        mContext = view.getContext();
        initView();
        initEvent();
        initChatUi();
        initAdapterListener();
        initWaitDialog();
        // Shows the spinner before the first page loads; onResume then calls getMsgByPage, whose
        // success and failure callbacks both clear it.
        mSwipeRefresh.setRefreshing(true);
        EventUtils.initEventBus(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UILog.iTag(TAG, "onResume");
        // Runs on every resume and passes the id of the oldest loaded message. The first resume
        // therefore loads the newest page, and later resumes load the next older page.
        getMsgByPage();
    }

    @Override
    public void onStop() {
        super.onStop();
        UILog.wTag(TAG, "onStop");
        mUiHelper.hideSoftInput();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UILog.wTag(TAG, "onDestroy");
        // Clears the shared static id so forwardOnHttp and other readers no longer match this
        // contact after the screen is gone.
        mTargetId = 0;
        EventUtils.unregisterEvent(this);
        //移除所有的读写回调
        mReadParamHandler.removeCallbacksAndMessages(null);
        mFaultHandler.removeCallbacksAndMessages(null);
        mWriteParamHandler.removeCallbacksAndMessages(null);
        readCommandListUtils.stopReadList();
        writeParamListUtils.stopWriteParamList();
    }

    /**
     * Must run before initEvent and initChatUi, which use the text views, buttons and adapter
     * looked up here.
     */
    public void initView() {
        mLlContent = view.findViewById(R.id.llContent);
        mRvChat = view.findViewById(R.id.rv_chat_list);
        mEtContent = view.findViewById(R.id.et_content);
        mRlBottomLayout = view.findViewById(R.id.bottom_layout);
        mIvAdd = view.findViewById(R.id.ivAdd);
        mBtnSend = view.findViewById(R.id.btn_send);
        mIvAudio = view.findViewById(R.id.ivAudio);
        mBtnAudio = view.findViewById(R.id.btnAudio);
        // The record button needs both ids so the audio files it produces belong to this
        // conversation; mTargetId was already set in onCreate.
        mBtnAudio.setFromUserId(RegInfoMMKV.getUserId());
        mBtnAudio.setToUserId(String.valueOf(mTargetId));
        mLlAdd = view.findViewById(R.id.llAdd);
        mTargetInfoTv1 = view.findViewById(R.id.contact_title1);
        mTargetInfoTv2 = view.findViewById(R.id.contact_title2);
        mSwipeRefresh = view.findViewById(R.id.swipe_chat);
        // The adapter starts empty; getMsgByPage prepends history pages and addMessage or
        // getMessageUpdate append new items.
        chatAdapter = new ChatAdapter(new ArrayList<>());
        linearLayoutManager = new LinearLayoutManager(mContext);
        mRvChat.setLayoutManager(linearLayoutManager);
        mRvChat.setAdapter(chatAdapter);
        mSwipeRefresh.setOnRefreshListener(this);
    }

    /**
     * Wires the bottom panel's action buttons and fills the header with the contact's display
     * name.
     */
    private void initEvent() {
        mBtnSend.setOnClickListener(this::clickSendBtn);
        view.findViewById(R.id.rlPhoto).setOnClickListener(this::clickPhotoBtn);
        view.findViewById(R.id.rlVideo).setOnClickListener(this::clickVideoBtn);
        view.findViewById(R.id.rlCamera).setOnClickListener(this::clickCameraBtn);
        view.findViewById(R.id.rlParameter).setOnClickListener(this::clickFaultParamBtn);
        view.findViewById(R.id.rlLocalPara).setOnClickListener(this::clickLocalPramBtn);
        view.findViewById(R.id.complainBtn).setOnClickListener(this::complain);

        mTargetInfoTv1.setText(targetContact.getNickOrName());
        // A phone number is preferred and made tappable through Linkify; without a phone the email
        // is shown as plain text.
        if (!TextUtils.isEmpty(targetContact.getPhone())) {
            mTargetInfoTv2.setAutoLinkMask(Linkify.PHONE_NUMBERS);
            mTargetInfoTv2.setLinkTextColor(getContext().getResources().getColor(R.color.btn_blue1));
            mTargetInfoTv2.setText(targetContact.getPhone());
        } else {
            mTargetInfoTv2.setText(targetContact.getEmail());
        }
    }

    /**
     * ChatUiHelper coordinates the input row, soft keyboard, add panel and audio button, so the
     * bindings must reference the views found in initView.
     */
    private void initChatUi() {
        mUiHelper = ChatUiHelper.with(requireActivity());
        mUiHelper.bindContentLayout(mLlContent)
                .bindttToSendButton(mBtnSend)
                .bindEditText(mEtContent)
                .bindBottomLayout(mRlBottomLayout)
                .bindAddLayout(mLlAdd)
                .bindToAddButton(mIvAdd)
                .bindAudioBtn(mBtnAudio)
                .bindAudioIv(mIvAudio);

        // When the list's bottom edge moves up, for example as the keyboard opens, it scrolls to
        // the last message after the layout pass. The post defers this so it happens after the new
        // layout; an empty adapter is skipped so no -1 position is requested.
        mRvChat.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (bottom < oldBottom) {
                mRvChat.post(() -> {
                    if (chatAdapter.getItemCount() > 0) {
                        mRvChat.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                    }
                });
            }

        });
        // Touching the list closes the add panel and keyboard; returning false still lets the list
        // scroll and handle clicks.
        mRvChat.setOnTouchListener((v, event) -> {
            mUiHelper.hideBottomLayout(false);
            mUiHelper.hideSoftInput();
            mEtContent.clearFocus();
            return false;
        });
        // 录音结束后发送语音消息
        mBtnAudio.setOnFinishedRecordListener((audioPath, time) -> {
            // A recording is sent only if its file exists on disk, so an aborted or empty
            // recording produces no message.
            if (FileUtils.isFileExist(audioPath)) {
                sendFile(mMsgFactory.createAudioMessage(audioPath));
            }
        });
    }

    /**
     * Dispatches child clicks by view id: the fail icon offers a resend, while the picture, video
     * area, audio bubble and parameter file each open their own preview.
     */
    private void initAdapterListener() {
        chatAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            BaseMessage msg = chatAdapter.getItem(position);
            int viewId = view.getId();
            UILog.iTag(TAG, "点击聊天记录: position--" + position + " viewId--" + viewId + " " + msg.toString());
            if (viewId == R.id.chat_item_fail) {
                showResendMessageDialog(msg, position);
            } else if (viewId == R.id.bivPic) {
                previewImage(position, msg);
            } else if (viewId == R.id.chat_item_layout_content) {
                previewVideo(position, msg);
            } else if (viewId == R.id.rlAudio) {
                previewAudio(msg, view);
            } else if (viewId == R.id.paraFile) {
                previewParaFile(msg);
            }
        });

        // Stores the long-pressed message in currentMsg, which showForwardDialog later forwards.
        // Received local or fault parameter files get the import menu. Received changed-parameter
        // files get the write menu. Everything else, including anything this user sent, only gets
        // Forward.
        chatAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            currentMsg = chatAdapter.getItem(position);
            UILog.iTag(TAG, "长按聊天记录:" + position + " " + currentMsg.toString());
            if (!currentMsg.isSend() &&
                    (currentMsg.getType() == DefaultMessageFactory.MsgType.MSG_PARA_LOCAL.getType() || currentMsg.getType() == DefaultMessageFactory.MsgType.MSG_PARA_FAULT.getType())) {
                showReceivedOriParaDialog(currentMsg);
            } else if (!currentMsg.isSend() && currentMsg.getType() == DefaultMessageFactory.MsgType.MSG_PARA_CHANGE.getType()) {
                showReceivedModifyParaDialog(currentMsg);
            } else {
                showOtherMsgDialog();
            }
            return false;
        });
    }

    /**
     * Resending happens only after the user confirms; dismissing the dialog leaves the message in
     * its failed state.
     */
    private void showResendMessageDialog(BaseMessage msg, int position) {
        UILog.iTag(TAG, "showResendMessageDialog");
        final MyDialogNormal dialog = new MyDialogNormal(mContext);
        dialog.setCenterContent(getString(R.string.chat_send_resend))
                .setOnClickBottomListener(() -> {
                    reSendMessage(msg, position);
                    dialog.dismiss();
                })
                .show();
    }

    private void reSendMessage(BaseMessage msg, int position) {
        // The message is already in the list, so it is only re-flagged as sending and re-posted,
        // not added again. Only MSG_TEXT goes through sendTextOnHttp; every other type is uploaded
        // as a file.
        msg.setSentStatus(MsgSendStatus.SENDING);
        chatAdapter.notifyItemChanged(position);
        // 判断消息类型
        if (msg.getType() == DefaultMessageFactory.MsgType.MSG_TEXT.getType()) {
            sendTextOnHttp(msg);
        } else {
            sendFileOnHttp(msg);
        }
    }

    /**
     * The on-screen bounds of the thumbnail are passed so the preview can animate from it; a
     * single image is shown at index 0.
     */
    private void previewImage(int position, BaseMessage msg) {
        UILog.iTag(TAG, "previewImage");
        ImageViewInfo imageViewInfo = computeBoundsBackward(msg, position);
        PreviewBuilder.from(this)
                .setImg(imageViewInfo)
                .setCurrentIndex(0)
                .setSingleFling(true)
                .setProgressColor(R.color.xui_config_color_main_theme)
                .setType(PreviewBuilder.IndicatorType.Number)
                .start();
    }


    /**
     * After MANAGE_EXTERNAL_STORAGE is granted, a progress dialog built around the message
     * performs the download. Touching outside it does not cancel it.
     */
    private void showDownloadDialog(BaseMessage msg) {

        PermissionManager.requestPermission(getActivity(), () -> {
            UILog.wTag(TAG, "granted: " + msg.toString());
            MyProgressDialog downloadDialog = new MyProgressDialog(mContext, msg);
            downloadDialog.show();
            downloadDialog.setCanceledOnTouchOutside(false);
        }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    private void previewVideo(int position, BaseMessage msg) {
        UILog.wTag(TAG, "previewVideo: " + msg.toString());
        // A local file path that exists means the video is played at once; otherwise the download
        // dialog is shown first.
        String videoPath = msg.getFilePath();
        //文件不存在 则下载 存在则播放
        if (!FileUtils.isFileExist(videoPath)) {
            msg.setFilePath(videoPath);
            showDownloadDialog(msg);
        } else {
            ImageViewInfo imageViewInfo = getVideoInfo(msg, position);
            PreviewBuilder.from(this)
                    .setImg(imageViewInfo)
                    .setCurrentIndex(0)
                    .setSingleFling(true)
                    .setProgressColor(R.color.xui_config_color_main_theme)
                    .setType(PreviewBuilder.IndicatorType.Number)
                    .start();
        }
    }

    /**
     * Acts as a toggle over one shared player, using ivAudioOld and msgAudioOld to remember the
     * bubble that is playing.
     */
    private void previewAudio(BaseMessage msg, View itemView) {
        // 播放语音
        UILog.wTag(TAG, "previewAudio");
        // Defaults to starting playback; it is cleared when a clip is already playing and set back
        // only if the tap hit a different bubble. Tapping the same bubble stops it, and tapping
        // another stops the old clip and starts the new one.
        boolean isPlaying = true;
        ImageView mCurrentAudioIv = itemView.findViewById(R.id.ivAudio);
        // 如果没在播放，则直接播放
        // 否则重置播放状态，然后判断两次点击是否是同一个
        // 如果是，代表着想要停止播放，如果不是，则代表之前没播放完，就点击了新的，故开始新的播放
        if (ivAudioOld != null) {
            isPlaying = false;
            changeAudioAnimation(false, msgAudioOld);
            MediaManager.reset();
            if (ivAudioOld != mCurrentAudioIv) {
                isPlaying = true;
            }
            ivAudioOld = null;
        }
        // ivAudioOld must be assigned before changeAudioAnimation, which draws on that field
        // rather than on the tapped view.
        if (isPlaying) {
            ivAudioOld = mCurrentAudioIv;
            msgAudioOld = msg;
            MediaManager.reset();
            changeAudioAnimation(true, msg);
            // When playback completes, the still frame is restored, the player is released and the
            // field is cleared, so the next tap on the same bubble starts again instead of
            // stopping.
            MediaManager.playSound(mContext, msg.getFilePath(), mp -> {
                changeAudioAnimation(false, msg);
                MediaManager.release();
                ivAudioOld = null;
            });
        }
    }

    /**
     * Sent messages use the right-facing frames and received ones the left-facing frames. Stopping
     * sets a fixed still image. ivAudioOld must be non-null when this runs.
     */
    private void changeAudioAnimation(boolean isStart, BaseMessage msg) {
        if (isStart) {
            if (msg.isSend()) {
                ivAudioOld.setBackgroundResource(R.drawable.audio_animation_right_list);
            } else {
                ivAudioOld.setBackgroundResource(R.drawable.audio_animation_left_list);
            }
            // The background set just above is an animation-list resource, so it inflates as an
            // AnimationDrawable and can be started.
            AnimationDrawable anim = (AnimationDrawable) ivAudioOld.getBackground();
            anim.start();
        } else {
            if (msg.isSend()) {
                ivAudioOld.setBackgroundResource(R.mipmap.audio_animation_list_right_3);
            } else {
                ivAudioOld.setBackgroundResource(R.mipmap.audio_animation_list_left_3);
            }
        }
    }

    /**
     * Opens the parameter/fault viewer. The flag is true only for local or fault parameter files
     * received from the other side, the same test the long-click menu uses.
     */
    private void previewParaFile(BaseMessage msg) {
        boolean isReceivedParaFile = !msg.isSend() && (msg.getType() == DefaultMessageFactory.MsgType.MSG_PARA_LOCAL.getType() || msg.getType() == DefaultMessageFactory.MsgType.MSG_PARA_FAULT.getType());
        ((MainActivity) requireActivity()).addFrag(ChatParamsFaultFragment.newInstance(msg, isReceivedParaFile));
    }

    /**
     * Menu for a received changed-parameter file; list positions 0, 1 and 2 map to view, write to
     * device and forward.
     */
    private void showReceivedModifyParaDialog(BaseMessage msg) {

        UILog.wTag(TAG, "showReceivedModifyParaDialog");
        List<String> list = Arrays.asList(getString(R.string.chat_send_check_modified_para), getString(R.string.chat_send_write_para), getString(R.string.shared_forward));
        final MyDialogSelector dialog = new MyDialogSelector<>(mContext, ItemAdapter.class);
        dialog.setList(list)
                .setCenterTitle(getString(R.string.chat_send_select_operation))
                .setHideBottomButtons(true)
                .show();
        ((ItemAdapter) dialog.getAdapter()).setItemListener(position -> {
            // Positions follow the order of the list built above, so reordering the strings
            // requires reordering these cases.
            switch (position) {
                case 0:
                    ((MainActivity) requireActivity()).addFrag(ChatParamsFaultFragment.newInstance(msg, false));
                    break;
                case 1:
                    // Writes the received modified values to the connected device through
                    // writeParaList.
                    writeParaList(msg, getString(R.string.chat_send_write_para_title));
                    break;
                case 2:
                    showForwardDialog();
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        });
    }

    /**
     * Single-entry menu, so position 0 is always Forward.
     */
    private void showOtherMsgDialog() {

        UILog.wTag(TAG, "showOtherMsgDialog");
        List<String> list = Collections.singletonList(getString(R.string.shared_forward));
        final MyDialogSelector dialog = new MyDialogSelector<>(mContext, ItemAdapter.class);
        dialog.setList(list)
                .setCenterTitle(getString(R.string.chat_send_select_operation))
                .setHideBottomButtons(true)
                .show();
        ((ItemAdapter) dialog.getAdapter()).setItemListener(position -> {
            if (position == 0) {
                showForwardDialog();
            }
            dialog.dismiss();
        });
    }

    /**
     * Reads "code,value" lines from the message's file, turns them into writable PatternParams and
     * hands them to writeParamListUtils. Results come back through mWriteParamHandler.
     */
    private void writeParaList(BaseMessage msg, String title) {
        // Both checks silently abort when the device is not connected or parameter setting is not
        // allowed in the current lift state; the called helpers handle any user feedback.
        if (!DeviceServiceUtils.deviceConnectToast()) {
            return;
        }

        if (!LiftStatusNum.enableParaSetting()) {
            return;
        }

        // Parsing starts only after USER-level password authority passes, and the progress dialog
        // is created first so the background thread can set its size.
        PwdConfig.getInstance().checkPwdAuthority(getContext(), PwdConfig.Authority.USER, () -> {
            mProgressDialog = dialogUtils.getShowProgressDialog(getContext(), title);
            // File reading and parsing run off the main thread; each toast is sent back through
            // XUtil.runOnUiThread.
            new Thread(() -> {
                String filePath = msg.getFilePath();
                UILog.iTag(TAG, "refreshList: " + filePath);
                List<String> contentList;
                // An existing plain path is read as a file; otherwise the string is treated as a
                // content Uri.
                if (FileUtils.isFileExist(filePath)) {
                    contentList = FileUtils.readFileToList(filePath);
                } else {
                    contentList = FileUtils.readUriFileToList(filePath);
                }
                // Files produced by the read flow hold parameters, a "###" line, then fault
                // records. Cutting at the first "###" keeps only the parameter lines for writing.
                if (contentList.contains("###")) {
                    contentList = contentList.subList(0, contentList.indexOf("###"));
                }
                List<PatternParam> writeList = new ArrayList<>(contentList.size());
                // A line counts only if String.split(",") gives exactly two parts. "A1,0F" is
                // accepted; "A1," becomes ["A1"] because trailing empties are dropped, and
                // "A1,0F,3" gives three parts, so both are rejected with a toast.
                for (String item : contentList) {
                    //判断是否正确
                    if (TextUtils.isEmpty(item) || !item.contains(",") || item.split(",").length != 2) {
                        XUtil.runOnUiThread(() -> ToastUtils.show(getString(R.string.shared_para_err) + ":" + item));
                        continue;
                    }
                    String code = item.split(",")[0];
                    String value = item.split(",")[1];

                    // Codes unknown to DataPattern's parameter map are skipped with the same error
                    // toast instead of failing the whole write.
                    PatternParam param = (PatternParam) DataPattern.getInstance().getParaMap().get(code);
                    if (param == null) {
                        XUtil.runOnUiThread(() -> ToastUtils.show(getString(R.string.shared_para_err) + ":" + item));
                        continue;
                    }
                    // The value text goes through convertHEXString2bytes and is stored on the
                    // PatternParam object held in DataPattern's map.
                    param.setRawValue(DataUtil.convertHEXString2bytes(value));
                    // Parameters whose enableWrite() is false are dropped without a toast, so the
                    // write list can be shorter than the valid lines.
                    if (param.enableWrite()) {
                        writeList.add(param);
                    }
                }
                UILog.wTag(TAG, "writeParaList: 总长度 " + writeList.size());
                // The dialog total equals the number of writes queued. writeParaSuccess,
                // writeParaComplete and writeParaFail then advance or close it.
                mProgressDialog.setSize(writeList.size());
                writeParamListUtils.writeParamList(mWriteParamHandler, writeList);
            }).start();
        });
    }

    /**
     * Menu for a received local or fault parameter file: send back my modified copy, write all
     * values to the device, or forward.
     */
    private void showReceivedOriParaDialog(BaseMessage msg) {

        UILog.wTag(TAG, "showReceivedOriParaDialog");
        List<String> list = Arrays.asList(getString(R.string.chat_send_send_modify_para), getString(R.string.chat_send_import_all_para), getString(R.string.shared_forward));
        final MyDialogSelector dialog = new MyDialogSelector<>(mContext, ItemAdapter.class);
        dialog.setList(list)
                .setCenterTitle(getString(R.string.chat_send_select_operation))
                .setHideBottomButtons(true)
                .show();
        ((ItemAdapter) dialog.getAdapter()).setItemListener(position -> {
            switch (position) {
                case 0:
                    // The cached original is the file the viewer works on for this message. It is
                    // copied to a modify path and sent as MSG_PARA_CHANGE, which the other side
                    // then receives as a changed-parameter file.
                    String orginParaCachePath = FilePath.buildChatParaFileCache(msg);
                    //判断是否存在参数文件，如果有则导出，没有则提示用户
                    if (FileUtils.isFileExist(orginParaCachePath)) {
                        // Copying gives the sent message its own file path, separate from the
                        // cache path it is copied from.
                        String myModifyFilePath = FilePath.buildChatModifyParaFilePath(msg);
                        //拷贝出来
                        FileUtils.copyFile(orginParaCachePath, myModifyFilePath);
                        //创建file对象发送
                        BaseMessage modifySettingMsg = mMsgFactory.createFileMessage(DefaultMessageFactory.MsgType.MSG_PARA_CHANGE, new File(myModifyFilePath));
                        // sendFile both appends the new message to the list and uploads it.
                        sendFile(modifySettingMsg);
                    } else {
                        ToastUtils.show(R.string.chat_send_para_no_modify);
                    }
                    break;
                case 1:
                    writeParaList(msg, getString(R.string.chat_send_import_all_para));
                    break;
                case 2:
                    showForwardDialog();
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        });
    }

    /**
     * Merges the two saved forward-contact lists, skipping either when null, so the dialog still
     * opens with one or none stored.
     */
    private void showForwardDialog() {
        List<ContactForward> csPersonForward = ChatMMKV.getCsPersonForward();
        List<ContactForward> normalPersonForward = ChatMMKV.getNormalPersonForward();
        List<ContactForward> list = new ArrayList<>();
        if (csPersonForward != null) {
            list.addAll(csPersonForward);
        }
        if (normalPersonForward != null) {
            list.addAll(normalPersonForward);
        }
        UILog.wTag(TAG, "showForwardDialog" + list.toString());
        final MyDialogContactForward dialog = new MyDialogContactForward(mContext, list);
        // Forwards currentMsg, which the long-click handler set before opening any menu that
        // reaches this dialog.
        dialog.setForwardInterface(toUserId -> forwardOnHttp(currentMsg, toUserId));
        dialog.show();
    }

    // 转发消息
    private void forwardOnHttp(BaseMessage msg, int toUserId) {
        // The forward goes by server message id, so only messages that already got an id from a
        // successful send or load can be referenced.
        kProgressHUD.setLabel(getString(R.string.chat_send_forwarding_message)).show();
        ChatServiceUtil.chatForward(this, msg.getId(), toUserId, new BaseObserver<BaseMessage>() {
            @Override
            public void onSuccess(BaseMessage baseMessage) {
                UILog.wTag(TAG, "onSuccess: " + baseMessage.toString());
                ToastUtils.show(R.string.chat_send_forward_success);
                kProgressHUD.dismiss();
                // The forwarded copy is added to this screen only when the recipient is the
                // contact currently open; otherwise only the success toast is shown.
                if (toUserId == mTargetId) {
                    addMessage(baseMessage);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                System.out.println(errorMsg);
                ToastUtils.show(R.string.chat_send_forward_fail);
                kProgressHUD.dismiss();
            }
        });
    }

    private void initWaitDialog() {
        kProgressHUD = WidgetUtils.getKProgressHUD(mContext);
    }

    /**
     * Gets the thumbnail's global on-screen rectangle for the preview animation. When the row is
     * not laid out, findViewByPosition returns null and an empty Rect is used.
     */
    private ImageViewInfo computeBoundsBackward(BaseMessage msg, int index) {
        View itemView = linearLayoutManager.findViewByPosition(index);
        Rect bounds = new Rect();
        // The row may have been recycled off-screen, so the lookup is checked before reading
        // bounds.
        if (itemView != null) {
            ImageView thumbView = itemView.findViewById(R.id.bivPic);
            thumbView.getGlobalVisibleRect(bounds);
        }
        return new ImageViewInfo(msg.getFilePath(), bounds);
    }

    /**
     * Same bounds lookup as computeBoundsBackward but on the video container; the file path
     * doubles as the video URL for the preview.
     */
    private ImageViewInfo getVideoInfo(BaseMessage msg, int position) {
        View holderView = linearLayoutManager.findViewByPosition(position);
        Rect bounds = new Rect();
        if (holderView != null) {
            LinearLayout videoView = holderView.findViewById(R.id.chat_item_layout_content);
            videoView.getGlobalVisibleRect(bounds);
        }
        ImageViewInfo imageViewInfo = new ImageViewInfo(msg.getFilePath(), bounds);
        imageViewInfo.setVideoUrl(msg.getFilePath());
        return imageViewInfo;
    }

    /*
     * 发送按钮
     */
    public void clickSendBtn(View v) {
        // The message is shown immediately in its initial state and later updated by
        // sendTextOnHttp's callbacks; the input is cleared after sending starts.
        BaseMessage msg = mMsgFactory.createTextMessage(mEtContent.getText().toString());
        addMessage(msg);
        sendTextOnHttp(msg);
        mEtContent.setText("");
    }

    // 发送图片
    private void clickPhotoBtn(View v) {
        // The gallery opens only after both read-media permissions are granted; the result comes
        // back in onActivityResult under REQUEST_CODE_IMAGE.
        PermissionManager.requestPermission(getActivity(), () -> {
            // 进入相册
            PictureFileUtil.getPictureSelector(this)
                    .selectionMedia(mSelectList)// 是否传入已选图片
                    .forResult(REQUEST_CODE_IMAGE);
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
    }

    // 发送视频
    private void clickVideoBtn(View v) {

        // Same flow as photos but with the video selector and REQUEST_CODE_VIDEO.
        PermissionManager.requestPermission(getActivity(), () -> {
            PictureFileUtil.getVideoSelector(this).selectionMedia(mSelectList).forResult(REQUEST_CODE_VIDEO);
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
    }

    //调用系统摄像头
    private void clickCameraBtn(View v) {
        // CameraActivity returns its outcome through custom result codes that onActivityResult
        // handles, not through RESULT_OK.
        PermissionManager.requestPermission(getActivity(), () -> {
            Intent intent = new Intent(mContext, CameraActivity.class);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 发送远程读取到的故障和参数文件
     */
    private void clickFaultParamBtn(View v) {
        // Nothing is read unless a device is connected; after the storage permission is granted,
        // readParamsCommands starts the parameter phase.
        if (!DeviceServiceUtils.deviceConnectToast()) {
            return;
        }
        PermissionManager.requestPermission(getActivity(), this::readParamsCommands, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /**
     * Starts the two-phase read: parameters now, faults later from readParaComplete. Results flow
     * mReadParamHandler → readParaComplete → readFaultsCommands → mFaultHandler →
     * readFaultComplete → SaveParamAndFaultFileThread.
     */
    private void readParamsCommands() {
        final LinkedHashMap<String, PatternParam> cmdMap = DataPattern.getInstance().getParaReadMap();

        // 获取历史故障读取命令
        final List readCommand = new ArrayList<>();
        // These fault commands are built only so their count can go into the progress total;
        // readFaultsCommands builds the same list again when the fault phase starts.
        readCommand.addAll(DataUtil.getReadFaultCommands(0xF000, (byte) 0x08));
        readCommand.addAll(DataUtil.getReadFaultCommands(0x9000, (byte) 0x08));

        // A fresh list is made for every run, so lines from an earlier run never leak into the new
        // file.
        readParaAndFaultContents = new ArrayList<>(cmdMap.size());

        mProgressDialog = dialogUtils.getShowProgressDialog(getContext(), getString(R.string.chat_send_send_fault_para));
        // The total is parameter count plus fault command count, so a single dialog tracks both
        // phases; readParaSuccess and readFaultSuccess each advance it by one.
        mProgressDialog.setSize(readCommand.size() + cmdMap.size());
        UILog.wTag(TAG, "readParamsCommands 读取数量: " + cmdMap.size());
        // Only parameters are read here, in the insertion order of the LinkedHashMap, so the saved
        // file lists codes in that order.
        readCommandListUtils.readParamList(mReadParamHandler, new ArrayList<>(cmdMap.values()));
    }

    /**
     * 选择本地导出的参数文件并发送
     */
    private void clickLocalPramBtn(View v) {
        // Lists exported parameter file names and sends the chosen one as MSG_PARA_LOCAL; with no
        // exported files only a toast is shown.
        UILog.wTag(TAG, "clickLocalPramBtn");
        final MyDialogSelector dialog = new MyDialogSelector<>(getContext(), MySelectAdapter.class);
        List<String> fileList = FilePath.getExportParaFileNameList();
        // The empty check runs before any list is set, so the selector is never shown empty.
        if (CollectionUtils.isEmpty(fileList)) {
            ToastUtils.show(R.string.param_local_file_no);
            return;
        }
        dialog.setList(fileList)
                .setCenterTitle(getString(R.string.shared_please_select_file))
                .setOnClickBottomListener(new MyBaseDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // A missing adapter or no selected item keeps the dialog open; only a real
                        // selection dismisses it and sends.
                        if (dialog.getAdapter() == null) {
                            return;
                        }
                        // 选中的文件名
                        String onClickItem = ((MySelectAdapter) dialog.getAdapter()).getClickItem();
                        if (TextUtils.isEmpty(onClickItem)) {
                            ToastUtils.show(R.string.shared_please_select_file);
                        } else {
                            dialog.dismiss();
                            // The selected name is turned back into a full path under the export
                            // folder before the file message is built.
                            BaseMessage localFileMsg = mMsgFactory.createFileMessage(DefaultMessageFactory.MsgType.MSG_PARA_LOCAL, new File(FilePath.buildExportParaFilePath(onClickItem)));
                            sendFile(localFileMsg);
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Opens ComplainFragment only after the user confirms the tip dialog.
     */
    private void complain(View v) {
        new MyDialogNormal(mContext)
                .setCenterContent(getString(R.string.complain_confirm_tip))
                .setOnClickBottomListener(() -> ((MainActivity) requireActivity()).addFrag(new ComplainFragment())).show();
    }


    /**
     * Pull-to-refresh loads the next older page, the same call onResume makes.
     */
    @Override
    public void onRefresh() {
        getMsgByPage();
    }


    /*
     * 分页获取，以当前最早一条消息的id为起点(0表示首页)
     * */
    private void getMsgByPage() {
        // The anchor is the id of the first item, which is the oldest since pages are prepended; 0
        // means no message is loaded yet. A null first item or id also falls back to 0.
        Log.i(TAG, "分页获取数据");
        List<BaseMessage> data = chatAdapter.getData();
        int currentMsgId = 0;
        if (data.size() != 0 && data.get(0) != null && data.get(0).getId() != null) {
            currentMsgId = data.get(0).getId();
        }
        int finalCurrentMsgId = currentMsgId;
        ChatServiceUtil.getMsgsByPage(this,
                finalCurrentMsgId,
                mTargetId,
                new BaseObserver<BaseMessageResult>() {
                    @Override
                    public void onSuccess(BaseMessageResult baseMessageResult) {
                        UILog.wTag(TAG, "getMsgByPage onSuccess " + baseMessageResult.getDataList().toString());
                        // When the server reports no more history, pull-to-refresh is turned off
                        // so no further empty page is requested.
                        if (!baseMessageResult.isHasMore()) {
                            mSwipeRefresh.setEnabled(false);
                        }
                        // Older pages are inserted at index 0 so the list stays in time order with
                        // newest at the bottom.
                        chatAdapter.addData(0, baseMessageResult.getDataList());
                        // Only the first page jumps to the bottom; later pages keep the user's
                        // place while older messages are inserted above.
                        if (finalCurrentMsgId == 0) {
                            mRvChat.scrollToPosition(chatAdapter.getItemCount() - 1);
                        }
                        mSwipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        mSwipeRefresh.setRefreshing(false);
                        ToastUtils.show(errorMsg);
                    }
                });
    }

    /**
     * Gallery results arrive with RESULT_OK and are matched by request code. CameraActivity
     * instead returns 5555, 4444 or 3333 as the result code, with paths in its extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode: " + requestCode + ",resultCode:" + resultCode);
        // Each selected item is copied into the chat folder before sending, so the message refers
        // to the app's copy, not the gallery original.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_IMAGE:
                    // 图片选择
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : images) {
                        UILog.wTag(TAG, "获取图片路径成功:" + media.getPath());
                        String outPath = saveFileToChat(media.getPath());
                        BaseMessage imageMsg = mMsgFactory.createImageMessage(outPath);
                        sendFile(imageMsg);
                    }
                    break;
                case REQUEST_CODE_VIDEO:
                    // 视频选择
                    List<LocalMedia> selectVideo = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia video : selectVideo) {
                        UILog.wTag(TAG, "获取视频路径成功:" + video.getPath());
                        String outPath = saveFileToChat(video.getPath());
                        BaseMessage videoMsg = mMsgFactory.createLocalVideoMessage(outPath);
                        sendFile(videoMsg);
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == 5555) {
            // 拍摄视频
            String cameraVideoUrl = data.getStringExtra("url");
            // This branch reads both "url" and "path" extras: the first is the recorded file,
            // copied into the chat folder, and the second is passed unchanged as the thumbnail.
            String thumb = data.getStringExtra("path");
            String outPath = saveFileToChat(cameraVideoUrl);
            BaseMessage videoMsg = mMsgFactory.createRecordVideoMessage(outPath, thumb);
            sendFile(videoMsg);
        } else if (resultCode == 4444) {
            // 拍照
            String cropImgUrl = data.getStringExtra("path");
            // This branch reads only the "path" extra, copies that single image into the chat
            // folder and sends it as an image message.
            String outPath = saveFileToChat(cropImgUrl);
            BaseMessage cropImgMsg = mMsgFactory.createImageMessage(outPath);
            sendFile(cropImgMsg);
        } else if (resultCode == 3333) {
            // 相机出错
            ToastUtils.show(R.string.chat_send_camera_err);
        }
    }

    /**
     * Copies a picked or captured file into this conversation's folder and returns the new path,
     * keeping the extension. For "/dcim/clip.mp4" the suffix passed on is ".mp4".
     */
    private String saveFileToChat(String srcPath) {
        String fileFormat = FileUtils.getFileExtension(srcPath);
        String outPath = FilePath.buildChatImgFilePath(RegInfoMMKV.getUserId(), String.valueOf(mTargetId), "." + fileFormat);
        FileUtils.copyFile(srcPath, outPath);
        return outPath;
    }


    /**
     * 发送文本消息
     */
    private void sendTextOnHttp(BaseMessage mMessage) {
        // Stores the contact id via saveChatUserId before posting; sendFileOnHttp and
        // getMessageUpdate store it the same way.
        ChatMMKV.saveChatUserId(targetContact.getId());
        ChatServiceUtil.sendText(this, mMessage, new BaseObserver<BaseMessage>() {
            @Override
            public void onSuccess(BaseMessage baseMessage) {
                // The server id is copied onto the local message so later forwards and paging
                // anchors can use it; the whole list is refreshed because the message's position
                // is not tracked here.
                mMessage.setId(baseMessage.getId());
                mMessage.setSentStatus(MsgSendStatus.SENT);
                chatAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                ToastUtils.show(R.string.chat_send_msg_fail);
                mMessage.setSentStatus(MsgSendStatus.FAILED);
                chatAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 发送文件
     */
    private void sendFile(BaseMessage msg) {
        // Shows the message first, then uploads; the upload callbacks update that same object in
        // place.
        addMessage(msg);
        sendFileOnHttp(msg);
    }

    /**
     * Appends at the end and jumps there so a new or forwarded message is always visible.
     */
    private void addMessage(BaseMessage msg) {
        chatAdapter.addData(msg);
        mRvChat.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /**
     * Same flow as sendTextOnHttp but uploads the message's file; resends of non-text messages
     * also come here.
     */
    private void sendFileOnHttp(BaseMessage msg) {
        ChatMMKV.saveChatUserId(targetContact.getId());
        ChatServiceUtil.sendFile(this, msg, new BaseObserver<BaseMessage>() {
            @Override
            public void onSuccess(BaseMessage baseMessage) {
                msg.setId(baseMessage.getId());
                msg.setSentStatus(MsgSendStatus.SENT);
                List<BaseMessage> data = chatAdapter.getData();
                UILog.wTag(TAG, "文件发送成功--" + msg.toString());
                for (BaseMessage item : data) {
                    UILog.wTag(TAG, "文件列表--" + item.toString());
                }
                chatAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                ToastUtils.show(R.string.chat_send_file_fail);
                msg.setSentStatus(MsgSendStatus.FAILED);
                chatAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sticky delivery on the main thread means an event posted before this fragment registered is
     * still delivered when it registers. Only NEW_MESSAGE causes work; other methods are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onOnlineSendEventMsg(WebSocketEvent msg) {
        UILog.wTag(TAG, "接到信息--" + msg);
        WebSocketEvent.WebSocketMethod method = (WebSocketEvent.WebSocketMethod) msg.methodName;
        switch (method) {
            case NEW_MESSAGE:
                getMessageUpdate();
                break;
            default:
                break;
        }
    }


    /**
     * 获取未读消息
     */
    private void getMessageUpdate() {
        // Fetches unread messages for the current contact and appends them, then scrolls to the
        // newest.
        UILog.wTag(TAG, "获取未读消息");
        ChatServiceUtil.getUnReadMsgs(this, mTargetId, new BaseObserver<UnReadMsgResult>() {
            @Override
            public void onSuccess(UnReadMsgResult unReadMsgResult) {
                UILog.wTag(TAG, "onSuccess: " + unReadMsgResult.getDataList().toString());
                // The contact id is saved only when something actually arrived, so an empty poll
                // leaves the stored id untouched.
                if (unReadMsgResult.getDataList().size() > 0) {
                    ChatMMKV.saveChatUserId(targetContact.getId());
                }
                // Unread messages go at the end, unlike history pages, because they are newer than
                // everything loaded.
                chatAdapter.addData(unReadMsgResult.getDataList());
                mRvChat.scrollToPosition(chatAdapter.getItemCount() - 1);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                e.printStackTrace();
                ToastUtils.show(R.string.chat_send_get_unread_msg_fail);
            }
        });
    }

    /**
     * Returning true consumes every touch that reaches the root view, so it is not passed to views
     * behind this fragment.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * 读参数回调：1 成功，2 失败，3 全部完成
     */
    private final Handler mReadParamHandler = new Handler(Looper.getMainLooper()) {
        // Each message carries the reply Packet in obj, the parameter code in the data bundle
        // under "code", and the execute id in arg1.
        @Override
        public void handleMessage(@NonNull Message msg) {
            // 在这里可以进行UI操作
            Packet mParam = (Packet) msg.obj;
            Bundle bundle = msg.getData();
            String code = bundle.getString("code");

            PatternParam param = (PatternParam) DataPattern.getInstance().getParaMap().get(code);
            int executeId = msg.arg1;
            // A reply whose code is not in DataPattern's map is dropped without advancing
            // progress.
            if (param == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    readParaSuccess(executeId, param, mParam);
                    break;
                case 2:
                    readParaFail(param);
                    break;
                case 3:
                    readParaComplete(executeId, param, mParam);
                    break;
            }
        }
    };
    /**
     * 读故障回调：1 成功，2 失败，3 全部完成
     */
    private final Handler mFaultHandler = new Handler(Looper.getMainLooper()) {
        // Fault replies carry no code, only the Packet and execute id, so they are not filtered
        // against the parameter map.
        @Override
        public void handleMessage(@NonNull Message msg) {
            UILog.iTag(TAG, "mFaultHandler: 接收--" + msg.toString());
            int executeId = msg.arg1;
            // 在这里可以进行UI操作
            switch (msg.what) {
                case 1:
                    Packet mData = (Packet) msg.obj;
                    readFaultSuccess(executeId, mData);

                    break;
                case 2:
                    readFaultFail(executeId);
                    break;
                case 3:
                    mData = (Packet) msg.obj;
                    readFaultComplete(executeId, mData);
                    break;
            }
        }
    };
    /**
     * 写参数回调：4 成功，5 失败，6 全部完成
     */
    private final Handler mWriteParamHandler = new Handler(Looper.getMainLooper()) {
        // Uses the same message layout as the read handler but with its own what values, so the
        // two cannot be confused if they share a sender.
        @Override
        public void handleMessage(@NonNull Message msg) {
            // 在这里可以进行UI操作
            Packet mParam = (Packet) msg.obj;
            Bundle bundle = msg.getData();
            String code = bundle.getString("code");
            PatternParam param = (PatternParam) DataPattern.getInstance().getParaMap().get(code);
            int executeId = msg.arg1;
            // Unknown codes are ignored, so a write run can end without a completion toast if its
            // last code is not in the map.
            if (param == null) {
                return;
            }
            switch (msg.what) {
                case 4:
                    writeParaSuccess(executeId, param, mParam);
                    break;
                case 5:
                    writeParaFail(param, mParam);
                    break;
                case 6:
                    writeParaComplete(executeId, param, mParam);
                    break;
            }
        }
    };

    /**
     * 每读取到一个参数触发
     */
    private void readParaSuccess(int executeId, PatternParam param, Packet mParam) {
        // Advances the shared progress dialog once per parameter reply, counted against the total
        // set in readParamsCommands.
        UILog.wTag(TAG, "readParaSuccess:" + param.getCode() + " " + mParam.getAllDataStr());
        mProgressDialog.updateProgress();
        // Stores the line as "code,value", the format writeParaList later parses back.
        String content = param.getCode() + "," + mParam.getDataStr();
        readParaAndFaultContents.add(content);
    }

    /**
     * 读参数失败
     */
    private void readParaFail(PatternParam param) {
        UILog.wTag(TAG, "readParaFail:" + param.getCode());
        ToastUtils.show(getString(R.string.shared_para_read_fail, param.getCode()));
        // A single failed parameter aborts the run: collected lines are discarded and the fault
        // phase is never started.
        readParaAndFaultContents.clear();
        mProgressDialog.dismiss();
    }

    /**
     * 所有参数读取完成后触发准备读故障信息和保存到文件
     */
    private void readParaComplete(int executeId, PatternParam param, Packet mParam) {
        UILog.wTag(TAG, "readParaComplete:" + param.getCode());
        // The last parameter reply comes only through this completion callback, so it is recorded
        // here like any other success.
        readParaSuccess(executeId, param, mParam);
        // Marks the end of the parameter section; writeParaList cuts the file at this line.
        readParaAndFaultContents.add("###");
        // Faults are read only after all parameters arrive, so the two read lists never run at the
        // same time.
        readFaultsCommands();
    }

    /**
     * 准备开始读故障相关信息
     */
    private void readFaultsCommands() {
        // 获取历史故障读取命令
        List readCommandList = new ArrayList<>();
        // Rebuilds the same command list that readParamsCommands counted for the progress total.
        readCommandList.addAll(DataUtil.getReadFaultCommands(0xF000, (byte) 0x08));
        readCommandList.addAll(DataUtil.getReadFaultCommands(0x9000, (byte) 0x08));
        // Fault commands go through readBytesList and report to mFaultHandler rather than the
        // parameter handler.
        readCommandListUtils.readBytesList(mFaultHandler, readCommandList);
    }

    /**
     * 每读取到一个故障触发
     */
    private void readFaultSuccess(int executeId, Packet mData) {
        UILog.iTag(TAG, "readFaultSuccess: mData " + mData.getDataStr() + " allData " + mData.getAllDataStr());
        // Fault data can span several replies, so pieces are appended until one record is
        // complete.
        faultRawDataBuilder.append(mData.getDataStr());
        mProgressDialog.updateProgress();
        UILog.iTag(TAG, "faultRawDataBuilder: " + faultRawDataBuilder.length() + " " + faultRawDataBuilder.toString());
        // A record is flushed when the builder reaches exactly 48 characters. If each reply added
        // 16, every third reply would write one line and empty the builder.
        if (faultRawDataBuilder.length() == 24 * 2) {
            readParaAndFaultContents.add(faultRawDataBuilder.toString());
            faultRawDataBuilder.delete(0, faultRawDataBuilder.length());
        }
    }

    /**
     * 读故障失败
     */
    private void readFaultFail(int executeId) {
        ToastUtils.show(R.string.fault_read_fail);
        // Besides the collected lines, the partial fault record is also cleared so the next run
        // starts clean.
        readParaAndFaultContents.clear();
        faultRawDataBuilder.delete(0, faultRawDataBuilder.length());
        mProgressDialog.dismiss();
    }

    /**
     * 故障相关读取完毕
     */
    private void readFaultComplete(int executeId, Packet mData) {
        UILog.iTag(TAG, "readSettingComplete: " + mData.getAllDataStr());
        // The final reply is counted as a success before the save thread starts, so its data is
        // included in the file.
        readFaultSuccess(executeId, mData);
        mProgressDialog.dismiss();
        // Writing the file runs on a separate thread; the resulting message is sent back on the UI
        // thread.
        new SaveParamAndFaultFileThread().start();
    }

    /**
     * Writes the collected lines to this conversation's parameter/fault file and then sends it as
     * MSG_PARA_FAULT.
     */
    private class SaveParamAndFaultFileThread extends Thread {
        @Override
        public void run() {
            // The path is built from the user id and current contact id, so each conversation gets
            // its own file.
            String filePath = FilePath.buildChatParaFaultFilePath(RegInfoMMKV.getUserId(), String.valueOf(mTargetId));
            // 保存到文件
            if (FileUtils.createOrExistsFile(filePath)) {
                // writeFile is called once per line with true, and a newline is added after every
                // line except the last. ["A1,0F", "###", "…"] becomes "A1,0F\n###\n…".
                for (int i = 0; i < readParaAndFaultContents.size(); i++) {
                    String contentStr = readParaAndFaultContents.get(i);
                    if (i < readParaAndFaultContents.size() - 1) {
                        contentStr += '\n';
                    }
                    // 写入文件
                    FileUtils.writeFile(filePath, contentStr, true);
                }
                mProgressDialog.dismiss();
                // sendFile changes the adapter and RecyclerView, so it must run on the UI thread.
                requireActivity().runOnUiThread(() -> {
                    BaseMessage message = mMsgFactory.createFileMessage(DefaultMessageFactory.MsgType.MSG_PARA_FAULT, new File(filePath));
                    sendFile(message);
                });
            } else {
                ToastUtils.show(getString(R.string.shared_file_create_fail, filePath));
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Called once per confirmed write, and again by writeParaComplete for the last one, so
     * progress matches the size set in writeParaList.
     */
    private void writeParaSuccess(int executeId, PatternParam param, Packet mParam) {
        mProgressDialog.updateProgress();
        UILog.wTag(TAG, "writeParaSuccess:" + param.getCode() + " " + mParam.getAllDataStr());
    }

    /**
     * 单个写入参数失败
     */
    private void writeParaFail(PatternParam param, Packet mParam) {
        UILog.wTag(TAG, "writeParaFail:" + param.getCode());
        ToastUtils.show(getString(R.string.shared_para_write_fail, param.getCode()));
        // One failed write closes the progress dialog.
        mProgressDialog.dismiss();
    }

    /**
     * 所有写入参数完成
     */
    private void writeParaComplete(int executeId, PatternParam param, Packet mParam) {
        UILog.wTag(TAG, "writeParaComplete:" + param.getCode());
        // The final write is counted as a success before the overall success toast.
        writeParaSuccess(executeId, param, mParam);
        ToastUtils.show(R.string.shared_para_write_success);
        mProgressDialog.dismiss();
    }
}
