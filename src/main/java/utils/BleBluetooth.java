package utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.example.myapplication.R;

/**
 * Registered by TestService2 for ACTION_ACL_DISCONNECTED: tells the user that the link to the pile
 * was lost.
 */
public class BleBluetooth extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, context.getString(R.string.Bluetoothdevicedisconnected), Toast.LENGTH_SHORT).show();
    }
}
