/*
 * Message codes and delays, in milliseconds, for DeviceService's timeout handler.
 */
package cn.elrimex.elevatorexpert.commandService.service;

public class HandlerConfig
{
    /**
     * 监听广播数据
     */
    public static final int LISTEN_BROAD_OUT_TIME = 0x01;
    
    public static final int BROADCAST_TIME_OUT      = 0x02;//广播帧超时
    /**
     * Passed to sendEmptyMessageDelayed, so a broadcast is missed after 1000 ms and a queue reply
     * after 2000 ms.
     */
    public static final int BROADCAST_TIME_OUT_TIME = 1000;//超时时间
    
    public static final int RECEIVE_BROAD_PACKET = 0x03;//接收到广播包
    
    public static final int TIME_OUT_LIMIT_CLEAR_PERMISSION = 3;
    
    /**
     * Once this many broadcast timeouts accumulate, DeviceService closes the connection and resets
     * permissions.
     */
    public static final int  TIME_OUT_LIMIT_DISCONNECT = 10;//次数限制
    
    public static final int LISTEN_QUEUE_OUT_TIME = 0x04;//监听队列中数据
    //队列
    
    public static final int QUEUE_TIME_OUT      = 0x05;//队列帧超时
    public static final int QUEUE_TIME_OUT_TIME = 2000;//超时时间
    
    public static final int RECEIVE_QUEUE_PACKET = 0x06;//接收到队列包
    
}
