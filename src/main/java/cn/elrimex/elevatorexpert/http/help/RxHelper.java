package cn.elrimex.elevatorexpert.http.help;

import android.content.Context;

import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述：请求线程切换：在IO线程请求，在主线程回调
 */
public class RxHelper {

    /**
     * The context only names the caller: the stream is not bound to it and ends with the request.
     */
    public static <T> ObservableTransformer<T, T> observableIO2Main(final Context context) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Also bound to the fragment: the stream ends at the lifecycle event that undoes the one at
     * subscription (e.g. a request sent while resumed ends at pause), so no callback reaches a
     * fragment that has gone.
     */
    public static <T> ObservableTransformer<T, T> observableIO2Main(final RxFragment fragment) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.<T>bindToLifecycle());
    }
}
