/*
 * Runs a charging screen that talks to a charger through TestService2 and redraws itself from hex
 * frames that arrive as "data_receive" broadcasts. The receiver decodes each frame and compares
 * its two check bytes with CRCCheckCode's result. It then sets the status text, the images, the
 * start/stop label and which controls are enabled. Clicks send start, stop, current-level and
 * timed-charging commands through the binder's setData as a key and a string value. A 300 ms Timer
 * and a clock Runnable that reposts itself send requests in the background, and every send is
 * skipped while binder is still null.
 */
package com.example.myapplication;

import DBSQLite.MySQLiteOpenHelper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import utils.CRCCheckCode;
import utils.HexUtil;

public class BluetoothCharging extends Activity {
    private static final String PREFS_NAME = "MyPrefsFile";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private Switch switchComponent;
    private TextView zhuanghao;
    private TextView kaishichongdian;
    private TextView eduspinn;
    private TextView txttime2;
    private ImageView imgtingzhichongdian;
    private ImageView Imgstate1;
    private ImageView Imgstate2;
    private TextView chongdianzhong;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Holds the value of the most recent command; each sender overwrites it just before calling
     * setData.
     */
    private String info = "";
    /**
     * Start-confirmation dialog, kept in a field so that the dialog's own buttons can dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Main-thread Handler: runnable reposts itself here and the timer task posts its sends here,
     * so runRemove clears the clock chain through this instance.
     */
    private Handler handler = new Handler();
    /**
     * Set to 1 when a start is confirmed in the dialog and to 0 when stop is sent.
     */
    public static int flag;
    /**
     * Guards the one-time clock burst that the first current reading triggers.
     */
    private boolean timeSyncStarted = false;
    /**
     * Second main-thread Handler, used only to start the clock chain and to schedule runRemove;
     * the chain's later reposts go through handler instead.
     */
    private Handler mHandler = new Handler();
    /**
     * Last decoded charging current, kept as the trimmed text that eduspinn shows.
     */
    private String current;

    /**
     * Sends the phone's clock to the service as "Currenttime" in the form yy-MM-dd-HH-mm-ss, with
     * two-digit fields joined by hyphens. Until the service has connected nothing is sent, and the
     * chain goes on.
     */
    private Runnable runnable = new Runnable() {//每3秒发送一次当前时间
        @Override
        public void run() {
            // If formatting or setData throws, control jumps to the empty catch before
            // postDelayed, so the chain stops reposting.
            try {
                //格式化当前系统时间
                SimpleDateFormat sdf2 = new SimpleDateFormat("yy-MM-dd-HH-mm-ss");
                String time = sdf2.format(new Date(System.currentTimeMillis()));
                if (binder != null) binder.setData("Currenttime", time, true);
                //
                handler.postDelayed(this, 3000);

            } catch (Exception e) {
            }
        }
    };
    private Runnable runRemove = new Runnable() {//停止发送当前时间
        @Override
        public void run() {
            // Removes only copies queued on handler. Every repost after the first run goes there,
            // so this stops the chain even though mHandler started it.
            handler.removeCallbacks(runnable);
        }
    };
    /**
     * Stays null until onServiceConnected runs, so every setData call checks it first.
     */
    private TestService2.MyBinder binder = null;
    /**
     * The cast in onServiceConnected expects TestService2 to return its MyBinder from onBind.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

            System.out.println("------Service DisConnected-------");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            System.out.println("------Service Connected-------");
            // From here on every null-guarded setData call reaches the service, including the next
            // timer tick and clock post.
            binder = (TestService2.MyBinder) service;
        }
    };
    /**
     * One receiver serves every registration made in onCreate. It runs on the main thread, so it
     * updates views directly.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                setTitle("搜索完成");
            } else if (action.equals("data_receive")) {
                // The "receive" extra carries the frame as a hex string. HexUtil turns it into
                // bytes, and CRCCheckCode computes the two check bytes that the branches below
                // compare.
                String receive = intent.getStringExtra("receive");
                byte[] rxdata = new byte[20];
                byte[] crc = new byte[20];
                // If the hex decoding itself throws, rxdata keeps its 20-byte zero buffer, whose
                // first byte is not 0x5A, so no branch below fires.
                try {
                    rxdata = HexUtil.hexStringToBytes(receive);
                    crc = CRCCheckCode.Code(rxdata);
                } catch (Exception ex) {
                }
                // A frame too short for the indexes a check reads throws into the catch, which
                // prints it and skips the remaining checks.
                try {
                    // Status frames share the header 5A 02 20, carry the state in byte 3 and the
                    // check bytes in bytes 4 and 5. These are separate ifs, but each needs a
                    // different byte 3, so at most one of the four status branches matches.
                    if (rxdata[0] == (byte) 0x5A && rxdata[1] == (byte) 0x02 && rxdata[2] == (byte) 0x20 && rxdata[3] == (byte) 0x00 && rxdata[4] == crc[0] && rxdata[5] == crc[1]) {//待机状态
                        chongdianzhong.setText(getString(R.string.idle));
                        Imgstate1.setImageResource(R.drawable.charging);
                        Imgstate2.setImageResource(R.drawable.free);
                        imgtingzhichongdian.setImageResource(R.drawable.ic_start_up);
                        kaishichongdian.setText(getString(R.string.Startcharging));
                        setChargingStatus(false);
                    }
                    // The gun-inserted state shows its own pair of images but, like idle, leaves
                    // the label on Start and the controls enabled.
                    if (rxdata[0] == (byte) 0x5A && rxdata[1] == (byte) 0x02 && rxdata[2] == (byte) 0x20 && rxdata[3] == (byte) 0x01 && rxdata[4] == crc[0] && rxdata[5] == crc[1]) {//枪已插入
                        chongdianzhong.setText(getString(R.string.GunInserted));
                        Imgstate1.setImageResource(R.drawable.piled2);
                        Imgstate2.setImageResource(R.drawable.piled);
                        imgtingzhichongdian.setImageResource(R.drawable.ic_start_up);
                        kaishichongdian.setText(getString(R.string.Startcharging));
                        setChargingStatus(false);
                    }
                    // While charging the button is left on Stop and the controls stay disabled.
                    if (rxdata[0] == (byte) 0x5A && rxdata[1] == (byte) 0x02 && rxdata[2] == (byte) 0x20 && rxdata[3] == (byte) 0x02 && rxdata[4] == crc[0] && rxdata[5] == crc[1]) {//充电中，显示停止充电
                        chongdianzhong.setText(getString(R.string.Charging));
                        Imgstate1.setImageResource(R.drawable.charging);
                        Imgstate2.setImageResource(R.drawable.free);
                        imgtingzhichongdian.setImageResource(R.drawable.ic_stop);
                        kaishichongdian.setText(getString(R.string.Stopcharging));
                        setChargingStatus(true);
                    }
                    // A finished charge returns the controls to the same start state as idle.
                    if (rxdata[0] == (byte) 0x5A && rxdata[1] == (byte) 0x02 && rxdata[2] == (byte) 0x20 && rxdata[3] == (byte) 0x03 && rxdata[4] == crc[0] && rxdata[5] == crc[1]) {//充电完毕，显示开始充电
                        chongdianzhong.setText(getString(R.string.ChargeComplete));
                        Imgstate1.setImageResource(R.drawable.charging);
                        Imgstate2.setImageResource(R.drawable.free);
                        imgtingzhichongdian.setImageResource(R.drawable.ic_start_up);
                        kaishichongdian.setText(getString(R.string.Startcharging));
                        setChargingStatus(false);
                    }
                    // Frames with 28 in byte 2 carry 0x51 or 0x50 in byte 3, the same values the
                    // start/stop button sends. They change only the button label, the image and
                    // the controls, not the status text.
                    if (rxdata[0] == (byte) 0x5A && rxdata[1] == (byte) 0x02 && rxdata[2] == (byte) 0x28 && rxdata[3] == (byte) 0x51 && rxdata[4] == crc[0] && rxdata[5] == crc[1]) {//开始充电
                        imgtingzhichongdian.setImageResource(R.drawable.ic_stop);
                        kaishichongdian.setText(getString(R.string.Stopcharging));
                        setChargingStatus(true);
                    }
                    if (rxdata[0] == (byte) 0x5A && rxdata[1] == (byte) 0x02 && rxdata[2] == (byte) 0x28 && rxdata[3] == (byte) 0x50 && rxdata[4] == crc[0] && rxdata[5] == crc[1]) {//停止充电
                        imgtingzhichongdian.setImageResource(R.drawable.ic_start_up);
                        kaishichongdian.setText(getString(R.string.Startcharging));
                        setChargingStatus(false);
                        // Shows a short toast reading "1" each time a matching stop frame arrives.
                        Toast.makeText(context, "1", Toast.LENGTH_SHORT).show();
                    }

                    // Current frames use the header 5A 03 1C, accept only 0x01 to 0x30 in byte 4
                    // and carry the check bytes in bytes 5 and 6; byte 3 may hold any value.
                    if ((rxdata[0] == (byte) 0x5A && rxdata[1] == (byte) 0x03 && rxdata[2] == (byte) 0x1C) && (rxdata[4] == (byte) 0x01 || rxdata[4] == (byte) 0x02 || rxdata[4] == (byte) 0x03 || rxdata[4] == (byte) 0x04 ||
                            rxdata[4] == (byte) 0x05 || rxdata[4] == (byte) 0x06 || rxdata[4] == (byte) 0x07 || rxdata[4] == (byte) 0x08 ||
                            rxdata[4] == (byte) 0x09 || rxdata[4] == (byte) 0x0A || rxdata[4] == (byte) 0x0B || rxdata[4] == (byte) 0x0C ||
                            rxdata[4] == (byte) 0x0D || rxdata[4] == (byte) 0x0E || rxdata[4] == (byte) 0x0F || rxdata[4] == (byte) 0x10 ||
                            rxdata[4] == (byte) 0x11 || rxdata[4] == (byte) 0x12 || rxdata[4] == (byte) 0x13 || rxdata[4] == (byte) 0x14 ||
                            rxdata[4] == (byte) 0x15 || rxdata[4] == (byte) 0x16 || rxdata[4] == (byte) 0x17 || rxdata[4] == (byte) 0x18 ||
                            rxdata[4] == (byte) 0x19 || rxdata[4] == (byte) 0x1A || rxdata[4] == (byte) 0x1B || rxdata[4] == (byte) 0x1C ||
                            rxdata[4] == (byte) 0x1D || rxdata[4] == (byte) 0x1E || rxdata[4] == (byte) 0x1F || rxdata[4] == (byte) 0x20 ||
                            rxdata[4] == (byte) 0x21 || rxdata[4] == (byte) 0x22 || rxdata[4] == (byte) 0x23 || rxdata[4] == (byte) 0x24 ||
                            rxdata[4] == (byte) 0x25 || rxdata[4] == (byte) 0x26 || rxdata[4] == (byte) 0x27 || rxdata[4] == (byte) 0x28 ||
                            rxdata[4] == (byte) 0x29 || rxdata[4] == (byte) 0x2A || rxdata[4] == (byte) 0x2B || rxdata[4] == (byte) 0x2C ||
                            rxdata[4] == (byte) 0x2D || rxdata[4] == (byte) 0x2E || rxdata[4] == (byte) 0x2F || rxdata[4] == (byte) 0x30)
                            && (rxdata[5] == crc[0] && rxdata[6] == crc[1])) {
                        // Reads bytes 3 and 4 as one unsigned big-endian value. For example, 00 10
                        // gives 0*256+16 = 16.0, and 01 20 gives 256+32 = 288.0.
                        double high = Byte.toUnsignedInt(rxdata[3]) * 256.0;
                        double low = Byte.toUnsignedInt(rxdata[4]);
                        current = String.valueOf(high + low);
                        // String.valueOf on a whole double gives text such as "16.0", so this
                        // check passes. The regexes then strip the trailing zeros and the bare
                        // point, turning "16.0" into "16", shown as "16A", and "100.0" into "100".
                        if (current.indexOf(".") > 0) {
                            current = current.replaceAll("0+?$", "");//去掉后面无用的零
                            current = current.replaceAll("[.]$", "");//如小数点后面全部是零则去掉小数点
                        }
                        eduspinn.setText(current + "A");
                        // timeSyncStarted is never reset in this class, so only the first current
                        // frame per activity instance starts this burst.
                        if (!timeSyncStarted) {
                            // If the chain started in onCreate is still running, this adds a
                            // second chain. runRemove removes every copy queued on handler, so
                            // whichever removal fires first ends both chains.
                            mHandler.post(runnable);//先开始发送当前时间，再安排定时停止
                            mHandler.postDelayed(runRemove, 9000);//约9秒后停止
                            timeSyncStarted = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals("data_send")) {

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_charging);
        Imgstate1 = findViewById(R.id.denglu);
        Imgstate2 = findViewById(R.id.imgcgongdianstate);
        zhuanghao = findViewById(R.id.txtzhuanghao);
        kaishichongdian = findViewById(R.id.textcd);
        imgtingzhichongdian = findViewById(R.id.tingzhichongdian);
        eduspinn = findViewById(R.id.eduSpinner);
        txttime2 = findViewById(R.id.texttime2);
        chongdianzhong = findViewById(R.id.chongdianzhong);

        // The "name" extra is shown as the station label and is passed on to the Charging and
        // ChangePassword screens.
        final Intent intent = this.getIntent();
        String name = intent.getStringExtra("name");
        zhuanghao.setText(name);

        //注册广播动作
        IntentFilter filterStart = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The same receiver object is registered for each action. The system Bluetooth actions use
        // the plain call, while "data_receive" and "data_send" use RECEIVER_NOT_EXPORTED so that
        // only this app can deliver them.
        registerReceiver(receiver, filterStart);
        filterStart = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(receiver, filterStart);
        //接收蓝牙信息数据广播
        IntentFilter filter = new IntentFilter("data_receive");
        ContextCompat.registerReceiver(this, this.receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        filter = new IntentFilter("data_send");
        ContextCompat.registerReceiver(this, this.receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // BIND_AUTO_CREATE starts TestService2 if needed. binder is set later, in
        // onServiceConnected, so the first timer and clock sends below may be skipped.
        Intent i = new Intent(BluetoothCharging.this, TestService2.class);
        i.setAction("bt.com.ssp_ble.TEST_SERVICE2");
        bindService(i, conn, Context.BIND_AUTO_CREATE);

        switchComponent = findViewById(R.id.fuzai);
        // Taps do not toggle this switch, and nothing in this class changes its state.
        switchComponent.setClickable(false);
        final Switch switchButton = findViewById(R.id.dingshichondian);
        // Each change sends the timed-charging window to the service. When on, the times stored in
        // row _id=1 of people are sent as "start:end"; when off, "0:0:0:0" is sent instead.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LinearLayout linear = findViewById(R.id.textkaishi);
                    // The listener is attached only when the switch is turned on and stays
                    // attached after it is turned off, so onClick checks isChecked again and
                    // otherwise shows a hint.
                    linear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (switchButton.isChecked()) {
                                Intent intent = new Intent(BluetoothCharging.this, Startcharging.class);
                                // Request code 1; the result returns through onActivityResult,
                                // which fills txttime2.
                                startActivityForResult(intent, 1);
                            } else {
                                Toast.makeText(BluetoothCharging.this, getString(R.string.Pleaseturnontimedchargingfirst), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    MySQLiteOpenHelper mySQLiteOpenHelper = MySQLiteOpenHelper.getInstance(BluetoothCharging.this);
                    SQLiteDatabase dbRead = mySQLiteOpenHelper.getReadableDatabase();
                    if (dbRead.isOpen()) {
                        Cursor cursor = dbRead.rawQuery("select * from people where _id=1", null);
                        while (cursor.moveToNext()) {
                            String startTime = cursor.getString(cursor.getColumnIndex("shijian1"));
                            String endTime = cursor.getString(cursor.getColumnIndex("shijian2"));
                            if (binder != null) binder.setData("StartTime-EndTime", startTime + ":" + endTime, true);
                            System.out.println("时间1：" + startTime + "时间2：" + endTime);
                        }
                        cursor.close();
                        dbRead.close();
                    }
                } else {
                    if (binder != null) binder.setData("StartTime-EndTime", 0 + ":" + 0 + ":" + 0 + ":" + 0, true);
                    System.out.println(0 + ":" + 0 + ":" + 0 + ":" + 0);
                }
            }
        });
        // The back image only finishes the activity; onDestroy then cancels the timer, unregisters
        // the receiver and unbinds the service.
        ImageView fanhui = findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        LinearLayout chongdianxinxi = findViewById(R.id.chongdianxinxi);
        chongdianxinxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BluetoothCharging.this, Charging.class);
                intent.putExtra("name", name);
                startActivity(intent);
            }
        });
        LinearLayout mimaxiugai = findViewById(R.id.mimaxiugai);
        mimaxiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BluetoothCharging.this, ChangePassword.class);
                intent.putExtra("name", name);
                startActivity(intent);
            }
        });
        LinearLayout shezhi = findViewById(R.id.shezhi);
        shezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BluetoothCharging.this, Setup.class);
                startActivity(intent);
            }
        });
        // The action depends on the label text, which the receiver sets from the charger's frames.
        // The button therefore follows the last reported state, not the last click.
        imgtingzhichongdian.setOnClickListener(new View.OnClickListener() {//停止/开始充电
            @Override
            public void onClick(View view) {
                String str = kaishichongdian.getText().toString().trim();
                String kaishi = getString(R.string.Startcharging);
                String tingzhi = getString(R.string.Stopcharging);
                // Starting needs confirmation in a dialog that the back key cannot close. Neither
                // path changes the label here; it changes only when a matching frame arrives.
                if (str.equals(kaishi)) {
                    // 在这里执行开始充电操作
                    AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothCharging.this, R.style.mydialog);
                    //调用系统的方式拿到布局样式
                    View v = View.inflate(BluetoothCharging.this, R.layout.item_startcharging, null);
                    //拿到样式 所有控件
                    Button define = v.findViewById(R.id.define);
                    Button cancel = v.findViewById(R.id.cancel);
                    define.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm sends "0x51" under the "Startcharging" key and then
                            // dismisses the dialog.
                            info = "0x51";
                            if (binder != null) binder.setData("Startcharging", info, true);
                            dialog.dismiss();
                            flag = 1;
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    //布局文件转化为view对象 写到弹窗内部
                    builder.setView(v);
                    //按返回键弹窗不会消失
                    builder.setCancelable(false);
                    // The dialog is stored before show(), so the confirm and cancel listeners,
                    // which read the field, dismiss this instance.
                    dialog = builder.create();
                    dialog.show();
                } else if (str.equals(tingzhi)) {
                    // 在这里执行关闭充电操作
                    flag = 0;
                    // Stop uses the same "Startcharging" key with "0x50" and sends at once,
                    // without confirmation.
                    info = "0x50";
                    if (binder != null) binder.setData("Startcharging", info, true);
                }
            }
        });
        // Two repeating senders start here. The 300 ms panel request runs until the activity is
        // destroyed, and the time sender runs for about 15 seconds.
        startTimer();
        mHandler.post(runnable);//先开始发送当前时间，再安排定时停止
        mHandler.postDelayed(runRemove, 15000);//约15秒后停止
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer stops new panel requests before the receiver is removed and the
        // service is unbound.
        timer.cancel();
        unregisterReceiver(receiver);
        unbindService(conn);
    }

    /**
     * Schedules a "Mcumianban" request with value "11" every 300 ms after a 300 ms delay. The
     * TimerTask runs on the Timer's own thread and posts each send to handler, so binder and info
     * are touched only on the main thread.
     */
    private void startTimer() {
        //初始化
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        info = "11";
                        if (binder != null) binder.setData("Mcumianban", info, true);
                    }
                });
            }
        };
        // Called once from onCreate, and onDestroy cancels only the Timer held in this field.
        timer.schedule(timerTask, 300, 300);
    }

    /**
     * 当充电处于开始状态时，禁用相关控件；否则启用
     *
     * @param status 是否正在充电
     */
    private void setChargingStatus(boolean status) {
        // While charging this disables btnchongdiandianliu, the row that opens Startcharging and
        // the timed-charging switch. Status true comes from the charging frame and the 28 51
        // frame.
        findViewById(R.id.btnchongdiandianliu).setEnabled(!status);
        findViewById(R.id.textkaishi).setEnabled(!status);
        findViewById(R.id.dingshichondian).setEnabled(!status);
    }

    /**
     * Builds a new bottom sheet on each call. Each of the eight rows sends its label, from "6A" to
     * "32A", as the "chargingPower" value and closes the sheet. eduspinn changes only when a
     * current frame arrives, not here.
     */
    public void cddlClick(View view) {//实现自定义弹窗
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(
                this, R.style.BottomSheetDialog);
        View sheetView = getLayoutInflater().inflate(R.layout.chargingcurrent, null);
        ImageView cddlfanhui = sheetView.findViewById(R.id.cddlfanhui);
        cddlfanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        LinearLayout dangwei1 = sheetView.findViewById(R.id.current6);
        dangwei1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info = "6A";
                if (binder != null) binder.setData("chargingPower", info, true);
                mBottomSheetDialog.dismiss();
            }
        });
        LinearLayout dangwei2 = sheetView.findViewById(R.id.current8);
        dangwei2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info = "8A";
                if (binder != null) binder.setData("chargingPower", info, true);
                mBottomSheetDialog.dismiss();
            }
        });
        LinearLayout dangwei3 = sheetView.findViewById(R.id.current10);
        dangwei3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info = "10A";
                if (binder != null) binder.setData("chargingPower", info, true);
                mBottomSheetDialog.dismiss();
            }
        });
        LinearLayout dangwei4 = sheetView.findViewById(R.id.current13);
        dangwei4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info = "13A";
                if (binder != null) binder.setData("chargingPower", info, true);
                mBottomSheetDialog.dismiss();
            }
        });
        LinearLayout dangwei5 = sheetView.findViewById(R.id.current16);
        dangwei5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info = "16A";
                if (binder != null) binder.setData("chargingPower", info, true);
                mBottomSheetDialog.dismiss();
            }
        });
        LinearLayout dangwei6 = sheetView.findViewById(R.id.current20);
        dangwei6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info = "20A";
                if (binder != null) binder.setData("chargingPower", info, true);
                mBottomSheetDialog.dismiss();
            }
        });
        LinearLayout dangwei7 = sheetView.findViewById(R.id.current25);
        dangwei7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info = "25A";
                if (binder != null) binder.setData("chargingPower", info, true);
                mBottomSheetDialog.dismiss();
            }
        });
        LinearLayout dangwei8 = sheetView.findViewById(R.id.current32);
        dangwei8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info = "32A";
                if (binder != null) binder.setData("chargingPower", info, true);
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }

    /**
     * Shows the bangzhudialog layout in a bottom sheet; the only control wired in this code is its
     * close image.
     */
    public void doClick(View view) {//实现自定义弹窗
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        View sheetView = getLayoutInflater().inflate(R.layout.bangzhudialog, null);
        ImageView fanhui = sheetView.findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }

    /**
     * Any result equal to RESULT_FIRST_USER shows the "back_message" extra in txttime2.
     * requestCode is not checked, and Startcharging is the only screen this class starts for a
     * result.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//返回值
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_FIRST_USER) {
            String msgRet = data.getExtras().getString("back_message");
            txttime2.setText(msgRet);
        }
    }
}
