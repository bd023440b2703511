/*
 * Drives the unlock screen, where the user enters a name, by typing or by scanning a QR code, and
 * a password, and must tick a check box. On confirm, the typed password is compared with the name
 * column of row 1 in the people table. A match opens the charging screen only when the status text
 * shows the connected string; otherwise a loading dialog appears for five seconds. A Bluetooth
 * broadcast receiver, registered in onCreate and removed in onDestroy, keeps that status text
 * current and returns to the device list when Bluetooth is switched off. Scanning runs in order: a
 * permission request, then the scanner activity once the permissions are granted, then
 * onActivityResult, which fills the name field.
 */
package com.example.myapplication;

import DBSQLite.MySQLiteOpenHelper;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.huawei.hms.ml.scan.HmsScan;

import java.util.Timer;
import java.util.TimerTask;

import utils.LoadingDialog;
import utils.ScaningActivity;

//开始解锁的二维码扫码界面
public class Beforestart extends AppCompatActivity {
    /**
     * Records the eye toggle's last action: true after a click masked the password, false after a
     * click showed it. It starts false, so the first click masks the field.
     */
    private boolean isHideFirst = false; //判断密码是否可见
    private EditText etName;
    /**
     * Request code for the camera and storage permission request; the permission callback opens
     * the scanner only when this code comes back.
     */
    public static final int DEFINED_CODE = 222;
    /**
     * Request code for the scanner activity, checked in onActivityResult before the scan extra is
     * read.
     */
    private static final int REQUEST_CODE_SCAN = 0X01;
    /**
     * Its text also serves as the connection flag: the confirm handler proceeds only when it
     * equals the string set on an ACL connect.
     */
    private TextView Bluetoothstatus;    //显示蓝牙状态
    private LinearLayout doudong;        //抖动布局
    private LoadingDialog loadingDialog; //加载动画提示框
    // 建立BroadcastReceiver来接收蓝牙状态广播

    private final BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction(); // 获得发送广播的Action
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // ERROR is the default when the extra is missing, and it matches no branch below.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_OFF) {
                    Bluetoothstatus.setText(""); //蓝牙状态
                    // CLEAR_TOP together with SINGLE_TOP reuses a device-list instance already on
                    // the stack and drops the activities above it; finish() then removes this
                    // screen.
                    Intent intent1 =new Intent(Beforestart.this,DeviceListActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent1);
                    finish();
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                // With the text cleared, a correct password leads to the waiting dialog until a
                // new ACL connection sets the text again.
                Bluetoothstatus.setText(""); //蓝牙状态
            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                Bluetoothstatus.setText("\u5df2\u8fde\u63a5");
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beforestart);
        etName = findViewById(R.id.edizhuanghao);
        EditText etPassword = findViewById(R.id.edimima);
        CheckBox radioButton = findViewById(R.id.eadiobut);
        doudong = findViewById(R.id.doudong);
        Bluetoothstatus = findViewById(R.id.Bluetoothstatus); //蓝牙状态
        // The receiver stays registered for the whole activity lifetime and is removed in
        // onDestroy.
        registerBroadcastReceiver();           //注册广播

        //确定按钮
        Button btnok = findViewById(R.id.btnok);
        //确定按钮监听事件
        btnok.setOnClickListener(v -> {
            // The password is checked only when the box is ticked; otherwise the layout shakes.
            if (radioButton.isChecked()) {
                //获取到密码
                String pass = etPassword.getText().toString();
                MySQLiteOpenHelper helper = MySQLiteOpenHelper.getInstance(Beforestart.this);
                //获取到数据库中的密码
                SQLiteDatabase db = helper.getReadableDatabase();
                if (db.isOpen()) {
                    // Only the seeded row is read; its name column holds the password, which the
                    // helper seeds as 123456.
                    Cursor cursor = db.rawQuery("select * from people where _id = 1", null);
                    while (cursor.moveToNext()) {
                        //比较密码是否一样
                        if (pass.equals(cursor.getString(cursor.getColumnIndex("name")))) {
                            //密码一样，蓝牙已连接则跳转下一个界面
                            if(Bluetoothstatus.getText().toString().equals("\u5df2\u8fde\u63a5")){
                                // Password matched and connected: the typed name goes to the
                                // charging screen as the "name" extra.
                                Intent intent = new Intent();
                                intent.setClass(this, BluetoothCharging.class);
                                intent.putExtra("name", etName.getText().toString());
                                startActivity(intent);
                            }else{
                                // Password matched but not connected: the dialog shows for 5000
                                // ms, then the timer task dismisses it and cancels its own Timer
                                // so the timer thread stops.
                                String message = getString(R.string.Signin2);
                                loadingDialog = new LoadingDialog(Beforestart.this,
                                        message,R.drawable.anim_loading);
                                loadingDialog.show();
                                Timer t=new Timer();
                                t.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss();
                                        t.cancel();
                                    }
                                }, 5000);
                            }
                        } else if (pass.equals("")) {
                            // Reached only when the stored password is not empty and the typed
                            // text is, because an empty typed text equal to the stored value takes
                            // the first branch.
                            Toast.makeText(Beforestart.this, getString(R.string.Passwordcannotbeempty), Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(Beforestart.this, getString(R.string.Passworderror), Toast.LENGTH_SHORT).show();
                        }
                        //关闭游标
                        cursor.close();
                        //关闭数据库
                        db.close();
                    }
                }
            } else {
                //复选框未选中，抖动提示
                Animation shake = AnimationUtils.loadAnimation(Beforestart.this, R.anim.myanim);
                // The animation runs on the layout around the check box area to prompt the user to
                // tick it.
                doudong.startAnimation(shake);
            }
        });
        ImageView imgPasswordKeepOr = findViewById(R.id.beforepassword);
        // 添加事件监听
        imgPasswordKeepOr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isHideFirst) {
                    // imageView要显示的内容
                    imgPasswordKeepOr.setImageResource(R.drawable.ic_eye);
                    // 密码可见
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isHideFirst = false;
                } else {
                    // imageView要显示的内容(后者)
                    imgPasswordKeepOr.setImageResource(R.drawable.ic_eyebi);
                    // 密码不可见
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isHideFirst = true;
                }
                // Puts the cursor after the last character so typing continues at the end after
                // the switch.
                etPassword.setSelection(etPassword.getText().toString().length());
            }
        });

        //扫码
        ImageView scanning = findViewById(R.id.imgsaima);
        scanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner opens from the permission callback, not here, so both permissions
                // are settled first.
                ActivityCompat.requestPermissions(Beforestart.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE},DEFINED_CODE);
            }
        });
    }

    //动态申请权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        // Both results must be granted, in the order requested (camera, then storage); a shorter
        // array also aborts without opening the scanner.
        if (grantResults.length < 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (requestCode == DEFINED_CODE) {
            // The scan result comes back through onActivityResult under REQUEST_CODE_SCAN.
            startActivityForResult(new Intent(Beforestart.this, ScaningActivity.class),REQUEST_CODE_SCAN);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a missing result intent changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_SCAN) {
            // 获取扫码结果
            HmsScan scan = data.getParcelableExtra("scanResult");
            // A missing scanResult extra or an empty raw value is ignored without a message,
            // leaving the name field unchanged.
            if (scan == null || TextUtils.isEmpty(scan.getOriginalValue())) {
                return;
            }
            // 显示解析结果
            if (scan.getOriginalValue() == null) {
                Toast.makeText(this, getString(R.string.Codescanningfailed), Toast.LENGTH_SHORT).show();
            } else {
                //把扫描到的文本填入输入框
                etName.setText(scan.getOriginalValue());
            }
        }
    }

    /**
     * Registers one receiver under four filters, one per action; the single unregisterReceiver
     * call in onDestroy removes all four registrations.
     */
    private void registerBroadcastReceiver() {
        IntentFilter stateChangeFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        IntentFilter connectFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        IntentFilter disconnectFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(stateChangeReceiver, stateChangeFilter);
        registerReceiver(stateChangeReceiver, connectFilter);
        registerReceiver(stateChangeReceiver, disconnectFilter);

        IntentFilter gattDisconnectFilter = new IntentFilter();
        // Custom action string. onReceive has no branch for it, so delivering it changes nothing
        // on screen.
        gattDisconnectFilter.addAction("com.example.bluetooth.ACTION_GATT_DISCONNECTED");
        registerReceiver(stateChangeReceiver, gattDisconnectFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must run before the activity is gone, or the receiver registered in onCreate would
        // outlive it.
        unregisterReceiver(stateChangeReceiver);
    }

}
