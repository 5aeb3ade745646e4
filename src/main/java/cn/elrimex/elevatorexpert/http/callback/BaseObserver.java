/*
 * Base RxJava observer for BaseResponse calls that maps each reply or stream error to one of two
 * subclass hooks: onSuccess with the unwrapped data, or onFailure. Every failure path shows a long
 * toast first, and stream errors are also reported to Bugly.
 */
package cn.elrimex.elevatorexpert.http.callback;

import android.text.TextUtils;
import android.util.Log;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.eventBus.MainEvent;
import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.ResUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {

    private final static String TAG = "BaseObserver";

    /**
     * The Disposable is only logged and not stored, so this class never cancels the subscription.
     */
    @Override
    public void onSubscribe(Disposable d) {
        Log.e(TAG, "onSubscribe: ");
    }

    @Override
    public void onNext(BaseResponse<T> baseResponse) {
        Log.w(TAG, "onNext: " + baseResponse.toString());
        // 1002: token invalid, log out
        if (baseResponse.getCode() == 1002) {
            String showFailInfo = ResUtils.getResources().getString(R.string.shared_request_fail, baseResponse.getCode() + " " + baseResponse.getMsg());
            ToastUtils.showLong(showFailInfo);
            // Neither onSuccess nor onFailure runs for 1002, so the subclass hooks get no
            // callback; the logout event carries the same toast text.
            EventUtils.post(new MainEvent(MainEvent.MainMethod.TOKEN_ERR_LOG_OUT, showFailInfo));
        } else if (baseResponse.getCode() == 200 && !TextUtils.equals(baseResponse.getMsg(), "fail")) {
            onSuccess(baseResponse.getData());
        } else {
            String showFailInfo = ResUtils.getResources().getString(R.string.shared_request_fail, baseResponse.getCode() + " " + baseResponse.getMsg());
            ToastUtils.showLong(showFailInfo);
            // The Throwable holds the formatted toast text, while errorMsg is the raw server msg.
            onFailure(new Throwable(showFailInfo), baseResponse.getMsg());
        }
    }

    public abstract void onSuccess(T baseResponse);

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "Throwable: " + e.getMessage());
        // Timeouts get the timeout text, unknown-host or socket errors get the no-network text,
        // and anything else gets the generic text plus the exception message.
        if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
            ToastUtils.showLong(ResUtils.getResources().getString(R.string.shared_request_timeout));
        } else if ((e instanceof UnknownHostException) || e instanceof SocketException) {
            ToastUtils.showLong(ResUtils.getResources().getString(R.string.shared_request_no_network));
        } else {
            ToastUtils.showLong(ResUtils.getResources().getString(R.string.shared_request_error) + "\n" + e.getMessage());
        }
        CrashReport.postCatchedException(e);
        onFailure(e, e.getMessage());
    }

    @Override
    public void onComplete() {
        Log.e(TAG, "onComplete: ");
    }

    public abstract void onFailure(Throwable e, String errorMsg);
}
