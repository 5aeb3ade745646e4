// Stand-in for the elevator controller (test class path): its Wi-Fi link. Written for this project.
package standin.controller;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The controller as the TCP client of the app's SocketDevice (the phone is the hot-spot): it
 * connects to 127.0.0.1:port, feeds what it reads to the engine and writes the engine's replies
 * back. Like a controller on a hot-spot it connects again whenever the link drops, until stop().
 * While started, the engine ticks every stepMillis.
 */
public class TcpController {
    private static final int RETRY_MILLIS = 200;

    private final ControllerEngine engine;
    private ScheduledExecutorService timer;
    private volatile boolean running;
    private volatile Socket socket;
    private Thread link;

    public TcpController(ControllerEngine engine) {
        this.engine = engine;
    }

    /** Starts connecting to the app on 127.0.0.1:port and ticking the engine. */
    public synchronized void start(int port) {
        running = true;
        link = new Thread(() -> {
            while (running) {
                try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
                    socket = s;
                    OutputStream out = s.getOutputStream();
                    engine.setOutput(bytes -> write(out, bytes));
                    InputStream in = s.getInputStream();
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        engine.receive(Arrays.copyOf(buffer, length));
                    }
                } catch (IOException e) {
                    // the app is not listening (yet) or closed the link: try again
                }
                engine.setOutput(bytes -> { });
                socket = null;
                sleep();
            }
        }, "controller-tcp");
        link.start();
        timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleAtFixedRate(engine::tick, engine.stepMillis(), engine.stepMillis(), TimeUnit.MILLISECONDS);
    }

    /** True while the app holds the link open. */
    public boolean isConnected() {
        return socket != null;
    }

    public synchronized void stop() {
        running = false;
        if (timer != null) {
            timer.shutdownNow();
        }
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        if (link != null) {
            link.interrupt();
        }
    }

    private static void write(OutputStream out, byte[] bytes) {
        try {
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            // the link dropped; the reader sees it and reconnects
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(RETRY_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
