package cn.elrimex.elevatorexpert.fragment.chat.onlineSend.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.widget.RecordButton;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.widget.StateButton;

/**
 * The chat input bar: the text field with its send button, the "more" panel under the bar, and
 * the switch between typing and the hold-to-talk button. The panel takes the keyboard's place, so
 * while one replaces the other the message list keeps its height for a moment instead of jumping.
 */
public class ChatUiHelper {

    private static final long UNLOCK_DELAY = 200L;

    private final Activity mActivity;
    private final InputMethodManager mInputManager;
    // 消息列表区域，切换键盘和面板时锁定高度
    private LinearLayout mContentLayout;
    // 底部面板
    private RelativeLayout mBottomLayout;
    // 更多功能面板
    private LinearLayout mAddLayout;
    private StateButton mSendBtn;
    private ImageView mAddButton;
    private EditText mEditText;
    private RecordButton mAudioButton;
    private ImageView mAudioIv;
    // 最近一次键盘高度，面板使用同样的高度
    private int mSoftInputHeight;

    private ChatUiHelper(Activity activity) {
        mActivity = activity;
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static ChatUiHelper with(Activity activity) {
        return new ChatUiHelper(activity);
    }

    public ChatUiHelper bindContentLayout(LinearLayout contentLayout) {
        mContentLayout = contentLayout;
        return this;
    }

    public ChatUiHelper bindttToSendButton(StateButton sendBtn) {
        mSendBtn = sendBtn;
        return this;
    }

    /**
     * Typing shows the send button in place of the "more" button; touching the field while the
     * panel is open brings the keyboard back in its place.
     */
    @SuppressLint("ClickableViewAccessibility")
    public ChatUiHelper bindEditText(EditText editText) {
        mEditText = editText;
        mEditText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && mBottomLayout.getVisibility() == View.VISIBLE) {
                lockContentHeight();
                hideBottomLayout(true);
                unlockContentHeightDelayed();
            }
            return false;
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshSendButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return this;
    }

    public ChatUiHelper bindBottomLayout(RelativeLayout bottomLayout) {
        mBottomLayout = bottomLayout;
        return this;
    }

    public ChatUiHelper bindAddLayout(LinearLayout addLayout) {
        mAddLayout = addLayout;
        return this;
    }

    /**
     * Opens the panel (leaving voice mode), or closes it and brings the keyboard back.
     */
    public ChatUiHelper bindToAddButton(ImageView addButton) {
        mAddButton = addButton;
        mAddButton.setOnClickListener(v -> {
            if (mBottomLayout.getVisibility() == View.VISIBLE) {
                lockContentHeight();
                hideBottomLayout(true);
                unlockContentHeightDelayed();
            } else {
                showTextInput(false);
                if (isSoftInputShown()) {
                    lockContentHeight();
                    showBottomLayout();
                    unlockContentHeightDelayed();
                } else {
                    showBottomLayout();
                }
            }
        });
        return this;
    }

    public ChatUiHelper bindAudioBtn(RecordButton audioBtn) {
        mAudioButton = audioBtn;
        return this;
    }

    /**
     * Switches between the text field with the keyboard and the hold-to-talk button.
     */
    public ChatUiHelper bindAudioIv(ImageView audioIv) {
        mAudioIv = audioIv;
        mAudioIv.setOnClickListener(v -> {
            if (mAudioButton.getVisibility() == View.VISIBLE) {
                showTextInput(true);
            } else {
                hideBottomLayout(false);
                hideSoftInput();
                mEditText.setVisibility(View.GONE);
                mAudioButton.setVisibility(View.VISIBLE);
                mAudioIv.setImageResource(R.mipmap.chat_keyboard);
                refreshSendButton();
            }
        });
        return this;
    }

    public void hideBottomLayout(boolean showSoftInput) {
        if (mBottomLayout.getVisibility() == View.VISIBLE) {
            mBottomLayout.setVisibility(View.GONE);
            mAddLayout.setVisibility(View.GONE);
        }
        if (showSoftInput) {
            showSoftInput();
        }
    }

    public void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private void showSoftInput() {
        mEditText.requestFocus();
        mEditText.post(() -> mInputManager.showSoftInput(mEditText, 0));
    }

    private void showBottomLayout() {
        if (mSoftInputHeight > 0) {
            mBottomLayout.getLayoutParams().height = mSoftInputHeight;
        }
        hideSoftInput();
        mBottomLayout.setVisibility(View.VISIBLE);
        mAddLayout.setVisibility(View.VISIBLE);
    }

    private void showTextInput(boolean showSoftInput) {
        if (mAudioButton.getVisibility() == View.VISIBLE) {
            mAudioButton.setVisibility(View.GONE);
            mEditText.setVisibility(View.VISIBLE);
            mAudioIv.setImageResource(R.mipmap.chat_voice);
            refreshSendButton();
        }
        if (showSoftInput) {
            showSoftInput();
        }
    }

    /**
     * The send button shows only while there is text to send and the text field is in use.
     */
    private void refreshSendButton() {
        boolean canSend = mEditText.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(mEditText.getText().toString().trim());
        mSendBtn.setVisibility(canSend ? View.VISIBLE : View.GONE);
        mAddButton.setVisibility(canSend ? View.GONE : View.VISIBLE);
    }

    /**
     * The keyboard counts as shown when it covers more than a fifth of the window (less is the
     * navigation bar). Its height is kept for the panel.
     */
    private boolean isSoftInputShown() {
        View decorView = mActivity.getWindow().getDecorView();
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = decorView.getRootView().getHeight();
        int softInputHeight = screenHeight - visible.bottom;
        if (softInputHeight > screenHeight / 5) {
            mSoftInputHeight = softInputHeight;
            return true;
        }
        return false;
    }

    private void lockContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
        params.height = mContentLayout.getHeight();
        params.weight = 0f;
        mContentLayout.setLayoutParams(params);
    }

    private void unlockContentHeightDelayed() {
        mEditText.postDelayed(() -> {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
            params.height = 0;
            params.weight = 1f;
            mContentLayout.setLayoutParams(params);
        }, UNLOCK_DELAY);
    }
}
