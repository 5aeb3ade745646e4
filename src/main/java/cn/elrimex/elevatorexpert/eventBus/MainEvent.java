/*
 * One event type for eleven methods: Bluetooth connection results, socket client and server
 * changes, status and run-data updates, loading, account check and token logout. The second
 * constructor also sets obj.
 */
package cn.elrimex.elevatorexpert.eventBus;

public class MainEvent extends BaseMsgEvent<MainEvent.MainMethod> {
    public enum MainMethod {
        BLE_CONN_SUCCESS,
        BLE_CONN_FAIL,
        BLE_CONN_DISCONNECT,
        SOCKET_CLIENT_NUM_CHANGE,
        SOCKET_SERVER_DISCONNECT,
        UPDATE_LIFT_STATUS,
        UPDATE_RUN_PARA,
        SHOW_SELECTOR_LAY,
        LOADING_DISMISS,
        CHECK_ACCOUNT,
        TOKEN_ERR_LOG_OUT
    }

    public MainEvent(MainMethod methodName) {
        super(methodName);
    }

    public MainEvent(MainMethod methodName, Object obj) {
        super(methodName, obj);
    }
}
