/*
 * Callback that a bound client hands to the WebSocket service's binder.
 */
package cn.elrimex.elevatorexpert.webSocket;

import com.alibaba.fastjson.JSONObject;

public interface SuccessfulCallback {

    void success(JSONObject json);
    void onError(Exception e);
    void updateStatus(String status);
}
