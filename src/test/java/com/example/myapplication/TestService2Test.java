package com.example.myapplication;

import static com.example.myapplication.Pile.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static utils.HexUtil.bytes2hex;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The service's framing, its sending thread and the link-loss notice. */
@RunWith(RobolectricTestRunner.class)
public class TestService2Test {
    private final Pile pile = new Pile().connected();
    private final TestService2.MyBinder binder = (TestService2.MyBinder) pile.service.get().onBind(null);

    @After
    public void tearDown() {
        pile.close();
    }

    @Test
    public void clockFrameAndLongPayloadSplit() throws InterruptedException {
        binder.setData("Currenttime", "26-12-18-13-05-09", true);
        assertEquals(bytes2hex(frame("5a08311a0c120d050909")), bytes2hex(pile.await(0x31)));

        pile.written.clear();
        StringBuilder payload = new StringBuilder();
        for (int i = 0; i < 45; i++) {
            payload.append(String.format("%02x", i));
        }
        binder.setData("Mcumianban", payload.toString(), true);
        for (int i = 0; i < 300 && pile.written.size() < 3; i++) {
            Thread.sleep(10);
        }
        assertEquals(3, pile.written.size());
        assertEquals(payload.substring(0, 40), bytes2hex(pile.written.get(0)));
        assertEquals(payload.substring(40, 80), bytes2hex(pile.written.get(1)));
        assertEquals(payload.substring(80), bytes2hex(pile.written.get(2)));
    }

    @Test
    public void sendingThreadEndsWithTheService() throws InterruptedException {
        pile.close();
        Thread.sleep(100);
        pile.written.clear();
        binder.setData("Mcumianban", "11", true);
        Thread.sleep(300);
        assertTrue(pile.written.isEmpty());
    }

    @Test
    public void linkLossIsTold() {
        pile.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        Pile.idle();
        assertEquals(pile.app.getString(R.string.Bluetoothdevicedisconnected), ShadowToast.getTextOfLatestToast());
    }
}
