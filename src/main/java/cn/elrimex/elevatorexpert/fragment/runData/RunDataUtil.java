/*
 * Static helpers that let other code pause, resume or cancel the polling timers of
 * DriverStateFragment and DoorStateFragment. Each posts an event whose method value the fragment's
 * subscriber switches on.
 */
package cn.elrimex.elevatorexpert.fragment.runData;

import cn.elrimex.elevatorexpert.eventBus.DoorStateEvent;
import cn.elrimex.elevatorexpert.eventBus.DriverStateEvent;
import cn.elrimex.elevatorexpert.util.EventUtils;

public class RunDataUtil {


    /**
     * 开启 驱动状态 定时器
     */
    public static void continueDriverStateTimer() {
        EventUtils.post(new DriverStateEvent(DriverStateEvent.DriverStateMethod.CONTINUE_TIMER));
    }

    /**
     * 暂停 驱动状态 定时器
     */
    public static void stopDriverStateTimer() {
        // STOP only clears the fragment's flag; its timer keeps ticking, so CONTINUE resumes
        // reads.
        EventUtils.post(new DriverStateEvent(DriverStateEvent.DriverStateMethod.STOP_TIMER));
    }

    /**
     * 取消 注册 驱动状态 定时器
     */
    public static void unregisterDriverStateTimer() {
        // UNREGISTER cancels both timers; CONTINUE alone cannot restart them until the fragment
        // resumes again.
        EventUtils.post(new DriverStateEvent(DriverStateEvent.DriverStateMethod.UNREGISTER_TIMER));
    }


    /**
     * 开启 门状态 定时器
     */
    public static void continueDoorStateTimer() {
        EventUtils.post(new DoorStateEvent(DoorStateEvent.DoorStateMethod.CONTINUE_TIMER));
    }

    /**
     * 暂停 门状态 定时器
     */
    public static void stopDoorStateTimer() {
        // Like the driver variant, this pauses reads without cancelling the door timers.
        EventUtils.post(new DoorStateEvent(DoorStateEvent.DoorStateMethod.STOP_TIMER));
    }

    /**
     * 取消 注册 门状态 定时器
     */
    public static void unregisterDoorStateTimer() {
        EventUtils.post(new DoorStateEvent(DoorStateEvent.DoorStateMethod.UNREGISTER_TIMER));
    }



}
