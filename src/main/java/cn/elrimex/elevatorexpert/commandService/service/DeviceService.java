/*
 * Queues command packets for an elevator controller, sends them over BLE or a socket depending on
 * SystemSetMMKV, and matches incoming replies to the queue head. sendQueueCommand enqueues and
 * calls sendNextCommand, which sends curve, operation and lift-check packets without waiting but
 * locks the queue on any other packet until its reply or a timeout arrives. dealReceiveData feeds
 * raw bytes to DataPool and drains decoded packets on a worker thread; broadcast frames refresh
 * the shared LiftStatusNum and reset the timeout counters, while matching replies go to
 * dealQueueData, which calls back, removes the head and sends the next. A main-looper Handler
 * turns listen messages into delayed timeouts, and after TIME_OUT_LIMIT_DISCONNECT missed
 * broadcasts closeService drops the link and clears the queue, permissions and pending messages.
 */
package cn.elrimex.elevatorexpert.commandService.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.elrimex.elevatorexpert.App;
import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.ble.BLEService;
import cn.elrimex.elevatorexpert.ble.BLEService.LocalBinder;
import cn.elrimex.elevatorexpert.commandService.data.DataPool;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.commandService.data.Packet.CommandCallBackListener;
import cn.elrimex.elevatorexpert.commandService.data.Packet.DataMeaning;
import cn.elrimex.elevatorexpert.config.ActivePwdConfig;
import cn.elrimex.elevatorexpert.config.DebugAuthorizeConfig;
import cn.elrimex.elevatorexpert.config.PwdConfig;
import cn.elrimex.elevatorexpert.entity.BasePara;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum.ErrType;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum.LiftRunStatus;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.eventBus.LiftCheckEvent;
import cn.elrimex.elevatorexpert.eventBus.LiftCheckEvent.LiftCheckMethod;
import cn.elrimex.elevatorexpert.eventBus.LiftRunStatusEvent;
import cn.elrimex.elevatorexpert.eventBus.LiftRunStatusEvent.RunStatusMethod;
import cn.elrimex.elevatorexpert.eventBus.MainEvent;
import cn.elrimex.elevatorexpert.eventBus.OperateEvent;
import cn.elrimex.elevatorexpert.eventBus.OperateEvent.OperateMethod;
import cn.elrimex.elevatorexpert.eventBus.ReadCurveEvent;
import cn.elrimex.elevatorexpert.eventBus.WCREvent;
import cn.elrimex.elevatorexpert.eventBus.WCREvent.WCRMethod;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.socket.SocketDevice;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.mmkv.SystemSetMMKV;

import com.xuexiang.xutil.XUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

import static cn.elrimex.elevatorexpert.commandService.service.HandlerConfig.BROADCAST_TIME_OUT;
import static cn.elrimex.elevatorexpert.commandService.service.HandlerConfig.BROADCAST_TIME_OUT_TIME;
import static cn.elrimex.elevatorexpert.commandService.service.HandlerConfig.LISTEN_BROAD_OUT_TIME;
import static cn.elrimex.elevatorexpert.commandService.service.HandlerConfig.LISTEN_QUEUE_OUT_TIME;
import static cn.elrimex.elevatorexpert.commandService.service.HandlerConfig.QUEUE_TIME_OUT;
import static cn.elrimex.elevatorexpert.commandService.service.HandlerConfig.QUEUE_TIME_OUT_TIME;
import static cn.elrimex.elevatorexpert.commandService.service.HandlerConfig.TIME_OUT_LIMIT_DISCONNECT;

/**
 * Process-wide singleton whose queue state is shared by callers, receive worker threads and the
 * main-thread handler; sendNextCommand, dealQueueData and the broadcast-timeout branch synchronize
 * on this instance.
 */
public class DeviceService
{
    private static final String TAG = "DeviceService";
    /**
     * 命令队列，每加入一条命令，需启动监听
     */
    public final ConcurrentLinkedQueue<Packet> mPacketQueue = new ConcurrentLinkedQueue<>();
    /**
     * True while a reply-awaiting head is in flight; sendNextCommand sends nothing while it is
     * set, and every path that removes a locked head or handles a queue timeout clears it before
     * sending the next.
     */
    public boolean isLockQueue             = false;//锁定队列
    private static  DeviceService          instance;
    
    /**
     * Shared status object that dealBroadData overwrites field by field on every broadcast frame.
     */
    private final LiftStatusNum             liftStatusNum = LiftStatusNum.getInstance();
    private       LocalBinder               mBinder;
    /**
     * Holds the listener of the most recently sent curve, operation or lift-check packet, because
     * those packets leave the queue before their replies arrive and the replies are published as
     * events instead.
     */
    private       CommandCallBackListener   moreReceiveCallBack;//返回多条数据回调
    /**
     * Counts broadcast timeouts since the last received broadcast or matching queue reply; it is
     * incremented and reset together with mTimeOutCountDisconnect.
     */
    public        int                       mTimeOutCountPermission   = 0;//超时次数
    /**
     * Same count, compared by dealOutTimeMax against TIME_OUT_LIMIT_DISCONNECT and by the
     * broadcast-timeout branch against 2.
     */
    public        int                       mTimeOutCountDisconnect = 0;//超时次数
    
    /**
     * Lazily creates the single instance, checking again inside the class lock so two first
     * callers cannot both construct one.
     */
    public static DeviceService getInstance()
    {
        if ( instance == null )
        {
            synchronized ( DeviceService.class )
            {
                if ( instance == null )
                {
                    instance = new DeviceService();
                }
            }
        }
        return instance;
    }
    
    /**
     * 超时处理
     */
    private final Handler mDeviceServiceHandler = new Handler( Looper.getMainLooper() ) {
        @Override
        public synchronized void handleMessage( Message msg )
        {
            super.handleMessage( msg );
            // Checked before every message: once the count reaches the limit, the next message of
            // any kind closes the connection and is itself discarded. Example: the tenth
            // BROADCAST_TIME_OUT raises the count to 10 only after this check, so the close
            // happens on the message after it.
            if ( dealOutTimeMax() ) return;
            switch ( msg.what ) {
                //1、监听超时请求的命令
                case LISTEN_BROAD_OUT_TIME:
                    // Arms the broadcast timeout 1000 ms later; a received broadcast frame cancels
                    // it in dealReceiveData. Each listen message schedules its own timeout, since
                    // sendEmptyMessageDelayed does not merge pending messages.
                    mDeviceServiceHandler.sendEmptyMessageDelayed( BROADCAST_TIME_OUT,
                                                                   BROADCAST_TIME_OUT_TIME );
                    break;
                case LISTEN_QUEUE_OUT_TIME:
                    //监听队列超时
                    mDeviceServiceHandler.sendEmptyMessageDelayed( QUEUE_TIME_OUT, QUEUE_TIME_OUT_TIME );
                    break;
                //2、广播命令返回处理超时
                case BROADCAST_TIME_OUT:
                    // Both counters grow by one per missed broadcast and return to 0 when any
                    // broadcast or matching queue reply arrives.
                    mTimeOutCountPermission++;
                    mTimeOutCountDisconnect++;
                    synchronized ( DeviceService.this )
                    {
                        // Peeked under the DeviceService lock so the check and removal cannot
                        // interleave with dealQueueData or sendNextCommand.
                        Packet peek = mPacketQueue.peek();
                        //连续两次都没收到广播,则跳过队首的广播命令
                        if ( mTimeOutCountDisconnect >= 2  && peek!=null
                                && peek.mDataMeaning == DataMeaning.READ_BROADCAST_DATA.getValue()) {
                            // From the second consecutive miss on, a broadcast-read head is
                            // dropped with a null callback so commands behind it are not blocked;
                            // after a single miss it stays locked and waits for the next
                            // broadcast.
                            UILog.iTag(TAG,"继续发送下一个头部的广播");
                            mPacketQueue.remove();
                            peek.callback( null );
                            isLockQueue = false;
                            sendNextCommand();
                        }
                    }
                    break;
                //3、队列命令超时
                case QUEUE_TIME_OUT:
                    // The head is not removed here: unlocking lets sendNextCommand send the same
                    // packet again, unless isHasLift now reports false and it is discarded with a
                    // null callback.
                    isLockQueue = false;
                    sendNextCommand();//发下一条命令
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Must be set before any send in BLE mode, since startSendCommand and startSendWCRCommand call
     * through the binder without a null check, whereas closeService tolerates null.
     */
    public void setBinder( LocalBinder binder )
    {
        mBinder = binder;
    }
    
    /**
     * 发送命令:判断设备是否连接，加入队列，发送第一条命令
     *
     * @param packet 命令
     */
    public void sendQueueCommand( Packet packet )
    {
        // When neither BLE nor the socket is connected the packet is refused with a toast, is
        // never queued, and its callback never runs.
        boolean deviceConnectToast = DeviceServiceUtils.deviceConnectToast();
        if(!deviceConnectToast)
        {
            return;
        }
        // Inner write commands are also refused while the lift reports repair or fault state; the
        // toasts are posted to the UI thread because callers may be on other threads.
        if ( packet.mDataMeaning == DataMeaning.WRITE_INNER_COMMAND.getValue() )
        {
            if ( LiftStatusNum.isRepairState())
            {
                XUtil.runOnUiThread( () -> ToastUtils.show( R.string.shared_current_is_repair) );
                return;
            }
            if ( LiftStatusNum.isFaultState())
            {
                XUtil.runOnUiThread( () -> ToastUtils.show( R.string.shared_current_is_fault) );
                return;
            }
        }
        // Added before taking the lock; sendNextCommand sends only when the queue is unlocked, so
        // while another packet is in flight this one just waits its turn.
        mPacketQueue.add( packet );
        synchronized ( DeviceService.this )//必须同步等待
        {
            sendNextCommand();
        }
    }
    
    /***
     * 逐条发送队列中的命令,保证各个命令数据的准确性
     */
    private void sendNextCommand()
    {
        // Sends the head if connected and unlocked. It recurses after each packet it removes
        // without waiting, so one call drains every leading exhausted or fire-and-forget packet
        // and stops at the first packet that must wait for a reply.
        synchronized ( DeviceService.this ) {
            // When disconnected the queue is left intact and nothing is sent until a later call
            // finds a connection.
            if ( !DeviceServiceUtils.deviceConnect() ) return;
            if ( mPacketQueue.isEmpty() || isLockQueue ) return;
            Packet packet = mPacketQueue.peek();
            //次数耗尽,直接回调空数据
            if ( !packet.isHasLift() )
            {
                // isHasLift is decided inside Packet; a false result drops the packet with a null
                // callback, so listeners must treat null as a failed request.
                UILog.wTag(TAG,"命数耗尽"+packet.toString());
                mPacketQueue.remove();
                packet.callback( null );
                isLockQueue = false;
                sendNextCommand();
                return;
            }
            //曲线、操作、体检命令,直接发送
            if ( packet.mDataMeaning == DataMeaning.READ_CURVE_PARAMETERS.getValue()
                    || packet.mDataMeaning == DataMeaning.OPERATION_COMMAND_CODE.getValue()
                    || packet.mDataMeaning == DataMeaning.LIFT_CHECK_COMMAND.getValue() )
            {
                // These types are removed before sending and never lock the queue; dealReceiveData
                // routes their replies by type to events rather than to a queue callback.
                mPacketQueue.remove();
                startSendCommand( packet );
                moreReceiveCallBack = packet.getListener();
                sendNextCommand();//继续进行发送命令
                return;
            }
            // Every other packet, broadcast reads included, blocks the queue until dealQueueData,
            // a timeout or closeService unlocks it.
            isLockQueue = true;//锁定队列
            startSendCommand( packet );
            //启动监听超时,如果有回应及时修正
            if ( packet.mDataMeaning != DataMeaning.READ_BROADCAST_DATA.getValue() )
            {
                // Broadcast reads get no queue timer; they rely on the broadcast timeout, which
                // drops them only after two consecutive misses.
                sendHandlerMsg( LISTEN_QUEUE_OUT_TIME );
            }
        }
    }
    
    /**
     * 发送数据
     */
    private void startSendCommand( Packet packet )
    {
        // The transport is chosen per call from SystemSetMMKV, so a mode switch takes effect on
        // the next packet; the bytes are rebuilt by makeCommandBytes on every send, resends
        // included.
        if ( SystemSetMMKV.isBLEMode() )
        {
            mBinder.getService().sendBLECommand( packet.makeCommandBytes() );
        } else
        {
            SocketDevice.getInstance().send( packet.makeCommandBytes() );
        }
    }
    
    /**
     * 发送WCR原始命令
     */
    public void startSendWCRCommand( byte[] command )
    {
        // Same transport choice as startSendCommand, but these raw bytes bypass the queue, the
        // lock and the timeouts entirely.
        if ( SystemSetMMKV.isBLEMode() )
        {
            mBinder.getService().sendBLECommand( command );
        } else
        {
            SocketDevice.getInstance().send( command );
        }
    }
    
    /******************************************* 接收数据 *****************************************/
    /**
     * 接收到数据
     */
    public void dealReceiveData( byte[] buf )
    {
        // The chunk is appended on the caller's thread; each call then starts its own worker that
        // pops complete frames until DataPool.mbuffer is empty, so several workers can be draining
        // at once.
        DataPool mDataPool = DataPool.getInstance();
        mDataPool.append( buf );
        
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    while ( true ) {
                        //1、判断是摄像头数据 还是普通命令
                        if ( MainActivity.screenMode )
                        {//每次都获得最新的集合，防止外面调用后，此线程没有及时更新
                            // In screen mode only WCR frames are popped and published; ordinary
                            // packets are not parsed until MainActivity.screenMode is cleared.
                            byte[] dataWCR = mDataPool.popWCR();
                            if ( null != dataWCR ) {
                                dealWCRData( dataWCR );
                            }
                            //不需要进行数据拼接
                            if ( DataPool.mbuffer.size() == 0 ) return;
                        } else
                        {//2、正常的命令
                            // A null pop means no complete frame yet; the loop keeps polling as
                            // long as bytes remain in the buffer and exits only once it is empty.
                            Packet mPacketReceive = mDataPool.pop();//每次都获得最新的集合，防止外面调用后，此线程没有及时更新
                            if ( null != mPacketReceive ) {
                                //要使用的数据直接返回
                                if ( mPacketReceive.mDataMeaning
                                        == DataMeaning.READ_CURVE_PARAMETERS.getValue() )
                                {
                                    // Curve, operation and lift-check replies bypass the queue and
                                    // are published as events, matching the fire-and-forget
                                    // sending in sendNextCommand.
                                    dealCurveData( mPacketReceive );
                                } else if ( mPacketReceive.mDataMeaning
                                        == DataMeaning.OPERATION_COMMAND_CODE.getValue() )
                                {
                                    dealOperateData( mPacketReceive );
                                } else if ( mPacketReceive.mDataMeaning
                                        == DataMeaning.LIFT_CHECK_COMMAND.getValue() )
                                {
                                    dealLiftCheckData( mPacketReceive );
                                } else
                                {
                                    //先看看队列中是否需要此待请求的数据
                                    Packet packetPeek = mPacketQueue.peek();
                                    //刷新广播数据
                                    if ( mPacketReceive.mDataMeaning
                                            == DataMeaning.READ_BROADCAST_DATA.getValue() )
                                    {
                                        // A broadcast clears the broadcast timeout and both
                                        // counters, refreshes the lift status, then answers the
                                        // queue head with this packet if the head asked for it.
                                        mDeviceServiceHandler.removeMessages( BROADCAST_TIME_OUT );
                                        mTimeOutCountPermission = 0;
                                        mTimeOutCountDisconnect = 0;
                                        //更新广播数据的以便获得一些状态信息，方便后续函数判断
                                        dealBroadData( mPacketReceive.mData );
                                        if ( null != packetPeek && packetPeek.mDataMeaning
                                                == DataMeaning.READ_BROADCAST_DATA.getValue() )
                                        {
                                            dealQueueData( packetPeek, mPacketReceive );
                                        }
                                    } else
                                    {//队列数据的返回且类型相同
                                        // A non-broadcast reply is accepted only if its data
                                        // meaning equals the head's; any other reply is discarded
                                        // without resetting the counters or unlocking the queue.
                                        if ( null != packetPeek
                                                && ( mPacketReceive.mDataMeaning
                                                == packetPeek.mDataMeaning ) )
                                        {
                                            //取消超时，进行队列发送下一条命令
                                            mDeviceServiceHandler.removeMessages( QUEUE_TIME_OUT );
                                            mTimeOutCountPermission = 0;
                                            mTimeOutCountDisconnect = 0;
                                            // dealQueueData checks the head again under the lock,
                                            // since another worker or the broadcast timeout may
                                            // have removed it after packetPeek was read.
                                            dealQueueData( packetPeek, mPacketReceive );
                                        }
                                    }
                                }
                                //不需要进行数据拼接
                                if ( DataPool.mbuffer.size() == 0 ) return;
                            } else
                            {
                                if ( DataPool.mbuffer.size() == 0 ) return;
                            }
                        }
                    }
                } catch ( Exception e ) {
                    // Any exception, such as a frame shorter than dealBroadData expects, ends this
                    // worker; bytes still in DataPool are drained only by a later call's worker.
                    e.printStackTrace();
                }
            }
        }.start();
    }
    
    /******************************************* 处理广播数据 ****************************************/
    /**
     * 分配广播数据
     *
     * @param datas 命令数据区的数据
     */
    public void dealBroadData( byte[] datas )
    {
        // Expects at least 9 data bytes: 0–1 speed, 2 floor, 3 status, 4 status high, 5 status
        // low, 6 fault code, 7–8 segment display; all parsers run before one UPDATE_LIFT_STATUS
        // event is posted.
        liftStatusNum.setExist( true );
        liftStatusNum.setLiftStatusBytes( datas );
        byte statusByte = datas[3];//状态字节
        byte statusHigh = datas[4];//状态字节高
        byte statusLow = datas[5];//状态字节低
        // dealRunStatus, dealErrorStatus and dealRunChange compare with the previous stored value
        // and post their own change events before the general update at the end.
        dealTwinsGroup( statusByte );
        dealRunStatus( statusByte, statusHigh, statusLow );
        dealLiftSpeed( new byte[]{ datas[0], datas[1] } );
        dealRunDirection( statusHigh );
        dealFloorNumber( datas[2], datas[7], datas[8] );
        dealDoorStatus( statusByte );
        dealWeightStatus( statusByte, statusLow );
        dealErrorStatus( statusByte, datas[6] );
        dealRunChange( statusHigh );
        EventUtils.post( new MainEvent( MainEvent.MainMethod.UPDATE_LIFT_STATUS ) );
    }
    
    /**
     * 判断是双梯还是单梯
     *
     * @param statusByte 状态字节 byte3
     */
    private void dealTwinsGroup( byte statusByte )
    {
        BasePara mBasePara = BasePara.getInstance();
        // Group (bit 5) wins over twins (bit 4) when both are set; the text stored on BasePara is
        // read from resources each time, so it follows the current locale.
        if ( Packet.getBooleanFromByte( statusByte, 5 ) )
        {
            liftStatusNum.setTwinsOrGroup( LiftStatusNum.TwinsOrGroup.GROUP );
            mBasePara.setTwinsOrGroup( App.getAppContext().getString( R.string.lift_group ) );
        } else if ( Packet.getBooleanFromByte( statusByte, 4 ) )
        {
            liftStatusNum.setTwinsOrGroup( LiftStatusNum.TwinsOrGroup.TWINS );
            mBasePara.setTwinsOrGroup( App.getAppContext().getString( R.string.lift_twins ) );
        } else
        {
            liftStatusNum.setTwinsOrGroup( LiftStatusNum.TwinsOrGroup.NONE );
            mBasePara.setTwinsOrGroup( App.getAppContext().getString( R.string.lift_one ) );
        }
    }
    
    /**
     * 电梯运行模式
     *
     * @param statusByte     状态字节 byte3
     * @param statusByteHigh 状态字节高 byte4
     * @param statusByteLow  状态字节低 byte5
     */
    private void dealRunStatus( byte statusByte, byte statusByteHigh, byte statusByteLow )
    {
        LiftStatusNum.LiftRunStatus old = liftStatusNum.getRunStatus();
        // A priority chain where the first matching condition decides; repair and emergency stop
        // are signalled by a cleared bit, the other modes by a set bit.
        if ( !Packet.getBooleanFromByte( statusByte, 1 ) )
        {//维修模式
            liftStatusNum.setRunStatus( LiftRunStatus.REPAIR );
        } else if ( !Packet.getBooleanFromByte( statusByteHigh, 0 ) )
        {//紧急停梯
            liftStatusNum.setRunStatus( LiftRunStatus.LOCK_LIFT );
        } else if ( Packet.getBooleanFromByte( statusByteLow, 3 ) )
        {//ARD低速状态
            liftStatusNum.setRunStatus( LiftRunStatus.ARD );
        } else if ( Packet.getBooleanFromByte( statusByteHigh, 2 ) )
        {//检修上行模式SAVE
            liftStatusNum.setRunStatus( LiftRunStatus.SAVE_ONESELF );
        } else if ( Packet.getBooleanFromByte( statusByte, 7 ) )
        {//检修、独立、司机直驱   --消防状态
            liftStatusNum.setRunStatus( LiftRunStatus.FIR_CONTROL );
        } else if ( Packet.getBooleanFromByte( statusByteLow, 4 ) )
        {//检修、独立、司机直驱   --检修模式
            liftStatusNum.setRunStatus( LiftRunStatus.MAINTAIN );
        } else if ( Packet.getBooleanFromByte( statusByteHigh, 1 )
                && !Packet.getBooleanFromByte( statusByte, 7 ) )
        {//检修、独立、司机直驱   --独立模式
            liftStatusNum.setRunStatus( LiftRunStatus.SPECIAL_USE );
        } else
        {//检修、独立、司机直驱   --司机直驱模式
            // Status bit 7 is always clear here because the fire-control branch above catches it,
            // so exactly one of DRIVER (bit 0 clear) or AUTO (bit 0 set) is chosen.
            if ( !Packet.getBooleanFromByte( statusByte, 0 )
                    && !Packet.getBooleanFromByte( statusByte, 7 ) )
            {
                liftStatusNum.setRunStatus( LiftStatusNum.LiftRunStatus.DRIVER );
            } else if ( Packet.getBooleanFromByte( statusByte, 0 )
                    && !Packet.getBooleanFromByte( statusByte, 7 ) )
            {
                liftStatusNum.setRunStatus( LiftRunStatus.AUTO );
            }
        }//运行模式改变
        // Compared against the value read before parsing, so the event fires only on a real mode
        // change, not on every broadcast.
        if ( old != liftStatusNum.getRunStatus() )
        {
            EventUtils.post( new LiftRunStatusEvent( RunStatusMethod.RUN_STATUS_CHANGE ) );
        }
    }
    
    /**
     * 实时转速
     *
     * @param speedBytes 两个字节
     */
    private void dealLiftSpeed( final byte[] speedBytes )
    {
        // The two bytes are combined by DataUtil.getShort and divided by 100; for example a raw
        // value of 150 becomes 1.5, and because a short is signed the result can be negative.
        short speedShort = DataUtil.getShort( speedBytes );
        float v = speedShort / 100f;
        liftStatusNum.setSpeed( v );
    }
    
    /**
     * 判断电梯运行方向
     */
    private void dealRunDirection( byte statusByteHigh )
    {
        // Up (bit 4) is checked before down (bit 5), so if both were set the direction reads UP.
        if ( Packet.getBooleanFromByte( statusByteHigh, 4 ) )
        {
            liftStatusNum.setRunDirection( LiftStatusNum.RunDirection.UP );
        } else if ( Packet.getBooleanFromByte( statusByteHigh, 5 ) )
        {
            liftStatusNum.setRunDirection( LiftStatusNum.RunDirection.DOWN );
        } else
        {
            liftStatusNum.setRunDirection( LiftStatusNum.RunDirection.NONE );
        }
    }
    
    /**
     * 电梯楼层数据
     *
     * @param floor    当前楼层
     * @param ledHigh6 七段数字显示器高6位
     * @param ledLow6  七段数字显示器低6位
     */
    private void dealFloorNumber( byte floor, byte ledHigh6, byte ledLow6 )
    {
        //当前楼层
        liftStatusNum.setCurrentFloor( String.valueOf( floor ) );
        //七段数字显示器
        liftStatusNum.setCurrentFloorLED( new PatternParam().getLedShow( new byte[]{ ledHigh6,
                                                                                     ledLow6 } ) );
    }
    
    /**
     * 处理门机信号
     *
     * @param statusByte 状态字节 byte3
     */
    private void dealDoorStatus( byte statusByte )
    {
        //门状态,暂时先依此判断
        if ( Packet.getBooleanFromByte( statusByte, 6 ) )
        {//关门到位
            // Only bit 6 is decoded, so the stored door state has just two values.
            liftStatusNum.setDoorStatus( LiftStatusNum.DoorStatus.CLOSE );
        } else
        {//释放门锁 or 开门到位
            liftStatusNum.setDoorStatus( LiftStatusNum.DoorStatus.DISCONNECTED );
        }
    }
    
    /**
     * 处理超载状态
     *
     * @param statusByte 状态字节 byte3
     * @param statusLow  状态字节低 byte5
     */
    private void dealWeightStatus( byte statusByte, byte statusLow )
    {
        // Overload (low byte bit 0) takes priority over full load (status bit 3).
        if ( Packet.getBooleanFromByte( statusLow, 0 ) )
        {//超载到位
            liftStatusNum.setWeightStatus( LiftStatusNum.WeightStatus.OVER );
        } else if ( Packet.getBooleanFromByte( statusByte, 3 ) )
        {//满载
            liftStatusNum.setWeightStatus( LiftStatusNum.WeightStatus.FULL );
        } else
        {
            liftStatusNum.setWeightStatus( LiftStatusNum.WeightStatus.NORMAL );
        }
    }
    
    /**
     * 检查错误信息
     *
     * @param statusByte 状态字节 byte3
     * @param errorStatus 故障信息
     */
    private void dealErrorStatus( byte statusByte, byte errorStatus )
    {//故障信息 and 故障类型改变
        // Loaded on every broadcast; its length sets the upper end of the driver-fault range.
        String[] fault_driver_fault_list =
                App.getAppContext().getResources()
                   .getStringArray( R.array.fault_driver_fault_list );
        String str = liftStatusNum.getErrStatus();
        
        // The fault byte goes into element 0 of a zeroed 4-byte array and is converted by
        // DataUtil.getInt, so the resulting number follows that helper's byte order.
        byte[] bytes = new byte[4];
        bytes[0] = errorStatus;
        // Bit 2 of the status byte flags a fault. Codes below 0x7f are lift faults, codes from
        // 0x7f up to 0x7f plus the list length minus one index the driver-fault list, and larger
        // codes are unknown; for example 0x7f selects driver-fault entry 0 and 0x80 entry 1.
        if ( Packet.getBooleanFromByte( statusByte, 2 ) )
        {
            int error = DataUtil.getInt( bytes );
            if ( error < 0x7f )
            {
                // A code of 0 with the fault bit set changes nothing, so the previous fault type,
                // text and code remain.
                if ( error != 0 )
                {//某1个故障
                    liftStatusNum.setErrType( ErrType.ERR_ER );//以ER开头
                    liftStatusNum.setErrStatus( App.getAppContext().getResources()
                                                    .getString( R.string.fault_lift_prefix )
                                                    + error );
                    liftStatusNum.setErrCode( DataPattern.FaultType.ER.getValue() + error );
                }
            } else if ( error >= ( 0x7f + fault_driver_fault_list.length ) )
            {//未知
                liftStatusNum.setErrType( ErrType.ERR_NONE );//未知故障
                liftStatusNum.setErrStatus( App.getAppContext().getString( R.string.fault_unknown ) );
                liftStatusNum.setErrCode( error + "" );
            } else
            {//某1个故障 修改为比对驱动故障列表
                liftStatusNum.setErrType( ErrType.ERR_DF );//以DF开头
                liftStatusNum.setErrStatus( fault_driver_fault_list[error - 0x7f] );
                liftStatusNum.setErrCode( DataPattern.FaultType.DF.getValue() + ( error - 0x7f ) );//驱动故障
            }
        } else
        {//没故障
            // Only the text is cleared; ErrType and ErrCode keep their last fault values.
            liftStatusNum.setErrStatus( "" );
        }
        //故障信息改变
        if ( !TextUtils.equals( str, liftStatusNum.getErrStatus() ) )
        {
            // The change check uses the text alone, so a new code that maps to the same text posts
            // nothing.
            EventUtils.post( new LiftRunStatusEvent( RunStatusMethod.RUN_STATUS_CHANGE ) );
        }
    }
    
    /*** 处理运行字 byte4(高)*/
    private void dealRunChange( byte statusByteHigh )
    {
        // Takes the value DataUtil.getIntFromNum returns for position 6 of the high status byte
        // and stores and announces it only when it differs from the stored one.
        int run = DataUtil.getIntFromNum( statusByteHigh, 6 );
        if ( run != liftStatusNum.getRun() )
        {
            liftStatusNum.setRun( run );
            UILog.wTag(TAG,"dealRunChange: 运行变化");
            EventUtils.post( new MainEvent( MainEvent.MainMethod.UPDATE_RUN_PARA ) );
        }
    }
    
    /*****************************************verify rec ***********************************/
    /**
     * 曲线数据
     *
     * @param mReceivePacket 接收到的曲线数据包
     */
    private void dealCurveData( final Packet mReceivePacket )
    {
        // The reply packet is passed on unparsed; the event's receivers decode it.
        EventUtils.post( new ReadCurveEvent( ReadCurveEvent.ReadCurveMethod.READ_CURVE_RETURN,
                                             mReceivePacket ) );
    }
    
    /**
     * 处理操作命令 or 特殊操作
     *
     * @param mReceivePacket 接收到的数据包
     */
    private void dealOperateData( final Packet mReceivePacket )
    {
        UILog.wTag( TAG, "处理操作命令数据" + mReceivePacket.getAllDataStr() + " "+mReceivePacket.getDataStr() );
        EventUtils.post( new OperateEvent( OperateMethod.DEAL_OPERATE_RETURN, mReceivePacket ) );
    }
    
    /**
     * 处理电梯体检
     *
     * @param mReceivePacket 接收到的数据包
     */
    private void dealLiftCheckData( final Packet mReceivePacket )
    {
        UILog.wTag( TAG, "处理电梯体检命令数据" + mReceivePacket.getAllDataStr() + " "+mReceivePacket.getDataStr() );
        EventUtils.post( new LiftCheckEvent( LiftCheckMethod.DEAL_LIFT_CHECK_RETURN,
                                             mReceivePacket ) );
    }
    
    /**
     * 处理WCR 画质设置返回
     *
     * @param mReceivedData 接收到的WCR数据包
     */
    private void dealWCRData( final byte[] mReceivedData )
    {
        // WCR frames are published as raw bytes and are popped only while MainActivity.screenMode
        // is true.
        EventUtils.post( new WCREvent( WCRMethod.DEAL_WCR_RETURN, mReceivedData ) );
    }
    
    /**
     * 处理队列中的返回数据并适时发送下一个
     */
    public void dealQueueData( Packet packetPeek, final Packet mPacketReceive )
    {
        synchronized ( DeviceService.this )
        {
            // Returns without effect if the head is no longer packetPeek, so a stale or duplicate
            // reply cannot answer or remove a different request.
            if ( mPacketQueue.peek() != packetPeek ) return;
            //回调并提示有数据
            packetPeek.callback( mPacketReceive );
            //移动本条，并更新标识
            mPacketQueue.remove();
            isLockQueue = false;//解冻队列
            sendNextCommand();  //发送下一条
        }
    }
    
    /**
     * 处理因超时发生断开连接的操作
     *
     * @return 是否达到超时上限
     */
    private boolean dealOutTimeMax()
    {
        if ( mTimeOutCountDisconnect > 0 )
        {
            UILog.eTag( TAG, "超时次数 " + mTimeOutCountDisconnect + " " + TIME_OUT_LIMIT_DISCONNECT );
        }
        // closeService resets the count to 0, so one run of missed broadcasts closes the
        // connection once and counting then starts over.
        if ( mTimeOutCountDisconnect >= TIME_OUT_LIMIT_DISCONNECT )
        {
            UILog.wTag( TAG, "超时次数已达到最大值,断开连接!清理权限" );
            closeService();
            return true;
        } else
        {
            return false;
        }
    }
    
    /***************************************** must *********************************************/
    
    /**
     * 断开连接
     */
    public void closeService()
    {
        // Only the transport of the current mode is closed; in BLE mode with no binder set,
        // nothing is closed.
        if ( SystemSetMMKV.isBLEMode() )
        {
            if ( null != mBinder ) mBinder.getService().closeBLEService();
        } else
        {
            SocketDevice.getInstance().closeSocket();
        }
        
        //清理权限
        PwdConfig.getInstance().initPwdConfig();
        DebugAuthorizeConfig.getInstance().initConfig();
        ActivePwdConfig.getInstance().initConfig();
        
        mTimeOutCountPermission = 0;
        mTimeOutCountDisconnect = 0;
        // Pending packets are dropped without their callbacks running, and the lock is released so
        // the next sendQueueCommand starts on an empty, unlocked queue.
        mPacketQueue.clear();
        isLockQueue = false;
        
        //移除消息队列
        mDeviceServiceHandler.removeCallbacksAndMessages( null );
    }
    
    /**
     * 使用send方式发送消息
     */
    public void sendHandlerMsg( int code )
    {
        // Delivers the code at once to the main-thread handler; for the listen codes this only
        // arms the delayed timeout and does not wait for it.
        Message.obtain( mDeviceServiceHandler, code ).sendToTarget();
    }
}
