/*
 * Bound service that holds one BLE GATT connection and relays data between a bound client and the
 * device. A client stages a command type, payload and send request through MyBinder.setData, then
 * calls connect to open the link. A background thread watches the request flag, calls writeData,
 * then broadcasts "data_send" with the payload. The GATT callback discovers services, enables
 * notifications on the RX characteristic and turns each notification into a hex string broadcast
 * as "data_receive". writeData either sends hex bytes raw in 20-byte chunks, paced by a semaphore
 * released in onCharacteristicWrite, or builds a CRC-checked command frame.
 */
package com.example.myapplication;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import utils.BleBluetooth;
import utils.CRCCheckCode;
import utils.HexUtil;

public class TestService2 extends Service {

    private final String TAG = "TestSerice2";

    /**
     * Recreated in onCreate; onBind hands out whichever instance is current at that moment.
     */
    private MyBinder binder = new MyBinder();
    // 标志是否正在连接
    private boolean isConnecting = false;
    // 选中的设备
    private BluetoothDevice selectDevice;
    private BluetoothSocket clientSocket;
    /**
     * Set only by onDestroy; volatile so the polling thread, which checks it on every pass, sees
     * the change.
     */
    private volatile boolean quit;
    private int gPloy = 0x1021;
    /**
     * Payload staged by setData and read by both the polling thread and writeData: hex text on the
     * raw path, or a command argument such as a number or a '-' or ':' separated list on the
     * framed path.
     */
    private String data_A = null;
    /**
     * Command name staged by setData; writeData compares it with fixed names only on the framed
     * path.
     */
    private String data_type = null;

    /**
     * Send request: setData sets it, the polling thread clears it before writing, so each true
     * value triggers at most one send.
     */
    private volatile boolean flag = false;
    // Whether the sending thread has been started; one serves every connection.
    private boolean polling = false;
    // Released by onCharacteristicWrite: the stack takes one write at a time.
    private final Semaphore writeDone = new Semaphore(0);

    /**
     * Current GATT connection, replaced by every connect call and closed in onDestroy; writeData
     * and the callbacks all use this field, not a per-call copy.
     */
    private BluetoothGatt mBluetoothGatt;

    /**
     * Receiver for ACL disconnect broadcasts, replaced on each connection state change and
     * unregistered in onDestroy.
     */
    private BleBluetooth bleListenerReceiver = null;

    /**
     * Default payload, used only when data_A is an empty string; its 32 hex characters become 16
     * bytes, which writeData sends raw.
     */
    private String hex = "7B46363941373237323532443741397D";

    /**
     * Client Characteristic Configuration descriptor (0x2902); writing ENABLE_NOTIFICATION_VALUE
     * to it asks the device to start sending notifications.
     */
    public static UUID CLIENT_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");


    /**
     * Handed to bound clients by onBind: the client stages data with setData and opens the link
     * with connect.
     */
    public class MyBinder extends Binder {
        /**
         * 在Activity与Service建立关联后被调用，用来向Service传递信息
         */
        public void setData(String command, String data_number,boolean flag_1) {
            data_type=command;
            data_A=data_number;
            // Setting this last asks the polling thread for one send of the values just stored.
            flag = flag_1;
        }
        /**
         * Each call closes the previous GATT connection and opens a new one. The first call that
         * connects starts the polling thread, which runs until the service is destroyed.
         */
        public void connect(BluetoothDevice device) {

            // Closing first means only the newest connection is held by this service.
            if (mBluetoothGatt != null) mBluetoothGatt.close();
            try {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    // autoConnect is true, so the stack waits for the device to become available
                    // instead of failing after a direct-connect timeout; TRANSPORT_LE forces a BLE
                    // link on API 23 and later.
                    mBluetoothGatt = device.connectGatt(TestService2.this,true, gattCallback,BluetoothDevice.TRANSPORT_LE);
                }else{
                    mBluetoothGatt = device.connectGatt(TestService2.this,true, gattCallback);
                    Log.e(TAG,"mBluetoothGatt success!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed connect returns here, before the polling thread is started.
                return;
            }
            System.out.println("program over");
            // The thread reads mBluetoothGatt on every send, so after a reconnect it writes to the
            // newest connection.
            if (polling) return;
            polling = true;
            // 轮询发送标志，有数据时写入蓝牙
            new Thread(){
                @Override
                public void run() {
                    // Loops without sleeping until onDestroy sets quit.
                    while (!quit) {
                        if (flag) {
                            // Cleared before writing, so a setData that arrives during the write
                            // leaves flag true and causes one more send.
                            flag=false;
                            // A null payload consumes the request but sends and broadcasts
                            // nothing.
                            if (data_A != null) {
                                writeData();
                                //要给Activity返回发送过的数据
                                Intent intent2SendBroadcastToActivity = new Intent("data_send");
                                // Broadcasts the payload even when writeData returned early
                                // without sending, for example when the service or TX
                                // characteristic is missing.
                                intent2SendBroadcastToActivity.putExtra("output", data_A);
                                sendBroadcast(intent2SendBroadcastToActivity);
                            }
                        }
                    }
                }
            }.start();
        }

    }

    /**
     * 当外部某一个Activity与该Service绑定时，回调onBind()方法，IBinder用于后续和Activity交互用到
     * 当Activity通过bindService()和Servive进行绑定的时候，这个方法就会被调用
     */
    public IBinder onBind(Intent intent) {
        Log.e(TAG,"onBind!");
        // Every binding receives the same binder instance.
        return binder;
    }

    /**
     * 当服务第一次被创建后调用该方法
     */
    public void onCreate() {
        super.onCreate();
        Log.e(TAG,"onCreate方法被调用!");
        // Replaces the binder built by the field initializer; later bindings get this one.
        binder = new MyBinder();

    }


    /**
     * onUnBind()并不是Service生命周期方法的一部分，
     * <p>
     * 该方法只适用于Service绑定，
     * 当客户端断开绑定了Service时就会调用该方法
     */
    public boolean onUnbind(Intent intent) {
        Log.e(TAG,"onUnbind方法被调用!");
        try {
            if (clientSocket != null) clientSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    public void onDestroy() {
        super.onDestroy();
        // The polling thread stops on its next check of quit.
        quit = true;
        if (mBluetoothGatt != null) mBluetoothGatt.close();
        if (bleListenerReceiver != null) unregisterReceiver(bleListenerReceiver);
        Log.e(TAG,"onDestroyed方法被调用!");
    }

    /**
     * 重新绑定服务时被调用，onUnBind()方法必须放回true才会被调用
     * 只有在该应用与Service全部解除绑定时，再重新绑定时才会被调用
     */
    public void onRebind(Intent intent) {
        Log.e(TAG,"onRebind方法被调用!");
        super.onRebind(intent);
    }


    /**
     * Callbacks arrive on a Bluetooth stack thread, separate from the polling thread; they drive
     * setup, forward notifications and release writeDone after each write.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        //BLE连接状态的改变
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.e(TAG,"onConnectionStateChange()");

            // A new receiver for ACL disconnects is registered on every state change, including
            // failed ones, in place of the one before.
            if (bleListenerReceiver != null) unregisterReceiver(bleListenerReceiver);
            bleListenerReceiver = new BleBluetooth();
            IntentFilter intentFilter = new IntentFilter();
            //断开信号添加到广播意图
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            registerReceiver(bleListenerReceiver, intentFilter);

            // status is the result of the operation and newState the link state; only a successful
            // status leads to service discovery.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                //连接成功
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    //发现BLE设备服务
                    Log.e(TAG, "连接成功=====================");
                    // The result arrives in onServicesDiscovered, which enables RX notifications.
                    gatt.discoverServices();

                    //连接断开
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.e(TAG, "onConnectionStateChange fail-->（连接状态更改）" + status);
                    mBluetoothGatt.close();
                    mBluetoothGatt.disconnect();
                    // Lets clients learn that the link has gone down.
                    final Intent intent = new Intent("ACTION_GATT_DISCONNECTED");
                    sendBroadcast(intent);
                }
            } else {//失败时断开连接

                Log.e(TAG,"失败===================" + status);
                mBluetoothGatt.close();
                mBluetoothGatt.disconnect();

                // isConnecting is reset here on failure and in onServicesDiscovered on success.
                isConnecting = false;

            }
        }


        //发现远程服务
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            isConnecting = false;
            Log.e(TAG, "onServicesDiscovered()---建立连接");
            //获取指定服务
            BluetoothGattService carService = mBluetoothGatt.getService(UUID.fromString("55535343-fe7d-4ae5-8fa9-9fafd205e455"));
            // Without the service no notifications are enabled, and later writeData calls also
            // return early.
            if (carService == null) {
                return;
            }

            //获取RX特性
            BluetoothGattCharacteristic rxCharacteristic = carService.getCharacteristic(UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616"));
            //启动客户端接收通知
            if (!mBluetoothGatt.setCharacteristicNotification(rxCharacteristic, true)) {
                Log.e(TAG,"无法设置RX特性的通知!");
            }
            //获取RX客户端描述符，TRX已经准备好接收服务器通知
            if (rxCharacteristic.getDescriptor(CLIENT_UUID) != null) {
                BluetoothGattDescriptor rxDescriptor = rxCharacteristic.getDescriptor(CLIENT_UUID);
                //写入接收描述符值
                rxDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // The result of the descriptor write is reported through the descriptor callback,
                // which is not overridden here.
                if (!mBluetoothGatt.writeDescriptor(rxDescriptor)) {
                    Log.e(TAG,"无法写入RX客户端描述符值!");
                }
            } else {
                Log.e(TAG,"无法获取RX客户端描述符!");
            }

        }


        //读操作，成功了回调到这儿
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.e(TAG, "onCharacteristicRead()");
        }

        //写操作，成功了回调到这儿
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.e(TAG, "onCharacteristicWrite()------------发送过去的数据："+characteristic.toString());
            // Released for every write callback whatever its status, including framed writes that
            // nobody waits for; writeData drains such leftovers.
            writeDone.release();
        }


        // 蓝牙对象读取到数据的时候回调
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.e(TAG, "onCharacteristicChanged()------------蓝牙发送过来的数据："+characteristic.getValue());
            System.out.println(characteristic.getValue());
            // Notification bytes become a hex string so they fit in a String broadcast extra.
            String receive = HexUtil.bytes2hex(characteristic.getValue());
            Intent intent2SendBroadcastToActivity = new Intent("data_receive");
            intent2SendBroadcastToActivity.putExtra("receive",receive);
            sendBroadcast(intent2SendBroadcastToActivity);
        }


        //读取远程设备的RSSI的状态时回调
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            Log.e(TAG, "onReadRemoteRssi()"+rssi);
        }
    };

    /**
     * Requires mBluetoothGatt to be set and services discovered. Payloads over 20 bytes, and the
     * default payload, are sent raw in chunks; shorter ones are ignored and a frame is built from
     * data_type and data_A.
     */
    private void writeData() {
        //获取传输数据服务
        BluetoothGattService carService = mBluetoothGatt.getService(UUID.fromString("55535343-fe7d-4ae5-8fa9-9fafd205e455"));
        if (carService == null) {
            return;
        }

        //获取TX特性，接收Android应用程序的数据
        BluetoothGattCharacteristic txCharacteristic = carService.getCharacteristic(UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3"));
        if (txCharacteristic == null) {
            return;
        }
        // 没有数据时发送默认数据
        String payload = TextUtils.isEmpty(data_A) ? hex : data_A;
        // Example: the default 32 hex characters give 16 bytes, and the empty check below still
        // sends them raw even though 16 is under 20.
        byte[] byteArray = HexUtil.hexStringToBytes(payload);
        // 20 bytes is the default ATT payload (MTU 23 minus 3), so longer payloads are split into
        // packets.
        if(byteArray.length > 20 || TextUtils.isEmpty(data_A)){
            Log.e(TAG,"writeData: length="+byteArray.length);
            int size = 20;
            int arrayCount;
            //判断数据需要拆成几个包发送
            if(byteArray.length % size != 0){
                arrayCount = byteArray.length / size + 1;
            }else {
                arrayCount = byteArray.length / size;
            }
            byte[] tmp;
            for(int i = 0;i < arrayCount;i++){
                // The last packet takes the remainder: for 45 bytes, i = 2 copies 45 - 40 = 5
                // bytes from offset 40; for 40 bytes it is a full 20.
                if(i == arrayCount-1){
                    tmp = new byte[byteArray.length-(size*i)];
                    System.arraycopy(byteArray,(i*size),tmp,0,byteArray.length-(i*size));
                }else {
                    tmp = new byte[size];
                    System.arraycopy(byteArray,(i*size),tmp,0,size);
                }
                txCharacteristic.setValue(tmp);
                // Drops permits left by earlier callbacks so the wait below answers only to this
                // write.
                writeDone.drainPermits();
                //发送出去数据（tmp）
                mBluetoothGatt.writeCharacteristic(txCharacteristic);
                // The next chunk waits until the stack reports this one written.
                try {
                    // Gives up after one second and ignores the result, so a missing callback only
                    // delays the next packet.
                    writeDone.tryAcquire(1, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // An interrupt abandons the remaining packets.
                    return;
                }
            }
        }
        else{
            // Every frame is 'Z', a count byte, a command byte, its arguments, two CRC bytes over
            // all bytes before them, then 0x0A 0x0D; the count covers the command byte up to the
            // CRC.
            byte[] tab = new byte[9];
            String[] data;
            byte[] ByteArray;
            String CRC_Code;
            byte[] Array_int;

            if(data_type.equals("chargingPower"))   //充电电流
            {
                // Example: "16A" splits to "16", giving byte 0x10; values above 255 wrap when cast
                // to byte.
                data = data_A.split("A");
                tab[0] = 'Z';
                tab[1] = 3;
                tab[2] = 0x1B;
                tab[3] = 0;
                tab[4] = (byte) (Integer.parseInt(data[0]));
                ByteArray = Arrays.copyOfRange(tab,0,5);
                // CRC covers tab[0..4]; getCRC returns hex text, and its first two decoded bytes
                // go into tab[5] and tab[6] in that order.
                CRC_Code =  CRCCheckCode.getCRC(ByteArray);
                Array_int = HexUtil.hexStringToBytes(CRC_Code);
                tab[5] = Array_int[0];
                tab[6] = Array_int[1];
                // Every frame ends with 0x0A 0x0D.
                tab[7] = 0xA;
                tab[8] = 0xD;
                txCharacteristic.setValue(tab);
                //发送出去数据
                mBluetoothGatt.writeCharacteristic(txCharacteristic);
            }
            else if(data_type.equals("Startcharging"))  //开始/停止充电
            {
                tab = new byte[8];
                tab[0] = 'Z';
                tab[1] = 2;
                tab[2] = 0x28;

                // Any value other than "0x50" or "0x51" sends nothing.
                switch (data_A)
                {
                    case "0x50": //开始充电
                        tab[3] = 0x50;
                        // CRC covers the first four bytes: 'Z', count, command and the start or
                        // stop code.
                        ByteArray = Arrays.copyOfRange(tab,0,4);
                        CRC_Code =  CRCCheckCode.getCRC(ByteArray);
                        Array_int = HexUtil.hexStringToBytes(CRC_Code);
                        tab[4] = Array_int[0];
                        tab[5] = Array_int[1];
                        break;
                    case "0x51": //停止充电
                        tab[3] = 0x51;
                        ByteArray = Arrays.copyOfRange(tab,0,4);
                        CRC_Code =  CRCCheckCode.getCRC(ByteArray);
                        Array_int = HexUtil.hexStringToBytes(CRC_Code);
                        tab[4] = Array_int[0];
                        tab[5] = Array_int[1];
                        break;
                    default:
                        return;
                }
                tab[6] = 0xA;
                tab[7] = 0xD;
                txCharacteristic.setValue(tab);
                //发送出去数据
                mBluetoothGatt.writeCharacteristic(txCharacteristic);
            }
            else if(data_type.equals("Mcumianban")) //获取mcu版本
            {
                tab = new byte[8];
                tab[0] = 'Z';
                tab[1] = 2;
                tab[2] = 0x41;
                // Fixed argument 0x11, so this frame takes nothing from data_A.
                tab[3] = 0x11;
                ByteArray = Arrays.copyOfRange(tab,0,4);
                CRC_Code =  CRCCheckCode.getCRC(ByteArray);
                Array_int = HexUtil.hexStringToBytes(CRC_Code);
                tab[4] = Array_int[0];
                tab[5] = Array_int[1];
                tab[6] = 0xA;
                tab[7] = 0xD;
                txCharacteristic.setValue(tab);
                //发送出去数据
                mBluetoothGatt.writeCharacteristic(txCharacteristic);
            }
            else if(data_type.equals("Currenttime")) //设置当前系统时间
            {
                // Expects six '-'-separated numbers, each cast to one byte; fewer parts throw
                // ArrayIndexOutOfBoundsException before anything is sent.
                data = data_A.split("-");
                tab = new byte[14];
                tab[0] = 'Z';
                tab[1] = 8;
                tab[2] = 0x31;
                tab[3] = (byte) Integer.parseInt(data[0]);
                tab[4] = (byte) Integer.parseInt(data[1]);
                tab[5] = (byte) Integer.parseInt(data[2]);
                tab[6] = (byte) Integer.parseInt(data[3]);
                tab[7] = (byte) Integer.parseInt(data[4]);
                tab[8] = (byte) Integer.parseInt(data[5]);
                // Fixed 0x9 after the six fields; tab[1] = 8 counts the command, six fields and
                // this byte, and the CRC covers tab[0..9].
                tab[9] = 0x9;
                ByteArray = Arrays.copyOfRange(tab,0,10);
                CRC_Code =  CRCCheckCode.getCRC(ByteArray);
                Array_int = HexUtil.hexStringToBytes(CRC_Code);
                tab[10] = Array_int[0];
                tab[11] = Array_int[1];
                tab[12] = 0xA;
                tab[13] = 0xD;
                System.out.println(tab);
                txCharacteristic.setValue(tab);
                //发送出去数据
                mBluetoothGatt.writeCharacteristic(txCharacteristic);
            }
            else if(data_type.equals("StartTime-EndTime")) //各系统设置分时电价
            {
                // Expects four ':'-separated numbers, one byte each.
                data = data_A.split(":");

                tab = new byte[12];
                tab[0] = 'Z';
                tab[1] = 6;
                tab[2] = 0x32;
                tab[3] = (byte) Integer.parseInt(data[0]);
                tab[4] = (byte) Integer.parseInt(data[1]);
                tab[5] = (byte) Integer.parseInt(data[2]);
                tab[6] = (byte) Integer.parseInt(data[3]);
                // Same trailing 0x9 as the time frame; tab[1] = 6 counts the command, four fields
                // and this byte.
                tab[7] = 0x9;
                ByteArray = Arrays.copyOfRange(tab,0,8);
                CRC_Code =  CRCCheckCode.getCRC(ByteArray);
                Array_int = HexUtil.hexStringToBytes(CRC_Code);
                tab[8] = Array_int[0];
                tab[9] = Array_int[1];
                tab[10] = 0xA;
                tab[11] = 0xD;
                txCharacteristic.setValue(tab);
                //发送出去数据
                mBluetoothGatt.writeCharacteristic(txCharacteristic);
            }
        }
    }


}
