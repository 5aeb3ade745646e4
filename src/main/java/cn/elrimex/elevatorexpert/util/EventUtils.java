/*
 * Wraps the default greenrobot EventBus: objects register to receive events, any code posts
 * BaseMsgEvent instances to them, and registered objects unregister when finished.
 */
package cn.elrimex.elevatorexpert.util;

import cn.elrimex.elevatorexpert.eventBus.BaseMsgEvent;
import cn.elrimex.elevatorexpert.logs.UILog;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件总线工具
 */

public class EventUtils {
    private static final String TAG = "EventUtils";

    /**
     * 推送消息
     */
    public static void post(BaseMsgEvent event) {
        // Goes to each registered subscriber whose handler method accepts this event's type.
        EventBus.getDefault().post(event);
    }

    /**
     * 注册事件总线
     */
    public static void initEventBus(Object context) {
        // EventBus throws if the same subscriber is registered twice, so registration happens only
        // when absent.
        if (!EventBus.getDefault().isRegistered(context)) {
            UILog.iTag(TAG, "注册EventBus" + context.getClass().getName());
            EventBus.getDefault().register(context);
        }
    }

    /**
     * 注销事件总线
     */
    public static void unregisterEvent(Object context) {
        EventBus.getDefault().unregister(context);
    }
}
