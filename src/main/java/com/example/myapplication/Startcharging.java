/*
 * Lets the user pick a daily start and end time for timed charging, checks the pair against the
 * current clock, then sends it through the bound TestService2 binder and saves it in the local
 * database. onCreate wires the pickers and buttons, registers one BroadcastReceiver for several
 * actions and binds the service; the binder only becomes usable once onServiceConnected has run.
 * The same receiver decodes incoming "data_receive" hex frames into an on-screen pile status.
 * onDestroy undoes the registration and the binding, and a successful confirm returns the start
 * time to the caller through setResult.
 */
package com.example.myapplication;

import DBSQLite.MySQLiteOpenHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import utils.CRCCheckCode;
import utils.HexUtil;

public class Startcharging extends AppCompatActivity {

    private TimePicker timepicker_start;
    private TimePicker timepicker_end;
    private Button btnqueding;
    private Button btnquxiao;
    private TextView textchaing;
    private  ImageView Imgstate1;
    private  ImageView Imgstate2;
    /**
     * Stays null until onServiceConnected runs, and the confirm handler checks it before sending
     * anything.
     */
    private TestService2.MyBinder binder = null;//得到Binder对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startcharging);


        timepicker_start = findViewById(R.id.timepicker_start);
        timepicker_end = findViewById(R.id.timepicker_end);
        btnqueding = findViewById(R.id.queding);
        btnquxiao = findViewById(R.id.quxiao);
        textchaing = findViewById(R.id .chongdianzhong);
        Imgstate1 = findViewById(R.id .imgstate);
        Imgstate2 = findViewById(R.id .imgstate1);

        // Both pickers use 24-hour mode, so getHour() returns 0 to 23 and the built strings fit
        // the "HH:mm" pattern used for parsing.
        timepicker_start.setIs24HourView(true);
        timepicker_end.setIs24HourView(true);  //设置24小时制

        ImageView Imgshanchu = findViewById(R.id.Imgshanchu);
        Imgshanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView Imgfanhui = findViewById(R.id.fanhui);
        Imgfanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A single listener class serves both pickers and both buttons; the button listener tells
        // the views apart by id.
        timepicker_start.setOnTimeChangedListener(new TimeListener());
        timepicker_end.setOnTimeChangedListener(new TimeListener());
        btnqueding.setOnClickListener(new ButtonListener());
        btnquxiao.setOnClickListener(new ButtonListener());

        //注册广播接收SCAN
        IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The same receiver instance is registered under four filters, so the single
        // unregisterReceiver call in onDestroy removes all of them. ACTION_FOUND and "data_send"
        // reach onReceive but change nothing on screen.
        registerReceiver(receiver, filter1);
        IntentFilter filter2 = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(receiver, filter2);
        IntentFilter filter3 = new IntentFilter("data_receive");
        registerReceiver(receiver, filter3);
        IntentFilter filter4 = new IntentFilter("data_send");
        registerReceiver(receiver, filter4);

        // BIND_AUTO_CREATE starts TestService2 if it is not running; the connection callback
        // arrives later on the main thread.
        Intent intent = new Intent(this, TestService2.class);
        intent.setAction("bt.com.ssp_ble.TEST_SERVICE2");
        bindService(intent, conn, BIND_AUTO_CREATE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        unbindService(conn);
    }

    class TimeListener implements TimePicker.OnTimeChangedListener{

        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            System.out.println("Hour:" + hourOfDay + ",minute:" + minute);
        }

    }

    class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.queding:

                    // The parts are not zero-padded, e.g. 7 h 5 min gives "7:5"; SimpleDateFormat
                    // still parses this as 07:05.
                    String strhour = timepicker_start.getHour() + ":" + timepicker_start.getMinute();
                    String endhour = timepicker_end.getHour() + ":" + timepicker_end.getMinute();
                    // Formatting the current time and parsing it back keeps only hours and
                    // minutes, so all three dates sit on the same base day and can be compared
                    // directly.
                    String currentTime = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));  //获取系统时间

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                    Date start_date = null;
                    try {
                        start_date = simpleDateFormat.parse(strhour);
                        Date end_date = simpleDateFormat.parse(endhour);
                        Date current_date=simpleDateFormat.parse(currentTime);
                        // A whole-minute difference. If the end is earlier than the start the
                        // value is negative, e.g. 22:00 to 06:00 gives -960, so the lg_cha <= 1
                        // branch rejects spans that cross midnight.
                        long lg_cha = (end_date.getTime()-start_date.getTime())/(60*1000);  //获得开始时间到结束时间的差
                        // A start equal to the current minute passes; only a start strictly
                        // earlier than now is rejected. This check runs first, so a past start
                        // time shows this message even when the other checks would also fail.
                        if(start_date.getTime() < current_date.getTime()){  //比较时间大小
                            Toast.makeText(Startcharging.this, getString(R.string.Pleaseselectthecorrecttime), Toast.LENGTH_SHORT).show(); //选择正确的充电时间
                        }else if(start_date.getTime() == end_date.getTime()){  //比较时间大小
                            Toast.makeText(Startcharging.this, getString(R.string.Starttimecannotbeequaltoendtime), Toast.LENGTH_SHORT).show(); //开始时间不能等于结束时间
                        }else if(lg_cha <= 1){
                            Toast.makeText(Startcharging.this, getString(R.string.Pleasesetatimeperiodgreaterthanoneminute), Toast.LENGTH_SHORT).show(); //请设置一个大于一分钟的时间段
                        }else{

                            //将开始与结束时间写入数据库
                            MySQLiteOpenHelper myh = MySQLiteOpenHelper.getInstance(Startcharging.this);
                            SQLiteDatabase db = myh.getWritableDatabase();
                            // Before the service has connected there is nothing to send to,
                            // so confirm does nothing and the picked times stay for another press.
                            if(db.isOpen() && binder != null){//判断数据库是否打开

                                // The value joins both strings with a colon, e.g. "8:0" and
                                // "22:30" become "8:0:22:30".
                                binder.setData("StartTime-EndTime",strhour +":"+endhour,true);
                                System.out.println(strhour +":"+endhour);

                                // Row _id 1 is updated in place; if no such row exists, the
                                // statement changes nothing and raises no error.
                                db.execSQL("update people set shijian1 = ?,shijian2 = ? where _id = ?",new Object[]{strhour, endhour, 1  });//根据id更新开始与结束时间

                                db.close(); //关闭数据库
                                Toast.makeText(Startcharging.this, strhour + "-" + endhour + getString(R.string.Startcharging2)+"!", Toast.LENGTH_SHORT).show();
                                Intent intent2 = new Intent(Startcharging.this, BluetoothCharging.class);  //这段代码表示可以从活动2返回数据到活动1中
                                intent2.putExtra("back_message",strhour);
                                // Only the start time goes back to the caller, under
                                // "back_message", with RESULT_FIRST_USER as the result code.
                                Startcharging.this.setResult(RESULT_FIRST_USER, intent2);//resultCode 为回传的标记
                                Startcharging.this.finish();
                            }

                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.quxiao:
                    Startcharging.this.finish();

                    break;
                default:
                    break;
            }

        }

    }

    /**广播接收器*/
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //搜索完成
            if(action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)){
                setTitle("搜索完成");
            }else if(action.equals("data_receive")){
                String data = intent.getStringExtra("receive");
                // These 20-byte zero buffers remain if decoding fails. Since a zero first byte
                // matches no frame below, a bad string leaves the display unchanged.
                byte[] rxdata =new byte[20];          //接受数据
                byte[] crc =new byte[20];      //检验数据

                try{
                    // If the CRC step throws after the hex conversion succeeds, rxdata holds the
                    // real bytes but crc stays all zeros.
                    rxdata = HexUtil.hexStringToBytes(data);
                    crc = CRCCheckCode.Code(rxdata);

                }catch (Exception ex){
                    // 数据无法解析时保留默认缓冲区
                }
                System.out.println("16进制："+CRCCheckCode.binary(rxdata,16)); ///显示当前寄存器进制
                // Every check reads indexes 0 to 5, so a frame shorter than six bytes throws
                // ArrayIndexOutOfBoundsException, which the catch below logs without updating the
                // screen.
                try{
                    //空闲状态
                    if(rxdata[0] == 0x5A &&rxdata[1]== 0x02&&rxdata[2]== 0x20&&rxdata[3]== 0x00&& rxdata[4]==crc[0]&&rxdata[5]==crc[1]){

                        textchaing.setText(getString(R.string.idle));  //空闲
                        Imgstate1.setImageResource(R.drawable.charging);
                        Imgstate2.setImageResource(R.drawable.free);
                    }
                    // The four status checks are independent ifs, but each needs a different byte
                    // 3 (0 to 3), so one frame matches at most one of them. Bytes 4 and 5 must
                    // equal the two bytes computed by CRCCheckCode.Code, which lets a corrupted
                    // frame fall through with no change.
                    if(rxdata[0] == 0x5A &&rxdata[1]== 0x02&&rxdata[2]== 0x20&&rxdata[3]== 0x01&& rxdata[4]==crc[0]&&rxdata[5]==crc[1]){

                        textchaing.setText(getString(R.string.GunInserted));  //充电枪已插入
                        Imgstate1.setImageResource(R.drawable.piled2);
                        Imgstate2.setImageResource(R.drawable.piled);
                    }
                    //充电中状态
                    if(rxdata[0] == 0x5A &&rxdata[1]== 0x02&&rxdata[2]== 0x20&&rxdata[3]== 0x02&&rxdata[4]==crc[0]&&rxdata[5]==crc[1]){

                        // The charging and complete states reuse the idle images; only the text
                        // distinguishes the three.
                        textchaing.setText(getString(R.string.Charging));  //充电枪正在充电中
                        Imgstate1.setImageResource(R.drawable.charging);
                        Imgstate2.setImageResource(R.drawable.free);
                    }
                    //充电完成状态
                    if(rxdata[0] == 0x5A &&rxdata[1]== 0x02&&rxdata[2]== 0x20&&rxdata[3]== 0x03&&rxdata[4]==crc[0]&&rxdata[5]==crc[1]){

                        textchaing.setText(getString(R.string.ChargeComplete));  //充电已完成
                        Imgstate1.setImageResource(R.drawable.charging);
                        Imgstate2.setImageResource(R.drawable.free);
                    }

                }catch (Exception e){
                    e.printStackTrace();

                }

            }  //接收蓝牙数据
            else if(action.equals("data_send")){
            }
        }


    };

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the service to return a TestService2.MyBinder from onBind; any
            // other binder type throws ClassCastException here.
            System.out.println("------Service Connected-------");
            //所有的操作通过binder去调用Service中的方法
            binder = (TestService2.MyBinder) service;
        }


        @Override
        public void onServiceDisconnected(ComponentName name) {
            System.out.println("------Service DisConnected-------");
        }
    };

}
