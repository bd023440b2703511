/*
 * Lists nearby BLE devices and hands the chosen one to the bound TestService2. onCreate binds the
 * service, then asks for any missing scan permissions or, if none is missing, starts scanning.
 * Scanning also starts from the permission result and from the Bluetooth-enable result. Each scan
 * result is added once to the devices list, which the adapter renders. A tap stops the scan,
 * passes the device to the service binder and opens Beforestart, and onDestroy stops the scan and
 * unbinds.
 */
package com.example.myapplication;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher screen: scans for BLE devices and lists each once by name and address. Tapping one
 * connects TestService2 to it and opens the sign-in screen.
 */
public class DeviceListActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSIONS = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Backing list of the adapter: ArrayAdapter reads this list directly, so every change to it
     * must be followed by notifyDataSetChanged for the ListView to redraw.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ArrayAdapter<BluetoothDevice> adapter;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Stays null until onServiceConnected runs; the item-click handler uses it to pass the tapped
     * device to the service.
     */
    private TestService2.MyBinder binder = null;

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (TestService2.MyBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // BluetoothDevice equality compares addresses, so a device reported many times during
            // a scan is listed once; for example, two results for 00:11:22:33:44:55 give one row.
            if (!devices.contains(device)) {
                devices.add(device);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicesearch);
        bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();

        ListView listView = findViewById(R.id.lvBTDevices);
        adapter = new ArrayAdapter<BluetoothDevice>(this, R.layout.item_device_listview, devices) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Inflates a row only when no recycled view is passed in; a recycled row is
                // overwritten with the name and address of the device at this position.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.item_device_listview, parent, false);
                }
                BluetoothDevice device = getItem(position);
                ((TextView) view.findViewById(R.id.tv_device_listview_name)).setText(device.getName());
                ((TextView) view.findViewById(R.id.tv_device_listview_address)).setText(device.getAddress());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Scanning ends before connecting, so no scan callback stays registered once the
            // sign-in screen opens.
            stopScan();
            binder.connect(devices.get(position));
            startActivity(new Intent(DeviceListActivity.this, Beforestart.class));
        });
        findViewById(R.id.refresh).setOnClickListener(v -> {
            // Stops the running scan first, empties the list and redraws it, then starts a new
            // scan, so each device appears again only when it is found anew.
            stopScan();
            devices.clear();
            adapter.notifyDataSetChanged();
            scan();
        });

        Intent intent = new Intent(this, TestService2.class);
        intent.setAction("bt.com.ssp_ble.TEST_SERVICE2");
        // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later
        // through conn, not from this call.
        bindService(intent, conn, BIND_AUTO_CREATE);

        // Android 12 (API 31) and later need BLUETOOTH_SCAN and BLUETOOTH_CONNECT besides fine
        // location; older versions ask only for fine location.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        for (String permission : permissions) {
            // A single missing permission is enough to request the whole set and return; scanning
            // then starts from onRequestPermissionsResult instead.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
                return;
            }
        }
        scan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission shows the toast and leaves scanning off; scan() runs only when no
        // result is a denial.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.TheappcannotsearchforBluetoothdeviceswithoutlocationpermission), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        scan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted enable request starts scanning; a refusal leaves the list empty until
        // Refresh is tapped.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            scan();
        }
    }

    // Bluetooth off: ask the user to turn it on, and scan once that is done.
    private void scan() {
        if (!bluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            return;
        }
        bluetoothAdapter.getBluetoothLeScanner().startScan(scanCallback);
    }

    private void stopScan() {
        // getBluetoothLeScanner returns null while Bluetooth is off, which is why stopping is
        // skipped then.
        if (bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the scan and the service binding started in onCreate are released here when the
        // screen closes.
        stopScan();
        unbindService(conn);
    }
}
