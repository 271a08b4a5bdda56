/*
 * Runs a module on a loopback address, port 7681, that ignores the first query and answers every
 * later one. The test checks that the manager keeps asking until it gets an answer. The test class
 * is itself the callback, recording every state the manager reports. The main looper is idled in a
 * loop so posted callbacks run while the module thread replies.
 */
package com.pridaza.wifi2ir.MTK;

import android.os.Looper;

import com.pridaza.wifi2ir.ISmartLinkCallback;
import com.pridaza.wifi2ir.ModuleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The module's reachability query over TCP: asked again until the timeout, so a module that answers late is found. */
@RunWith(RobolectricTestRunner.class)
public class MTKWiFi2IrTCPManagerTest implements ISmartLinkCallback {
    /**
     * A copy-on-write list, so states can be appended from another thread while the test loop
     * reads them.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();

    public void onDeviceFound(ModuleInfo info) { }
    public void onStateChanged(int state) { states.add(state); }

    @Test
    public void queryIsRepeatedUntilTheModuleAnswers() throws Exception {
        AtomicInteger queries = new AtomicInteger();
        // Closing this socket when the try block ends makes accept throw, and that ends the module
        // thread.
        try (ServerSocket module = new ServerSocket(7681, 5, InetAddress.getByName("127.0.0.240"))) {
            new Thread(() -> {
                try {
                    while (true) {
                        try (Socket s = module.accept()) {
                            byte[] query = new byte[64];
                            // n is the number of bytes the manager sent in one query, or -1 if it
                            // closed the connection first.
                            int n = s.getInputStream().read(query);
                            // The reply is six header bytes followed by n as two big-endian bytes;
                            // a 20-byte query gets 0x00, 0x14.
                            if (queries.incrementAndGet() > 1) // on the network from the second query on: "BMS:R:" and the bytes passed on
                                s.getOutputStream().write(new byte[]{'B', 'M', 'S', ':', 'R', ':', (byte) (n >> 8), (byte) n});
                        }
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }).start();
            MTKWiFi2IrTCPManager manager = new MTKWiFi2IrTCPManager(RuntimeEnvironment.getApplication());
            manager.registerConnectionCallback(this);
            manager.setRemoteDeviceAddress("127.0.0.240");
            manager.queryDeviceConnection(3000);
            // Up to 500 rounds of idling plus 10 ms sleeps, which is about five seconds, ending
            // early once state 7 has been reported.
            for (int i = 0; i < 500 && !states.contains(7); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(8, (int) states.get(0)); // the first query went unanswered
            assertTrue(states.contains(7));
            assertTrue(manager.isDeviceConnected());
            // Stops the repeated query before the module socket is closed at the end of the try
            // block.
            manager.stopQueryDeviceConnection();
        }
    }
}
