package com.example.myapplication;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import DBSQLite.MySQLiteOpenHelper;
import utils.CRCCheckCode;
import utils.HexUtil;

/**
 * The host's part: the real TestService2, bound for every screen as Android would bind it, and a
 * pile behind Robolectric's Bluetooth shadows that records the frames the app writes and notifies
 * frames of its own.
 */
class Pile {
    final Application app = RuntimeEnvironment.getApplication();
    final ServiceController<TestService2> service = Robolectric.buildService(TestService2.class).create();
    final List<byte[]> written = Collections.synchronizedList(new ArrayList<>());
    BluetoothGatt gatt;
    BluetoothGattCharacteristic rx;
    private boolean closed;

    Pile() {
        // A fresh database for each test: the helper is a process-wide singleton.
        ReflectionHelpers.setStaticField(MySQLiteOpenHelper.class, "myInstance", null);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent bind = new Intent(app, TestService2.class).setAction("bt.com.ssp_ble.TEST_SERVICE2");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, TestService2.class), service.get().onBind(bind));
    }

    static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** The pile answers the GATT connection that the service opened to it and offers its service. */
    void answer(BluetoothDevice device) {
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService uart = new BluetoothGattService(UUID.fromString("55535343-fe7d-4ae5-8fa9-9fafd205e455"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        rx = new BluetoothGattCharacteristic(UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        rx.addDescriptor(new BluetoothGattDescriptor(TestService2.CLIENT_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        uart.addCharacteristic(rx);
        uart.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                written.add(value.clone());
                return super.setValue(value);
            }
        });
        shadowOf(gatt).addDiscoverableService(uart);
        shadowOf(gatt).notifyConnection(device.getAddress());
        idle();
    }

    /** Connects the service to a new device, as a tap in the device list does. */
    Pile connected() {
        BluetoothDevice device = device("00:11:22:33:44:55", "Pile");
        ((TestService2.MyBinder) service.get().onBind(null)).connect(device);
        answer(device);
        return this;
    }

    /** Notifies a frame: the hex given, then its CRC and 0A 0D. */
    void send(String hex) {
        notify(frame(hex));
    }

    void notify(byte[] frame) {
        rx.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, rx);
        idle();
    }

    static byte[] frame(String hex) {
        return HexUtil.hexStringToBytes(hex + CRCCheckCode.getCRC(HexUtil.hexStringToBytes(hex)) + "0a0d");
    }

    /** The newest frame written with this command byte, waited for on the sending thread. */
    byte[] await(int command) {
        for (int i = 0; i < 300; i++) {
            synchronized (written) {
                for (int j = written.size() - 1; j >= 0; j--) {
                    byte[] frame = written.get(j);
                    if (frame.length > 2 && frame[2] == (byte) command) {
                        return frame;
                    }
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("no frame with command " + Integer.toHexString(command));
        return null;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void close() {
        if (!closed) {
            service.destroy();
        }
        closed = true;
    }
}
