/*
 * Decodes frames that arrive as data_receive broadcasts and shows maximum current, total power,
 * energy, hours, temperature, fault text and charging status. Each broadcast's hex string becomes
 * a byte array, and bytes 0 to 2 select which block handles it. Every block also compares the
 * first two bytes returned by CRCCheckCode.Code with check bytes whose position depends on the
 * frame type. Per-gun voltage, current and power persist across frames in the three ElecData
 * fields, so the displayed totals combine the latest values of all guns. onCreate wires the views,
 * the receiver and the TestService2 binding, and onDestroy releases the last two.
 */
package com.example.myapplication;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import data.ElecData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import utils.CRCCheckCode;
import utils.HexUtil;

public class
Charging extends AppCompatActivity {

  private TextView zhuanghao;
  private TextView data1_obj;
  private TextView data2_obj;
  private TextView data3_obj;
  private TextView data4_obj;
  private TextView data5_obj;
  private TextView textchaing;

  private ImageView Imgstate1;
  private ImageView Imgstate2;



  /**
   * Per-gun state that lives as long as the activity. Frames with byte 3 equal to 0x01, 0x02 or
   * 0x03 update A, B or C. The voltage logic treats a null Voltage as a gun that has not reported
   * yet, and it parses the stored strings back to doubles when it computes totals.
   */
  ElecData A = new ElecData();
  ElecData B = new ElecData();
  ElecData C = new ElecData();

  /**
   * Holds the service binder once onServiceConnected runs; it stays null until then.
   */
  private TestService2.MyBinder binder = null;
  private ServiceConnection conn = new ServiceConnection() {

    @Override
    public void onServiceDisconnected(ComponentName name) {
      System.out.println("------Service DisConnected-------");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      System.out.println("------Service Connected-------");

      binder = (TestService2.MyBinder) service;
    }
  };


  /**
   * Runs on the main thread. Each data_receive frame header (5a 0a 22, 5a 05 17, 5a 06 21, 5a 05
   * 19, 5a 05 1a, 5a 02 20) is distinct, so one frame feeds only one of the blocks below.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {

        setTitle("搜索完成");

      }
      else if (action.equals("data_receive")) {

        String receive = intent.getStringExtra("receive");//接收写入通道

        // If hexStringToBytes throws, the swallowed exception leaves arr as twenty zero bytes.
        // arr[0] is then 0, not 0x5a, so no block below matches.
        byte[] arr = new byte[20];
        byte[] crc_xiaoduan = new byte[20];

        try {
          arr = HexUtil.hexStringToBytes(receive);

          crc_xiaoduan = CRCCheckCode.Code(arr);
        }
        catch (Exception e) {
        }
        //binary(arr,16)-------->转换成字符串16进制
        System.out.println("16进制：" + CRCCheckCode.binary(arr,16));

        // Every block indexes fixed positions, for example up to arr[13] for voltage frames. A
        // shorter frame throws here, the catch prints it, and any later block is skipped for that
        // frame.
        try{


          //电压 电流 功率
          if (arr[0] == 0x5a && (arr[1] == 0x0a) && (arr[2] == (byte) 0x22) )
          {
            if((arr[3] == 0x01) && (arr[12] == crc_xiaoduan[0]) && (arr[13] == crc_xiaoduan[1]))
            {
              A.Voltage = String.valueOf(CRCCheckCode.dianya(arr));
            }
            if((arr[3] == 0x02) && (arr[12] == crc_xiaoduan[0]) && (arr[13] == crc_xiaoduan[1]))
            {
              B.Voltage = String.valueOf(CRCCheckCode.dianya(arr));
            }
            if((arr[3] == 0x03)  && (arr[12] == crc_xiaoduan[0]) && (arr[13] == crc_xiaoduan[1]))
            {
              C.Voltage = String.valueOf(CRCCheckCode.dianya(arr));
            }

            // Once at least two guns have reported a voltage, each frame updates its own gun and the
            // others keep their values; one that has not reported keeps the 0 that the else branch
            // below gave it. Until then the else branch handles a single gun.
            if((A.Voltage != null && B.Voltage != null) || (A.Voltage != null && C.Voltage != null) || (B.Voltage != null && C.Voltage != null))//至少两把枪的数据存在时
            {
              if((arr[3] == 0x01) && (arr[12] == crc_xiaoduan[0]) && (arr[13] == crc_xiaoduan[1]))
              {
                A.Voltage = String.valueOf(CRCCheckCode.dianya(arr));//电压

                double A_voltage = Double.parseDouble(A.Voltage);

                A.current = String.valueOf(CRCCheckCode.dianliu(arr));//电流

                double A_current = Double.parseDouble(A.current);
                // Power is voltage times current divided by 1000. Example: voltage 230.0 and
                // current 16.0 give 3680 / 1000 = 3.68, which the next step rounds to 3.7.
                double A_cal = (A_voltage * A_current) / 1000;

                BigDecimal A_bignum = new BigDecimal(A_cal);
                // new BigDecimal(double) takes the exact binary value of A_cal, rounds it HALF_UP
                // to one decimal, and turns it back into a double before it is stored as text.
                A_cal = A_bignum.setScale(1, RoundingMode.HALF_UP).doubleValue();  // 转换成小数点后1位

                A.Power = String.valueOf(A_cal);
              }
              if((arr[3] == 0x02) && (arr[12] == crc_xiaoduan[0]) && (arr[13] == crc_xiaoduan[1]))
              {
                B.Voltage = String.valueOf(CRCCheckCode.dianya(arr));//电压

                double B_voltage = Double.parseDouble(B.Voltage);

                B.current = String.valueOf(CRCCheckCode.dianliu(arr));//电流

                double B_current = Double.parseDouble(B.current);
                double B_cal = (B_voltage * B_current) / 1000;

                BigDecimal B_bignum = new BigDecimal(B_cal);
                B_cal = B_bignum.setScale(1, RoundingMode.HALF_UP).doubleValue();  // 转换成小数点后1位

                B.Power = String.valueOf(B_cal);
              }
              if((arr[3]  == 0x03) && (arr[12] == crc_xiaoduan[0]) && (arr[13] == crc_xiaoduan[1]))
              {
                C.Voltage = String.valueOf(CRCCheckCode.dianya(arr));//电压
                double C_voltage = Double.parseDouble(C.Voltage);
                C.current = String.valueOf(CRCCheckCode.dianliu(arr));//电流

                double C_current = Double.parseDouble(C.current);
                double C_cal = (C_voltage * C_current) / 1000;

                BigDecimal C_bignum = new BigDecimal(C_cal);
                C_cal = C_bignum.setScale(1, RoundingMode.HALF_UP).doubleValue();  // 转换成小数点后1位

                C.Power = String.valueOf(C_cal);
              }

              // The current field shows the largest stored current of the three guns. Example:
              // 16.0, 10.0 and 0.0 show 16.0.
              double  data1[] = {Double.parseDouble(A.current),Double.parseDouble(B.current),Double.parseDouble(C.current)};
              double  max = data1[0];

              for (int i =1;i<data1.length;i++)
              {
                if (data1[i]>max)
                {
                  max =  data1[i];
                }
              }
            data1_obj.setText(""+max);
            System.out.println("------>电流最大值"+max);

            // Total power adds the three stored powers. Example: 3.7 + 2.3 + 0.0 gives 6.0, which
            // the two-decimal format shows as 6.00.
            double totalPower = Double.parseDouble(A.Power)+Double.parseDouble(B.Power)+Double.parseDouble(C.Power);

              // DecimalFormat rounds HALF_EVEN by default, unlike the HALF_UP used for each gun's
              // power.
              DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
              String all=decimalFormat.format(new BigDecimal(totalPower));//format 返回的是字符串

            data2_obj.setText(all);
            System.out.println("------>sum功率"+all);
          }
            else  //至少两把枪的Voltage为空时  总共6种组合
            {
              // Six cases are listed, but they reduce to "at least two voltages are null", which is
              // every case that reaches this else.
              if((A.Voltage ==  null && B.Voltage == null) ||
                      (A.Voltage ==  null && C.Voltage == null) ||
                      (B.Voltage ==  null && A.Voltage == null) ||
                      (B.Voltage ==  null && C.Voltage == null) ||
                      (C.Voltage ==  null && A.Voltage == null) ||
                      (C.Voltage ==  null && B.Voltage == null))
              {
              // Zeroing all currents and powers here means the max and sum below count only the
              // gun in this frame. It also ensures Double.parseDouble never receives null.
              A.Power = String.valueOf(0);
              B.Power = String.valueOf(0);
              C.Power = String.valueOf(0);
              A.current = String.valueOf(0);
              B.current = String.valueOf(0);
              C.current = String.valueOf(0);

              if((arr[3] == 0x01) && (arr[12] == crc_xiaoduan[0]) && (arr[13] == crc_xiaoduan[1]))
              {
                A.Voltage = String.valueOf(CRCCheckCode.dianya(arr));//电压

                double A_voltage = Double.parseDouble(A.Voltage);

                A.current = String.valueOf(CRCCheckCode.dianliu(arr));//电流

                double A_current = Double.parseDouble(A.current);
                double A_cal = (A_voltage * A_current) / 1000;

                BigDecimal A_bignum = new BigDecimal(A_cal);
                A_cal = A_bignum.setScale(1, RoundingMode.HALF_UP).doubleValue();  // 转换成小数点后1位

                A.Power = String.valueOf(A_cal);
              }
              if((arr[3] == 0x02) && (arr[12] == crc_xiaoduan[0]) && (arr[13] == crc_xiaoduan[1]))
              {
                B.Voltage = String.valueOf(CRCCheckCode.dianya(arr));//电压

                double B_voltage = Double.parseDouble(B.Voltage);

                B.current = String.valueOf(CRCCheckCode.dianliu(arr));//电流

                double B_current = Double.parseDouble(B.current);
                double B_cal = (B_voltage * B_current) / 1000;

                BigDecimal B_bignum = new BigDecimal(B_cal);
                B_cal = B_bignum.setScale(1, RoundingMode.HALF_UP).doubleValue();  // 转换成小数点后1位

                B.Power = String.valueOf(B_cal);
              }
              if((arr[3]  == 0x03) && (arr[12] == crc_xiaoduan[0]) && (arr[13] == crc_xiaoduan[1]))
              {
                C.Voltage = String.valueOf(CRCCheckCode.dianya(arr));//电压
                double C_voltage = Double.parseDouble(C.Voltage);
                C.current = String.valueOf(CRCCheckCode.dianliu(arr));//电流

                double C_current = Double.parseDouble(C.current);
                double C_cal = (C_voltage * C_current) / 1000;

                BigDecimal C_bignum = new BigDecimal(C_cal);
                C_cal = C_bignum.setScale(1, RoundingMode.HALF_UP).doubleValue();  // 转换成小数点后1位

                C.Power = String.valueOf(C_cal);
              }

                double  data1[] = {Double.parseDouble(A.current),Double.parseDouble(B.current),Double.parseDouble(C.current)};
                double  max = data1[0];

                for (int i =1;i<data1.length;i++)
                {
                  if (data1[i]>max)
                  {
                    max =  data1[i];
                  }
                }
                data1_obj.setText(""+max);
                System.out.println("------>电流最大值"+max);

                double totalPower = Double.parseDouble(A.Power)+Double.parseDouble(B.Power)+Double.parseDouble(C.Power);

                DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                String all=decimalFormat.format(new BigDecimal(totalPower));//format 返回的是字符串

                data2_obj.setText(all);//功率
                System.out.println("------>sum功率"+all);

            }
          }

          }

          //能耗
          if(arr[0] == 0x5a && (arr[1] == 0x05) && (arr[2] == (byte) 0x17) && (arr[7] == crc_xiaoduan[0]) && (arr[8] == crc_xiaoduan[1]))
          {
            // Energy is bytes 3 to 6 read as an unsigned big-endian number divided by 100, with
            // check bytes at 7 and 8. Example: 00 00 30 39 is 12345, shown as 123.45.
            // toUnsignedInt stops bytes above 0x7f from becoming negative.
            double s = (Byte.toUnsignedInt(arr[3]) * Math.pow(2, 24) + Byte.toUnsignedInt(arr[4]) * Math.pow(2, 16)
                    + Byte.toUnsignedInt(arr[5]) * Math.pow(2, 8) + Byte.toUnsignedInt(arr[6]))/100.0;

            data3_obj.setText(String.valueOf(s));
          }

          //小时数  arr[3] == 01   电表1
          if(arr[0] == 0x5a && (arr[1] == 0x06) && (arr[2] == (byte) 0x21) && (arr[3] == 0x01) && (arr[8] == crc_xiaoduan[0]) && (arr[9] == crc_xiaoduan[1]))
          {
            // Only frames whose byte 3 is 0x01 are shown, with check bytes at 8 and 9. The text is
            // HexUtil.bytes2shortstring from offset 4, then h, then byte 6 printed as a Java byte
            // in decimal.
            data4_obj.setText(HexUtil.bytes2shortstring(arr, 4) + "h" + String.valueOf(arr[6]));

          }

          //温度
          if(arr[0] == 0x5a && (arr[1] == 0x05) && (arr[2] == (byte) 0x19))
          {


            // Both temperatures are computed before the check bytes at 7 and 8 are compared. They
            // are shown only when those bytes match and byte 3 is 0x80 or 0x00.
            double L1_temperature = CRCCheckCode.wendu1(arr);
            double L2_temperature = CRCCheckCode.wendu2(arr);


            if(arr[3] == (byte) 0x80 || arr[3] == (byte) 0x00 )  //显示L2温度
            {
                if((arr[7] == crc_xiaoduan[0]) && (arr[8] == crc_xiaoduan[1]))
              {

                if(L1_temperature <= 200)//线1
                {
                  data5_obj.setText("-" + L1_temperature);
                }

                // A reading above 200 shows -- instead of a number.
                if(L2_temperature <= 200)//线2
                {
                  data5_obj.setText("" + L2_temperature);
                }
                else
                {
                  data5_obj.setText("--");

                }
            }

          }


          }

          //故障
          if(arr[0] == 0x5a && (arr[1] == 0x05) && (arr[2] == (byte) 0x1a))
          {
            // Fault bits come from unsigned byte 6, with check bytes at 7 and 8. Bits 0 to 6 each
            // write a text into the heading, replacing the name set in onCreate. Later ifs
            // overwrite earlier ones, so the highest set bit wins. Example: 0x05 has bits 0 and 2
            // set, so the overcurrent text stays shown. Comparing bit 0 with 1 is the same test as
            // comparing it with 1<<0.
            int num = Byte.toUnsignedInt(arr[6]);
            if((num &(1<<0)) == 1  && (arr[7] == crc_xiaoduan[0]) && (arr[8] == crc_xiaoduan[1])) {
              zhuanghao.setText(getString(R.string.Hightemperaturefault));
            }
            if( ((num & (1<<1)) == (1<<1))   && (arr[7] == crc_xiaoduan[0]) && (arr[8] == crc_xiaoduan[1])){
              zhuanghao.setText(getString(R.string.OvervoltageUndervoltage));
            }
            if( ((num & (1<<2)) == (1<<2))  && (arr[7] == crc_xiaoduan[0]) && (arr[8] == crc_xiaoduan[1])  ){
              zhuanghao.setText(getString(R.string.Overcurrent));
            }
            if( ((num & (1<<3)) == (1<<3))  && (arr[7] == crc_xiaoduan[0]) && (arr[8] == crc_xiaoduan[1]) ){
              zhuanghao.setText(getString(R.string.Communicationabnormality));
            }
            if( ((num & (1<<4)) == (1<<4))  && (arr[7] == crc_xiaoduan[0]) && (arr[8] == crc_xiaoduan[1]) ){
              zhuanghao.setText(getString(R.string.leakageofelectricity));
            }
            if( ((num & (1<<5)) == (1<<5))  && (arr[7] == crc_xiaoduan[0]) && (arr[8] == crc_xiaoduan[1]) ){
              zhuanghao.setText(getString(R.string.unearthed));
            }
            if( ((num & (1<<6)) == (1<<6))  && (arr[7] == crc_xiaoduan[0]) && (arr[8] == crc_xiaoduan[1]) ){
              zhuanghao.setText(getString(R.string.Relayadhesion));
            }

          }


          //空闲、枪插入
          if(arr[0] == 0x5a && (arr[1] == 0x02) &&(arr[2] == 0x20) && (arr[3] == 0x00) && (arr[4] == crc_xiaoduan[0]) && (arr[5] == crc_xiaoduan[1]) )
          {
            // Status frames 5a 02 20 xx have check bytes at 4 and 5. xx of 0x00 to 0x03 picks
            // idle, gun inserted, charging or charge complete, and only gun inserted switches to
            // the piled images.
            textchaing.setText(getString(R.string.idle));

            Imgstate1.setImageResource(R.drawable.charging);
            Imgstate2.setImageResource(R.drawable.free);

          }
          if(arr[0] == 0x5a && (arr[1] == 0x02) &&(arr[2] == 0x20) && (arr[3] == 0x01) && (arr[4] == crc_xiaoduan[0]) && (arr[5] == crc_xiaoduan[1]) )
          {
            textchaing.setText(getString(R.string.GunInserted));

            Imgstate1.setImageResource(R.drawable.piled2);
            Imgstate2.setImageResource(R.drawable.piled);

          }


          //充电中 startnormal
          if(arr[0] == 0x5a  && (arr[1] == 0x02)  && (arr[2] == 0x20) &&  (arr[3] == 0x02) && (arr[4] == crc_xiaoduan[0]) && (arr[5] == crc_xiaoduan[1]))
          {
            textchaing.setText(getString(R.string.Charging));

            Imgstate1.setImageResource(R.drawable.charging);
            Imgstate2.setImageResource(R.drawable.free);

          }
          //充电结束 充满停止 未充满停止
          if(arr[0] == 0x5a && (arr[1] == 0x02)&&(arr[2] == 0x20) && (arr[3] == 0x03)&& (arr[4] == crc_xiaoduan[0]) && (arr[5] == crc_xiaoduan[1]) )
          {
            textchaing.setText(getString(R.string.ChargeComplete));

            Imgstate1.setImageResource(R.drawable.charging);
            Imgstate2.setImageResource(R.drawable.free);

          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      }else if (action.equals("data_send")) {
      }
    }
  };
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_charging);

    ImageView fanhui = findViewById(R.id.fanhui);
    fanhui.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Charging.this.finish();
      }
    });

    ImageView  shanchu= findViewById(R.id.Imgshanchu);
    shanchu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Charging.this.finish();
      }
    });


    zhuanghao = findViewById(R.id.textzhuanghao);
    // The heading starts with the name extra of the launching intent; fault frames later replace
    // it.
    zhuanghao.setText(getIntent().getStringExtra("name"));
    Imgstate1=findViewById(R.id.imgstate) ;//充电状态
    Imgstate2=findViewById(R.id.imgstate1) ;
    textchaing = findViewById(R.id.chongdianzhong);

    data1_obj = findViewById(R.id.L1_data);//电流
    data2_obj = findViewById(R.id.L2_data);//功率
    data3_obj = findViewById(R.id.L3_data);//能耗
    data4_obj = findViewById(R.id.L4_data);//小时数
    data5_obj = findViewById(R.id.L5_data);//温度

    // Registration follows every findViewById call because onReceive writes to those fields. One
    // receiver object serves all four filters, and ACTION_FOUND and data_send change nothing.
    IntentFilter intent1 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    ContextCompat.registerReceiver(this, receiver, intent1, ContextCompat.RECEIVER_NOT_EXPORTED);

    intent1 = new IntentFilter(BluetoothDevice.ACTION_FOUND);
    ContextCompat.registerReceiver(this, receiver, intent1, ContextCompat.RECEIVER_NOT_EXPORTED);

    intent1 = new IntentFilter("data_receive");
    ContextCompat.registerReceiver(this, receiver, intent1, ContextCompat.RECEIVER_NOT_EXPORTED);

    intent1 = new IntentFilter("data_send");
    ContextCompat.registerReceiver(this, receiver, intent1, ContextCompat.RECEIVER_NOT_EXPORTED);
    Intent testintent = new Intent(this,TestService2.class);
    testintent.setAction("bt.com.ssp_ble.TEST_SERVICE2");
    bindService(testintent, conn, BIND_AUTO_CREATE);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // One unregisterReceiver call drops all four filters. unbindService pairs with the bind in
    // onCreate so the service connection does not leak.
    unregisterReceiver(receiver);
    unbindService(conn);
  }
}
