/*
 * Shows a charging status read from Bluetooth frames and lets the user save a new six-character
 * password. onCreate binds the views, registers one receiver under four broadcast actions and
 * binds TestService2. Broadcasts with action data_receive carry a hex string, which the receiver
 * parses and checks before it updates the status text and two images. update validates the two
 * password fields and writes the value to the local SQLite database. onDestroy undoes the
 * registration and the binding made in onCreate.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import utils.CRCCheckCode;
import utils.HexUtil;

public class ChangePassword extends AppCompatActivity {
  private TextView zhuanghao;
  private TextView textchaing;
  private EditText password1;
  private EditText password2;

  private ImageView Imgstate1;
  private ImageView Imgstate2;



  /**
   * Only logs connection changes. The binding made in onCreate is what keeps TestService2 created
   * while this screen lives.
   */
  private ServiceConnection conn = new ServiceConnection() {

    @Override
    public void onServiceDisconnected(ComponentName name) {
      System.out.println("------Service DisConnected-------");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      System.out.println("------Service Connected-------");
    }
  };

  /**
   * Runs on the main thread for each registered action. ACTION_DISCOVERY_FINISHED sets the title,
   * data_receive updates the status views, and any other action changes nothing.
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

        // These defaults matter when hexStringToBytes throws: the exception is swallowed and arr
        // stays twenty zero bytes. Since arr[0] is then 0 rather than 0x5a, no status block below
        // matches.
        byte[] arr = new byte[20];
        byte[] crc_xiaoduan = new byte[20];

        try {
          arr = HexUtil.hexStringToBytes(receive);

          // A status frame is accepted only when the first two bytes returned here equal the
          // frame's bytes 4 and 5.
          crc_xiaoduan = CRCCheckCode.Code(arr);
        }
        catch (Exception e) {
        }
        //binary(arr,16)-------->转换成字符串16进制
        System.out.println("16进制：" + CRCCheckCode.binary(arr,16));

        // Reading an index past the end of a short frame throws inside this block. The catch
        // prints the trace and skips the remaining checks, so the views keep their previous state.
        try{

          //空闲、枪插入
          if(arr[0] == 0x5a && (arr[1] == 0x02) &&(arr[2] == 0x20) && (arr[3] == 0x00) && (arr[4] == crc_xiaoduan[0]) && (arr[5] == crc_xiaoduan[1]) )
          {
            // Frames 5a 02 20 xx pick the status by xx: 0x00 idle, 0x01 gun inserted, 0x02
            // charging, 0x03 charge complete. Because xx differs in each block, at most one block
            // matches a frame.
            textchaing.setText(getString(R.string.idle));

            Imgstate1.setImageResource(R.drawable.charging);
            Imgstate2.setImageResource(R.drawable.free);

          }
          if(arr[0] == 0x5a && (arr[1] == 0x02) &&(arr[2] == 0x20) && (arr[3] == 0x01) && (arr[4] == crc_xiaoduan[0]) && (arr[5] == crc_xiaoduan[1]) )
          {
            textchaing.setText(getString(R.string.GunInserted));

            // Only the gun-inserted state switches both images to the piled pair. The other three
            // states use charging and free.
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

      } else if (action.equals("data_send")) {
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_password);
    zhuanghao = findViewById(R.id.txtzhuanghao);
    // The heading shows the name extra of the intent that started this screen.
    zhuanghao.setText(getIntent().getStringExtra("name"));
    Imgstate1=findViewById(R.id.imgstate) ;//充电状态
    Imgstate2=findViewById(R.id.imgstate1) ;
    password1 = findViewById(R.id.pas1);
    password2 = findViewById(R.id.pas2);
    textchaing =  findViewById(R.id.chongdianzhong);//正在充电中文本提示

    ImageView fanhui = findViewById(R.id.fanhui);
      fanhui.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
             ChangePassword.this.finish();
          }
      });

    ImageView  shanchu= findViewById(R.id.Imgshanchu);
    shanchu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ChangePassword.this.finish();
      }
    });

    Button cancel = findViewById(R.id.quxiao);
      cancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ChangePassword.this.finish();
          }
      });

    // The same receiver object is registered under four filters. Broadcasts for ACTION_FOUND and
    // data_send reach onReceive but change nothing.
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
    // BIND_AUTO_CREATE creates TestService2 if it is not running and keeps it alive while this
    // binding exists.
    bindService(testintent, conn, BIND_AUTO_CREATE);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // One unregisterReceiver call removes every filter registered for this receiver. unbindService
    // pairs with the bindService in onCreate; without it the connection would leak when the
    // activity is destroyed.
    unregisterReceiver(receiver);
    unbindService(conn);
  }





  /**
   * Checks run in this order: both fields filled, both equal, both exactly six characters. Only
   * after all three pass does row _id 1 of the people table get the value in its name column, and
   * then the screen closes. Example: 123456 twice is saved; 12345 twice shows the six-digit
   * message; 123456 with 654321 shows the mismatch message.
   */
  public void update(View v)
  {

    MySQLiteOpenHelper myHelper = MySQLiteOpenHelper.getInstance(this);
    SQLiteDatabase db = myHelper.getWritableDatabase();

    String pasnum = password1.getText().toString();
    String pasnum2= password2.getText().toString();



    if (pasnum.equals("") || pasnum2.equals("")) {

      Toast.makeText(ChangePassword.this, getString(R.string.Pleaseinputapassword), Toast.LENGTH_SHORT).show();//请输入密码
    }
    else {

      if (!pasnum.equals(pasnum2))
      {
        Toast.makeText(ChangePassword.this, getString(R.string.Thetwopasswordsareinconsistent), Toast.LENGTH_SHORT).show();//两个密码不一致
      }
      else
      {
      if(pasnum.length()==6 && pasnum2.length()==6)
      {


        if (db.isOpen()) {
          // The password and the id 1 go in as bound arguments, so the text is never spliced into
          // the SQL string.
          db.execSQL("update people set name = ? where _id = ?",new Object[]{pasnum2,1});
          db.close();
          finish();
          Toast.makeText(ChangePassword.this, getString(R.string.Passwordmodifiedsuccessfully), Toast.LENGTH_SHORT).show();//密码修改成功

        }
      }
      else
      {
      Toast.makeText(ChangePassword.this, getString(R.string.Passwordmustbesixdigits), Toast.LENGTH_SHORT).show();//密码必须是六位数
      }

      }

    }


 }
}
