/*
 * Background service that keeps one WebSocket open to the chat server for the logged-in user and
 * runs in the foreground with a status notification. onCreate registers for EventBus, creates the
 * channel and connects. From then on the WsListener callbacks drive the work: a successful connect
 * resets the retry count, and errors or disconnects schedule delayed reconnects, capped at
 * MAX_RECONNECT_ATTEMPTS and guarded by isReconnecting. Each text frame becomes a BaseMessage,
 * which is posted on EventBus and announced by a sound plus a notification or vibration. Bound
 * clients read status through MyBinder, and other components steer the socket through sticky
 * WebSocketEvent posts.
 */
package cn.elrimex.elevatorexpert.webSocket;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AsyncPlayer;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.elrimex.elevatorexpert.App;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.broadcast.ScreenStateReceiver;
import cn.elrimex.elevatorexpert.eventBus.WebSocketEvent;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.OnlineSendFragment;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.BaseMessage;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.SocketMsg;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.mmkv.ChatMMKV;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * WebSocket后台服务
 */
public class WebSocketService extends Service {
    /**
     * Connect timeout in milliseconds, passed to createSocket.
     */
    private final static int WS_CONN_OUT_TIME = 10000;//WebSocket连接超时
    /**
     * Interval in milliseconds between the pings the library sends by itself.
     */
    private final static int PING_INTERVAL = 10 * 1000;//ping的间隔时间
    /**
     * Cap on scheduled reconnects. The counter resets on a successful connect, in onDestroy, and
     * whenever initWebSocket declines to connect.
     */
    private final static int MAX_RECONNECT_ATTEMPTS = 30;//最大重连次数
    private final String TAG = WebSocketService.class.getSimpleName();

    /**
     * One binder serves every bind, so all clients share its status text and its single callback.
     */
    private final MyBinder myBinder = new MyBinder();

    private WebSocket ws;
    /**
     * Number of reconnects scheduled since the last successful connect.
     */
    private int reconnectCount = 0;

    /**
     * Time in epoch milliseconds of the last pong received.
     */
    private long lastPingTime = 0L;
    /**
     * True while a delayed reconnect is pending, so overlapping failure callbacks schedule only
     * one.
     */
    private final AtomicBoolean isReconnecting = new AtomicBoolean(false);


    @Override
    public IBinder onBind(Intent intent) {
        UILog.iTag(TAG, "onBind");
        return myBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UILog.iTag(TAG, "onCreate");
        // Registration lets onWebSocketEventMsg receive events; onDestroy undoes it.
        EventUtils.initEventBus(this);
        // The channel must exist before tosStarForeground builds a notification on CHANNEL_ID, and
        // onCreate runs before onStartCommand.
        createNotificationChannel();
        // 连接WebSocket
        startInitWebSocket();
    }

    private static final String CHANNEL_ID = "WebSocketServiceChannel";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        tosStarForeground();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UILog.iTag(TAG, "onDestroy");
        reconnectCount = 0;
        if (ws != null) {
            // Listeners are cleared before disconnecting, so onDisconnected does not schedule a
            // reconnect for a stopped service.
            ws.clearListeners();
            ws.disconnect();
        }
        EventUtils.unregisterEvent(this);
    }

    private void tosStarForeground() {
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.chat_service))
                .setContentText(getString(R.string.chat_service_running))
                .setSmallIcon(R.mipmap.iecs)
                .build();
        startForeground(1, notification);
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26; older versions build the notification
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.chat_notification);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }


    /**
     * Replaces any existing socket. forceDisconnect removes the old socket's listeners first, so
     * its closing does not trigger another reconnect.
     */
    private void startInitWebSocket() {
        if (ws == null) {
            initWebSocket();
        } else {
            forceDisconnect();
            initWebSocket();
        }
    }

    private void initWebSocket() {
        String userIdDefault = RegInfoMMKV.getUserIdDefault("");
        // Without a user id there is no one to connect as. The counter is reset so a later attempt
        // starts with a full retry budget.
        if (TextUtils.isEmpty(userIdDefault)) {
            Log.i(TAG, "用户id为空（未登录）不连接 ");
            reconnectCount = 0;
            return;
        }
        // 当前息屏
        if (!ScreenStateReceiver.isScreenOn) {
            // With the screen off the connection is also skipped, and the counter is again reset.
            Log.i(TAG, "息屏不连接");
            reconnectCount = 0;
            return;
        }
        String webUrl = getString(App.isDebug ? R.string.web_url_debug : R.string.web_url);
        webUrl = webUrl.replace("http://", "");
        String wsSchemes = webUrl.contains("diantiyun") ? "wss://" : "ws://";
        String wsUrl = wsSchemes + webUrl + "ws/websocket/";
        try {
            Log.i(TAG, "发起连接--" + wsUrl + RegInfoMMKV.getUserIdDefault(""));
            // connectAsynchronously returns at once; success or failure arrives later through
            // WsListener.
            ws = new WebSocketFactory()
                    .createSocket(wsUrl + userIdDefault, WS_CONN_OUT_TIME)
                    .setFrameQueueSize(5)
                    .setMissingCloseFrameAllowed(false)
                    .addListener(new WsListener())
                    .setPingInterval(PING_INTERVAL)
                    .connectAsynchronously();
            UILog.wTag(TAG, "init 初始化WebSocket");
        } catch (IOException e) {
            // Only createSocket failures land here, and this path schedules no retry.
            e.printStackTrace();
            Log.w(TAG, "初始化WebSocket异常");
        }
    }

    private void forceDisconnect() {
        if (ws == null)
            return;
        // Clearing the listeners first keeps this disconnect from reaching onDisconnected and
        // looping back into reconnect.
        ws.clearListeners();
        ws.disconnect();
    }

    /**
     * onError and onDisconnected can both fire for the same drop; compareAndSet lets only the
     * first one schedule an attempt. The count rises with each scheduled attempt, so after 30
     * failures retrying stops until something resets the counter.
     */
    private void reconnect() {
        if (reconnectCount >= MAX_RECONNECT_ATTEMPTS) {
            Log.w(TAG, "已达到最大重连次数，停止重连");
            return;
        }
        if (isReconnecting.compareAndSet(false, true)) {
            reconnectCount++;
            //3秒后重连
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Log.i(TAG, "尝试第【" + reconnectCount + "】次重连...");
                // Runs on the main looper 3000 ms later. The flag is cleared only after the new
                // connect has been started.
                startInitWebSocket();
                isReconnecting.set(false);
            }, 3000);
        } else {
            Log.w(TAG, "重连操作已被跳过，当前已在重连中");
        }
    }

    /**
     * 消息提示音
     */
    private AsyncPlayer asyncPlayer;

    /**
     * Stops any sound still playing on the shared player, then picks a raw resource by message
     * type. Types 1 and 8 use the text sound, 3 the image sound, 4 the video sound, and null or
     * any other type the default.
     */
    private void playerMarkVoice(Integer type) {
        if (asyncPlayer == null) {
            asyncPlayer = new AsyncPlayer("play");
        }
        asyncPlayer.stop();
        String if_android_r_uses_raw_uri = "android.resource://" + getPackageName() + "/";
        UILog.wTag(TAG, "播放音频--" + type);
        // Null is mapped to -1 before the switch, because unboxing null would throw.
        Uri raw = Uri.parse(switch (type == null ? -1 : type) {
            case 8, 1 -> if_android_r_uses_raw_uri + R.raw.im_text;
            case 3 -> if_android_r_uses_raw_uri + R.raw.im_image;
            case 4 -> if_android_r_uses_raw_uri + R.raw.im_video;
            default -> if_android_r_uses_raw_uri + R.raw.im_default;
        });

        // API 23 and up take AudioAttributes; older versions take a stream type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA).build();
            asyncPlayer.play(this, raw, false, audioAttributes);
        } else {
            asyncPlayer.play(this, raw, false, AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Message type codes, compared with BaseMessage.getType in showNotificationOrShake.
     */
    private final static int TYPE_PARAMETER = 1;
    private final static int TYPE_AUDIO = 0;//语音
    private final static int TYPE_TROUBLE = 2;
    private final static int TYPE_CHANGEDPAR = 8;
    private final static int TYPE_IMAGE = 3;//图像
    private final static int TYPE_VIDEO = 4;//视频

    /**
     * Binder handed to bound clients. handleStatus skips the callback while none has been set.
     */
    public class MyBinder extends Binder {
        /**
         * Last connection status text, set in onConnected.
         */
        private String result;
        private String json;
        private SuccessfulCallback successfulCallback;

        public void setResult(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }

        public void setJson(String json) {
            this.json = json;
        }

        public String getJson() {
            return json;
        }

        public void setSuccessfulCallback(SuccessfulCallback successfulCallback) {
            this.successfulCallback = successfulCallback;
        }

        public void handleStatus(JSONObject jsonObject) {
            if (successfulCallback != null) {
                successfulCallback.success(jsonObject);
            }
        }
    }

    
    /**
     * The title comes from the message type; type 9 uses the message's own text, and an unlisted
     * type leaves the title null. A notification is posted when OnlineSendFragment.mTargetId is
     * null or 0; otherwise the phone vibrates for 300 ms.
     */
    private void showNotificationOrShake(BaseMessage baseMessage){
        int type = baseMessage.getType();
        String fromUserId = String.valueOf(baseMessage.getFromUserId());

        String title = null;

        switch (type){
            case TYPE_AUDIO:
                title = getString(R.string.chat_send_msg_audio);
                break;
            case TYPE_IMAGE:
                title = getString(R.string.chat_send_msg_image);
                break;
            case TYPE_PARAMETER:
                title = getString(R.string.chat_send_msg_parameter);
                break;
            case TYPE_TROUBLE:
                // Trouble messages reuse the parameter title.
                title = getString(R.string.chat_send_msg_parameter);
                break;
            case TYPE_VIDEO:
                title = getString(R.string.chat_send_msg_video);
                break;
            case TYPE_CHANGEDPAR:
                title = getString(R.string.chat_send_msg_changedpar);
                break;
            case 9:
                title = baseMessage.getText();
                break;
        }

        // 当前不是聊天界面 则发送通知
        if (OnlineSendFragment.mTargetId == null || OnlineSendFragment.mTargetId== 0){
            showNotification(title);
        }else {
            Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(300);
            // 在线聊天界面收到新消息 震动提示即可
        }
    }

    /**
     * These callbacks run on the socket library's threads, and reconnect moves its delayed work
     * onto the main looper.
     */
    class WsListener extends WebSocketAdapter {
        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            super.onTextMessage(websocket, text);
            UILog.wTag(TAG, "接收WebSocket消息--" + text);
            // The frame is read as a SocketMsg and only its data is used. If the data is absent,
            // baseMessage is null and the calls below throw.
            SocketMsg socketMsg = JSON.parseObject(text, SocketMsg.class);
            BaseMessage baseMessage = socketMsg.getData();
            UILog.wTag(TAG, "解析出BaseMessage消息--" + baseMessage);
            // Each message is handled in this order: store the sender id, post a WebSocketEvent
            // for subscribers, play the type's sound, then notify or vibrate.
            ChatMMKV.saveChatUserId(baseMessage.getFromUserId());

            //发射WebSocket接收事件
            EventBus.getDefault().post(new WebSocketEvent(baseMessage));
            // 播放音频提示
            playerMarkVoice(baseMessage.getType());
            // 未读消息提示
            showNotificationOrShake(baseMessage);
        }

        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers)
                throws Exception {
            super.onConnected(websocket, headers);
            UILog.wTag(TAG, "WebSocketAdapter 连接成功");
            // Bound clients read this text through getResult.
            myBinder.setResult("连接状态:连接成功");
            //重连次数清零
            reconnectCount = 0;

            //上传最新状态
            JSONObject josnObject = new JSONObject();
            // Builds {"data":{"code":3}}, hands it to the bound client's callback, and sends the
            // same text to the server.
            JSONObject josnObject1 = new JSONObject();
            josnObject1.put("code", 3);
            josnObject.put("data", josnObject1);
            myBinder.handleStatus(josnObject);
            // After the send, isReconnecting is cleared so a later drop can schedule a reconnect
            // again.
            websocket.sendText(josnObject.toJSONString());

            // 切换重连状态
            isReconnecting.set(false);
        }

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception)
                throws Exception {
            super.onConnectError(websocket, exception);
            UILog.wTag(TAG, "Ws连接错误--" +exception.getMessage());
            // A failed connect schedules the next attempt, which counts against the cap.
            reconnect();
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            UILog.wTag(TAG,"Ws断开");
            // A server-side close is only logged; both branches continue to reconnect.
            if (closedByServer || serverCloseFrame != null) {
                Log.i(TAG, "服务器主动关闭连接");
            } else {
                // 客户端主动关闭连接或其他原因
                Log.i(TAG, "客户端主动关闭连接或其他原因");
            }
            reconnect();
        }

        @Override
        public void onError(WebSocket websocket, WebSocketException wse) throws Exception {
            super.onError(websocket, wse);
            wse.printStackTrace();
            Log.w(TAG,"Ws错误");
            reconnect();
        }


        @Override
        public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {
            super.onSendError(websocket, cause, frame);
            // Send failures are logged without reconnecting.
            Log.w(TAG,"Ws发送错误");
        }

        @Override
        public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onPongFrame(websocket, frame);
            // Pongs answer the library's pings and refresh lastPingTime.
            lastPingTime = System.currentTimeMillis();
        }
    }


    /**
     * The notification title is a receive timestamp and its text is the message title. The fixed
     * id 0 makes each new notification replace the previous one.
     */
    private void showNotification(String title){
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String sbTitle = getString(R.string.chat_send_msg_hava_push_time) + ": " + DataUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_iecs);
        int NOTIFY_ID = 0;
        // Android 8.0及以上系统，必须使用NotificationChannel才能正常显示设计好的通知
        if (Build.VERSION.SDK_INT <  26) {
            // No content intent is attached in this branch, unlike the branch for API 26 and up.
            Notification notification = new Notification.Builder(this)
                    .setContentTitle(sbTitle)
                    .setContentText(title)
                    .setSmallIcon(R.mipmap.ic_iecs)
                    .setLargeIcon(bitmap)
                    .setAutoCancel(true)
                    .setLights(0x0ff0000f, 300, 300)
                    .build();
            manager.notify(NOTIFY_ID, notification);
        } else {
            String chatChannelId = "chat";
            String chatChannelName = getString(R.string.chat_send_chat_msg);
            Notification notification = new Notification.Builder(this)
                    .setChannelId(chatChannelId)
                    .setContentTitle(sbTitle)
                    .setContentText(title)
                    .setSmallIcon(R.mipmap.ic_iecs)
                    .setContentIntent(pi)
                    .setAutoCancel(true)
                    .setLights(0x0ff0000f, 300, 300)
                    .setLargeIcon(bitmap)
                    .build();
            NotificationChannel chatChannel = new NotificationChannel(chatChannelId,
                    chatChannelName, NotificationManager.IMPORTANCE_HIGH);
            // The chat channel is created with high importance on every call; creating an existing
            // channel id again keeps that channel.
            manager.createNotificationChannel(chatChannel);
            manager.notify(NOTIFY_ID, notification);
        }
    }

    /**
     * Sticky subscription on the main thread, so a WebSocketEvent posted before registration is
     * still delivered once this service registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onWebSocketEventMsg(WebSocketEvent webSocketEvent) {
        UILog.iTag(TAG, "接到Event事件--" + webSocketEvent.toString());
        // Any method other than the three below is ignored.
        switch ((WebSocketEvent.WebSocketMethod) webSocketEvent.methodName) {
            case CLEAR_LISTENER://消除监听器，使得在接收到断开消息等监听到，不会有重连机制
                if (ws != null) {
                    ws.clearListeners();
                }
                break;
            case RECONNECT://重连
                reconnect();
                break;
            case CHECK_STATE://检查WebSocket状态，如果断开则进行重连
                checkStateReconn();
                break;
        }
    }

    /**
     * 检查Websocket状态并重连
     */
    private void checkStateReconn() {
        Log.i(TAG, "检查Websocket状态并重连");
        // Reconnects at once through startInitWebSocket, bypassing the delay, the retry cap and
        // the isReconnecting guard.
        if (ws == null || !ws.isOpen()) {
            Log.i(TAG, "当前Websocket已断开");
            startInitWebSocket();
        } else {
            Log.i(TAG, "当前Websocket已连接");
        }
    }


}
