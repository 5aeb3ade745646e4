/*
 * Adds a command/reply cycle to the execute screen. A start click sends getExecuteCommand, records
 * the send time and arms a 3000 ms one-shot timeout. Replies arrive over EventBus as sticky
 * LiftCheckEvents on the main thread. Those of type DEAL_LIFT_CHECK_RETURN whose last two bytes
 * match the first two command bytes go to dealLiftCheckEventMsg. If the timeout is not cancelled,
 * it logs a timeout message and calls endTest. The subscriber is registered in onCreate and
 * unregistered in onDestroy.
 */
package cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.eventBus.LiftCheckEvent;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.EventUtils;

import com.xuexiang.xutil.XUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 执行测试界面页面 - 带事件监听
 */
public abstract class BaseExecuteNewFragment extends BaseExecuteFragment {

	private static final String TAG = "BaseExecuteNewFragment";
	// 发送指令时间：记录
	private long sendCommandTime = 0;
	// 超时定时器
	private Timer checkOutTimer;
	// 当前返回的电梯体检的状态
	protected int currLiftState = -1;
	// 回复超时时间（毫秒）
	private static final int OUT_TIME = 3000;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subscription is sticky, so a LiftCheckEvent posted before registration is delivered
		// as soon as the fragment registers.
		EventUtils.initEventBus(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// The timer is cancelled before unregistering, so a pending timeout does not fire after
		// destruction.
		cancelOutTimer();
		EventUtils.unregisterEvent(this);
	}

	@Override
	protected void endTest() {
		XUtil.runOnUiThread(() -> {
			super.endTest();
			// With the send time at 0, the elapsed time in onLiftCheckEventMsg far exceeds
			// OUT_TIME, so later replies no longer try to cancel the timer.
			sendCommandTime = 0;
			// 取消定时器
			cancelOutTimer();
			// 设置可用
			setSetViewEnable(true);
		});
	}

	@Override
	protected void onStartBtnClick(View startBtn) {
		// The command is sent first and the timer armed right after. The base click handler
		// disables the start button once this method returns.
		sendUtils.sendLiftCheckCommand(getExecuteCommand());
		sendCommandTime = System.currentTimeMillis();
		startCheckOutTimer();
		// 清空Log
		clearLog();
		// Log显示
		updateExecuteLog(getString(R.string.lc_cmn_starttest));
		// 设置不可用
		setSetViewEnable(false);
	}

	/**
	 * 开启定时器
	 */
	private void startCheckOutTimer() {
		// Any earlier timer is cancelled first, so only one timeout is pending. The task runs on
		// the Timer thread and posts its work to the UI thread.
		cancelOutTimer();
		checkOutTimer = new Timer();
		checkOutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				XUtil.runOnUiThread(() -> {
					Log.i(TAG, "检测超时");
					Log.i(TAG, "最新发送时间: " + sendCommandTime);
					updateExecuteLog(getString(R.string.lc_cmn_outtime));
					endTest();
				});
			}
		}, OUT_TIME);
	}

	/**
	 * 事件监听接收
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onLiftCheckEventMsg(LiftCheckEvent event) {
		// Events of any other method type are ignored.
		if (event.methodName != LiftCheckEvent.LiftCheckMethod.DEAL_LIFT_CHECK_RETURN) {
			return;
		}
		try {
			// 在超时时间内收到回复则取消超时定时器
			if (System.currentTimeMillis() - sendCommandTime < OUT_TIME) {
				Log.i(TAG, "取消超时定时器");
				cancelOutTimer();
			}
			byte[] commandBytes = event.packet.mData;
			if (checkData(commandBytes)) {
				Log.i(TAG, "检测回复：" + event.packet.getAllDataStr());
				// Bytes 4 and 5 are logged only when the reply has at least 8 bytes.
				if (event.packet.mData.length >= 8) {
					Log.i(TAG, "检测回复状态值：" + commandBytes[4] + " " + commandBytes[5]);
				}
				dealLiftCheckEventMsg(commandBytes);
			} else {
				Log.i(TAG, "不是当前要处理的：" + DataUtil.convertBytes2HEXString(getExecuteCommand()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理回复消息
	 *
	 * @param commandBytes 原始指令
	 */
	protected abstract void dealLiftCheckEventMsg(byte[] commandBytes);

	/**
	 * 检查回复指令
	 */
	private boolean checkData(byte[] commandBytes) {
		// A reply matches when both arrays have at least two bytes and the reply's last two bytes
		// equal the command's first two. For example, command {0x10, 0x20, …} matches a reply
		// ending in 0x10, 0x20.
		return getExecuteCommand().length >= 2 && commandBytes != null && commandBytes.length >= 2 &&
				commandBytes[commandBytes.length - 2] == getExecuteCommand()[0] &&
				commandBytes[commandBytes.length - 1] == getExecuteCommand()[1];
	}

	/**
	 * 获取执行指令
	 */
	@NonNull
	protected abstract byte[] getExecuteCommand();

	/**
	 * 显示状态弹窗
	 */
	protected void showDialogTip(byte commandByte, int resId) {
		// 看回复的指令
		String errorStr = "";
		// Array entries have the form "code,text", where the code is the byte in signed decimal.
		// For example, byte 0xFF is compared as "-1". Entries without a comma are skipped. The
		// byte 0x0b bypasses the array and uses lc_r_0b.
		if (commandByte != (byte) 0x0b) {
			String[] array = getResources().getStringArray(resId);
			for (String objStr : array) {
				if (objStr.contains(",")) {
					String objCode = objStr.split(",")[0];
					String objValue = objStr.split(",")[1];
					if (TextUtils.equals(String.valueOf(commandByte), objCode)) {
						errorStr = objValue;
						break;
					}
				}
			}
			if (errorStr.contains(",")) {
				errorStr = errorStr.split(",")[1];
			}
		} else {
			errorStr = getString(R.string.lc_r_0b);
		}
		// If no entry matched, the lc_cmn_state_no_exist message formatted with the byte is used.
		errorStr = TextUtils.isEmpty(errorStr) ? getString(R.string.lc_cmn_state_no_exist, (byte) commandByte) : errorStr;
		showDialogTip(errorStr);
	}

	/**
	 * 更新当前操作记录
	 */
	protected void updateExecuteLog(byte commandByte, int resId) {
		// 看回复的指令
		String errorStr = "";
		// This is the same lookup as showDialogTip(byte, int), but the result goes to the execute
		// log instead of the dialog.
		if (commandByte != (byte) 0x0b) {
			String[] arrays = getResources().getStringArray(resId);
			for (String str : arrays) {
				if (str.contains(",")) {
					String codeStr = str.split(",")[0];
					String valueStr = str.split(",")[1];
					if (TextUtils.equals(String.valueOf(commandByte), codeStr)) {
						errorStr = valueStr;
						break;
					}
				}
			}
			if (errorStr.contains(",")) {
				errorStr = errorStr.split(",")[1];
			}
		} else {
			errorStr = getString(R.string.lc_r_0b);
		}
		errorStr = TextUtils.isEmpty(errorStr) ? getString(R.string.lc_cmn_state_no_exist, (byte) commandByte) : errorStr;
		updateExecuteLog(errorStr);
	}

	/**
	 * 取消超时定时器
	 */
	protected void cancelOutTimer() {
		if (checkOutTimer != null) {
			// The field is nulled because a cancelled Timer cannot schedule again.
			// startCheckOutTimer always builds a new one.
			checkOutTimer.cancel();
			checkOutTimer = null;
		}
	}

}
