/*
 * Observer for calls whose result is a bare list: each emitted list goes straight to onSuccess,
 * and any error goes to onFailure with its message, with only logging in between.
 */
package cn.elrimex.elevatorexpert.http.callback;

import cn.elrimex.elevatorexpert.logs.UILog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public abstract class JsonArrayObserver<T> implements Observer<List<T>> {

    private final static String TAG = "BaseObserver";

    @Override
    public void onSubscribe(Disposable d) {
        UILog.eTag(TAG, "onSubscribe: ");
    }

    @Override
    public void onNext(List<T> baseResponse) {
        onSuccess(baseResponse);
    }

    public abstract void onSuccess(List<T> baseResponse);

    @Override
    public void onError(Throwable e) {
        UILog.eTag(TAG, "Throwable: " + e.getMessage());
        onFailure(e, e.getMessage());
    }

    @Override
    public void onComplete() {
        UILog.eTag(TAG, "onComplete: ");
    }

    public abstract void onFailure(Throwable e, String errorMsg);
}
