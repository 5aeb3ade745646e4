/*
 * Retrofit callback that sends a BaseResponse to onSuccess with its data, to onFail with the
 * server message when isSuccess is false, or to onError for HTTP or transport failures.
 */
package cn.elrimex.elevatorexpert.http.callback;

import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;
import cn.elrimex.elevatorexpert.logs.UILog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class MyHttpCallback<T> implements Callback<BaseResponse<T>> {

    private final static String TAG = "MyHttpCallback";

    @Override
    public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
        // Only status exactly 200 reaches the body; a 201 or 204 goes to onError just like a 404.
        if (response.code() == 200) {
            BaseResponse<T> classBaseResponse = response.body();
            if (classBaseResponse.isSuccess()) {
                onSuccess(classBaseResponse.getData());
            } else {
                onFail(classBaseResponse.getMsg());
            }
        } else {
            // 错误为 404 500 等
            onError();
        }
    }

    public abstract void onSuccess(T dataResult);

    @Override
    public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
        onError();
    }

    /**
     * onFail and onError only log by default; subclasses override them to react.
     */
    protected void onFail(String failMsg) {
        UILog.eTag(TAG, "onFail:" + failMsg);
    }

    protected void onError(){
        UILog.eTag(TAG, "onError");
    }

}
