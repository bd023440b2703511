/*
 * Robolectric tests of the launcher screen with a Pile whose service is bound but not connected.
 * Each test launches DeviceListActivity through the package's launch intent and feeds scan results
 * straight to every callback registered with the shadow LE scanner. List rows are read back
 * through the adapter. The tests cover listing and deduplication, refresh, the tap that opens a
 * GATT connection and the sign-in screen, and the paths for a refused permission and for Bluetooth
 * turned off.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The start: the launcher screen lists the BLE devices a scan finds and connects to the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    private final Pile pile = new Pile();

    @After
    public void tearDown() {
        pile.close();
    }

    /** Starts the launcher activity that the manifest names, as the home screen does. */
    private ActivityController<DeviceListActivity> launch() {
        // Fails unless the manifest's launcher entry is DeviceListActivity; idle() then runs
        // posted work, so the scan has started before any result arrives.
        Intent launch = pile.app.getPackageManager().getLaunchIntentForPackage(pile.app.getPackageName());
        assertEquals(DeviceListActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<DeviceListActivity> controller = Robolectric.buildActivity(DeviceListActivity.class, launch).setup();
        Pile.idle();
        return controller;
    }

    private static void scanFinds(BluetoothDevice device) {
        // Calls each registered callback directly, as the scanner would, with signal -60 and
        // timestamp 0; when no callback is registered, nothing is listed.
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -60, 0));
        }
        Pile.idle();
    }

    private static String row(ListView list, int position) {
        // Asks the adapter for a fresh row with no recycled view, so the text always comes from
        // the device at that position.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_device_listview_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_device_listview_address)).getText();
    }

    /** Prints what the start screen shows: the text of each view, in order. */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
        // ListView children are skipped because its rows are printed through row(); other groups
        // are walked depth first, in child order.
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() {
        DeviceListActivity activity = launch().get();
        // Prints the screen's texts and each row, then checks that the first row joins the device
        // name and address.
        scanFinds(Pile.device("00:11:22:33:44:55", "Pile 1"));
        ListView list = activity.findViewById(R.id.lvBTDevices);
        print(activity.findViewById(android.R.id.content));
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println(row(list, i));
        }
        assertEquals("Pile 1 00:11:22:33:44:55", row(list, 0));
    }

    @Test
    public void listsEachScannedDeviceOnceAndRefreshScansAgain() {
        DeviceListActivity activity = launch().get();
        BluetoothDevice first = Pile.device("00:11:22:33:44:55", "Pile 1");
        scanFinds(first);
        scanFinds(Pile.device("66:77:88:99:AA:BB", "Pile 2"));
        // Reporting the first device again adds no row, so two devices give two rows in the order
        // they were found.
        scanFinds(first);
        ListView list = activity.findViewById(R.id.lvBTDevices);
        assertEquals(2, list.getCount());
        assertEquals("Pile 2 66:77:88:99:AA:BB", row(list, 1));

        // Refresh empties the list at once, and a device found again afterwards is listed anew.
        activity.findViewById(R.id.refresh).performClick();
        assertEquals(0, list.getCount());
        scanFinds(first);
        assertEquals(1, list.getCount());
    }

    @Test
    public void tappingADeviceConnectsToItAndOpensSignIn() {
        DeviceListActivity activity = launch().get();
        BluetoothDevice device = Pile.device("00:11:22:33:44:55", "Pile 1");
        scanFinds(device);
        ListView list = activity.findViewById(R.id.lvBTDevices);
        // The tap must stop scanning, open Beforestart and leave exactly one GATT connection on
        // the device.
        list.performItemClick(null, 0, 0);

        assertEquals(Beforestart.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
    }

    @Test
    public void refusedPermissionIsToldAndBluetoothOffAsksToTurnItOn() {
        // With location denied, launch requests permissions instead of scanning; the result is
        // then delivered by hand, -1 being PERMISSION_DENIED and 0 PERMISSION_GRANTED.
        shadowOf(pile.app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        DeviceListActivity activity = launch().get();
        activity.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        assertEquals(activity.getString(R.string.TheappcannotsearchforBluetoothdeviceswithoutlocationpermission),
                ShadowToast.getTextOfLatestToast());

        // Permissions are now granted but Bluetooth is off, so scan() must ask the user to enable
        // it instead of scanning, and the screen must stay open.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        activity.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());
    }
}
