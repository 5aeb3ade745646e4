package cn.elrimex.elevatorexpert.socket;

import cn.elrimex.elevatorexpert.commandService.service.DeviceService;
import cn.elrimex.elevatorexpert.entity.SocketInfo;
import cn.elrimex.elevatorexpert.eventBus.MainEvent;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.FileUtils;
import cn.elrimex.elevatorexpert.util.mmkv.SystemSetMMKV;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wi-Fi hot-spot link: the phone is the hot-spot and listens on the port of
 * SystemSetMMKV.getSocketPort(). Each controller that connects is listed in socketClientList; the
 * chosen one carries the command frames.
 */
public class SocketDevice {
    private static final String TAG = "SocketDevice";
    private static final String CLIENT_NAME = "Socket";
    private static volatile SocketDevice instance;

    public static final List<SocketInfo> socketClientList = new CopyOnWriteArrayList<>();
    private final Map<SocketInfo, Socket> clientSockets = new ConcurrentHashMap<>();
    // Socket writes must stay off the main thread, where DeviceService may send from.
    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();

    private ServerSocket serverSocket;
    private InitListener initListener;
    private SocketInfo currentSocketClient;
    private volatile boolean isTalking;

    public interface InitListener {
        void initResult(boolean isInitSuccess);
    }

    public static SocketDevice getInstance() {
        if (instance == null) {
            synchronized (SocketDevice.class) {
                if (instance == null) {
                    instance = new SocketDevice();
                }
            }
        }
        return instance;
    }

    public void setInitListener(InitListener initListener) {
        this.initListener = initListener;
    }

    /**
     * Starts listening unless already listening; the listener hears the result from a worker
     * thread.
     */
    public synchronized void init() {
        if (serverSocket != null && !serverSocket.isClosed()) {
            notifyInit(true);
            return;
        }
        new Thread(() -> {
            ServerSocket server;
            try {
                server = new ServerSocket(SystemSetMMKV.getSocketPort());
            } catch (IOException e) {
                UILog.eTag(TAG, "init: " + e.getMessage());
                notifyInit(false);
                return;
            }
            synchronized (SocketDevice.this) {
                serverSocket = server;
            }
            notifyInit(true);
            acceptClients(server);
        }, TAG).start();
    }

    private void notifyInit(boolean isInitSuccess) {
        if (initListener != null) {
            initListener.initResult(isInitSuccess);
        }
    }

    private void acceptClients(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                SocketInfo info = new SocketInfo(CLIENT_NAME, socket.getInetAddress().getHostAddress());
                clientSockets.put(info, socket);
                socketClientList.add(info);
                UILog.iTag(TAG, "client connected " + info.getIp());
                EventUtils.post(new MainEvent(MainEvent.MainMethod.SOCKET_CLIENT_NUM_CHANGE));
            } catch (IOException e) {
                UILog.wTag(TAG, "accept stopped: " + e.getMessage());
            }
        }
    }

    public void setCurrentSocketClient(SocketInfo currentSocketClient) {
        this.currentSocketClient = currentSocketClient;
    }

    public SocketInfo getCurrentSocketClient() {
        return currentSocketClient;
    }

    /**
     * Reads the chosen client until it goes away, handing every chunk to DeviceService.
     */
    public void startCommWithClientThread() {
        final SocketInfo client = currentSocketClient;
        final Socket socket = client == null ? null : clientSockets.get(client);
        if (socket == null) {
            return;
        }
        isTalking = true;
        new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                InputStream in = socket.getInputStream();
                int length;
                while ((length = in.read(buffer)) != -1) {
                    DeviceService.getInstance().dealReceiveData(Arrays.copyOf(buffer, length));
                }
            } catch (IOException e) {
                UILog.wTag(TAG, "read stopped: " + e.getMessage());
            }
            dropClient(client);
        }, TAG + "-read").start();
    }

    private void dropClient(SocketInfo client) {
        Socket socket = clientSockets.remove(client);
        if (socket == null) {
            return;
        }
        FileUtils.closeQuietly(socket);
        socketClientList.remove(client);
        EventUtils.post(new MainEvent(MainEvent.MainMethod.SOCKET_CLIENT_NUM_CHANGE));
        if (client == currentSocketClient && isTalking) {
            isTalking = false;
            EventUtils.post(new MainEvent(MainEvent.MainMethod.SOCKET_SERVER_DISCONNECT));
        }
    }

    public boolean clientSocketIsTalking() {
        return isTalking;
    }

    public void send(byte[] bytes) {
        final Socket socket = currentSocketClient == null ? null : clientSockets.get(currentSocketClient);
        if (socket == null || !isTalking) {
            return;
        }
        sendExecutor.execute(() -> {
            try {
                socket.getOutputStream().write(bytes);
                socket.getOutputStream().flush();
            } catch (IOException e) {
                UILog.wTag(TAG, "send: " + e.getMessage());
            }
        });
    }

    /**
     * Closes the link with every client and stops listening; init() listens again.
     */
    public synchronized void closeSocket() {
        boolean wasTalking = isTalking;
        isTalking = false;
        if (serverSocket != null) {
            FileUtils.closeQuietly(serverSocket);
            serverSocket = null;
        }
        for (Socket socket : clientSockets.values()) {
            FileUtils.closeQuietly(socket);
        }
        clientSockets.clear();
        socketClientList.clear();
        currentSocketClient = null;
        EventUtils.post(new MainEvent(MainEvent.MainMethod.SOCKET_CLIENT_NUM_CHANGE));
        if (wasTalking) {
            EventUtils.post(new MainEvent(MainEvent.MainMethod.SOCKET_SERVER_DISCONNECT));
        }
    }
}
