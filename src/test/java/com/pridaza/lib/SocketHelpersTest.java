/*
 * Round-trips bytes through the SDK's TCP and UDP helpers on loopback. A listener stores what
 * arrives through a shared callback into a thread-safe list, and the test polls that list. The TCP
 * frame the client builds with CParser is then parsed back: once intact, so its text reaches the
 * Handler, and once with a bit flipped, when the check must fail. NullParser is checked to pass
 * bytes through unchanged.
 */
package com.pridaza.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's socket helpers: a framed TCP package and a UDP datagram reach their listeners. */
@RunWith(RobolectricTestRunner.class)
public class SocketHelpersTest {
    /**
     * Listener threads add to this list while the test thread reads it, hence a copy-on-write
     * list.
     */
    private final List<byte[]> received = new CopyOnWriteArrayList<>();
    /**
     * Only the first length bytes of data are kept, copied, so each stored array is exactly one
     * received message.
     */
    private final IDataReceiveCallback keep = (data, length) -> received.add(java.util.Arrays.copyOf(data, length));

    private void waitReceived() throws InterruptedException {
        // Polls for at most 300 × 10 ms = 3 s and fails if nothing came.
        for (int i = 0; i < 300 && received.isEmpty(); i++) Thread.sleep(10);
        assertFalse(received.isEmpty());
    }

    @Test
    public void tcpPackageFramedByCParser() throws Exception {
        TcpListener listener = new TcpListener(17690, keep);
        listener.start();
        // Gives the listener thread time to bind its port before the check and the send. Each test
        // uses its own port so they cannot clash.
        Thread.sleep(100);
        assertTrue(listener.isRunning());
        assertTrue(new Client(new CParser(null)).SendPackage("127.0.0.1", 17690, "hello module"));
        waitReceived();
        listener.stop();

        List<Object> messages = new CopyOnWriteArrayList<>();
        CParser parser = new CParser(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) { messages.add(msg.obj); }
        });
        byte[] frame = received.get(0);
        assertEquals((byte) 0xAE, frame[0]);
        assertTrue(parser.parse(frame, frame.length));
        // parse() posts the decoded text to the Handler; idling the main looper delivers it to
        // handleMessage.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello module", messages.get(0));
        frame[4] ^= 1;
        assertFalse(parser.parse(frame, frame.length)); // CRC32 no longer holds
        assertArrayEquals(new byte[]{1, 2}, (byte[]) new NullParser(null).getFormatedPackage(new byte[]{1, 2}));
    }

    @Test
    public void udpDatagramReachesListener() throws Exception {
        UdpListener listener = new UdpListener(17691, keep);
        listener.start();
        Thread.sleep(100);
        // The listener's port is 17691, so the datagram must arrive there.
        assertTrue(new UdpClient(17692, 17691).broadcast(new byte[]{0x34}, "127.0.0.1"));
        waitReceived();
        listener.stop();
        assertArrayEquals(new byte[]{0x34}, received.get(0));
    }
}
