/*
 * Connection checks shared by DeviceService: the device counts as connected if the BLE flag is set
 * or the socket client is talking, and the toast variant asks the user to connect when neither
 * holds.
 */
package cn.elrimex.elevatorexpert.commandService.service;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.ble.BLEService;
import cn.elrimex.elevatorexpert.socket.SocketDevice;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.xuexiang.xutil.XUtil;

public class DeviceServiceUtils
{
    public static boolean deviceConnect()
    {
        return BLEService.mBLEConnState || SocketDevice.getInstance().clientSocketIsTalking();
    }
    
    public static boolean deviceConnectToast()
    {
        if ( deviceConnect() ) return true;
        XUtil.runOnUiThread( () -> ToastUtils.show( R.string.shared_please_connect_device ) );
        return false;
    }
}
