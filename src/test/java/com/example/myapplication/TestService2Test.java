/*
 * Exercises TestService2 through its binder on a Pile that starts connected. setData turns a named
 * value into bytes written to the GATT link. A replacement GATT callback makes the stack accept
 * one write at a time, showing how the sending thread splits and paces a long payload. Other tests
 * check that reconnecting closes the old link without adding threads, that writes stop once the
 * service ends, and that a link loss is toasted once and its receiver is dropped with the service.
 */
package com.example.myapplication;

import static com.example.myapplication.Pile.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static utils.HexUtil.bytes2hex;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** The service's framing, its sending thread and the link-loss notice. */
@RunWith(RobolectricTestRunner.class)
public class TestService2Test {
    private final Pile pile = new Pile().connected();
    /**
     * The binder comes from the Pile's service itself, so every call here reaches the same service
     * that owns pile.gatt.
     */
    private final TestService2.MyBinder binder = (TestService2.MyBinder) pile.service.get().onBind(null);

    @After
    public void tearDown() {
        pile.close();
    }

    @Test
    public void clockFrameAndRawPayloads() throws InterruptedException {
        // Each clock field appears in the expected frame as one byte, for example 26 → 1a, 12 →
        // 0c, 18 → 12, ending 13 → 0d, 05, 09.
        binder.setData("Currenttime", "26-12-18-13-05-09", true);
        assertEquals(bytes2hex(frame("5a08311a0c120d050909")), bytes2hex(pile.await(0x31)));

        // The stack takes one write at a time and reports each one done a little later.
        BluetoothGattCallback service = shadowOf(pile.gatt).getGattCallback();
        List<String> accepted = Collections.synchronizedList(new ArrayList<>());
        ScheduledExecutorService stack = Executors.newSingleThreadScheduledExecutor();
        // Records each written value, then reports busy for any write until 20 ms later, when it
        // restores success and forwards the completion to the service's own callback. A sender
        // that does not wait for completion would lose writes.
        shadowOf(pile.gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic written, int status) {
                accepted.add(bytes2hex(written.getValue()));
                shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
                stack.schedule(() -> {
                    shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);
                    service.onCharacteristicWrite(gatt, written, status);
                }, 20, TimeUnit.MILLISECONDS);
            }
        });
        StringBuilder payload = new StringBuilder();
        // 45 bytes make 90 hex digits. The expected writes are 40, 40 and 10 digits, that is 20,
        // 20 and 5 bytes, in order.
        for (int i = 0; i < 45; i++) {
            payload.append(String.format("%02x", i));
        }
        binder.setData("Mcumianban", payload.toString(), true);
        // Polls for at most 300 × 10 ms = 3 s until three writes are seen.
        for (int i = 0; i < 300 && accepted.size() < 3; i++) {
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList(payload.substring(0, 40), payload.substring(40, 80), payload.substring(80)), accepted);

        // No data sends the default payload.
        accepted.clear();
        // An empty value for chargingPower still writes one fixed payload, compared here in hex.
        binder.setData("chargingPower", "", true);
        for (int i = 0; i < 300 && accepted.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(Collections.singletonList("7b46363941373237323532443741397d"), accepted);
        stack.shutdown();
    }

    @Test
    public void connectingAgainClosesTheOldLinkAndKeepsOneSendingThread() {
        BluetoothGatt first = pile.gatt;
        // The thread count before reconnecting. It must not grow, so the old sending thread is not
        // left running beside a new one.
        int threads = Thread.activeCount();
        BluetoothDevice other = Pile.device("00:11:22:33:44:66", "Pile 2");
        binder.connect(other);
        assertTrue(shadowOf(first).isClosed());
        assertTrue(Thread.activeCount() <= threads);
        // After the new device answers, a send must get through, proving the new link carries
        // writes.
        pile.answer(other);
        binder.setData("Mcumianban", "11", true);
        pile.await(0x41);
        pile.close();
        assertTrue(shadowOf(pile.gatt).isClosed());
    }

    @Test
    public void sendingThreadEndsWithTheService() throws InterruptedException {
        // After the service closes, a send followed by a 300 ms wait must write nothing, so the
        // sending thread has stopped.
        pile.close();
        Thread.sleep(100);
        pile.written.clear();
        binder.setData("Mcumianban", "11", true);
        Thread.sleep(300);
        assertTrue(pile.written.isEmpty());
    }

    @Test
    public void linkLossIsToldOnceUntilTheServiceEnds() {
        shadowOf(pile.gatt).notifyConnection("00:11:22:33:44:55");
        Intent linkLoss = new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        pile.app.sendBroadcast(linkLoss);
        Pile.idle();
        assertEquals(pile.app.getString(R.string.Bluetoothdevicedisconnected), ShadowToast.getTextOfLatestToast());
        // Only one toast, the disconnect notice, is shown for the link loss.
        assertEquals(1, ShadowToast.shownToastCount());
        pile.close();
        assertFalse(shadowOf(pile.app).hasReceiverForIntent(linkLoss));
    }
}
