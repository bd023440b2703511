/*
 * Drives the sign-in screen, the QR scanner and the password change screen under Robolectric,
 * checking which screen each outcome leads to. The helper signIn builds a Beforestart, optionally
 * broadcasts an ACL-connected event, fills in the pile number, password and agreement box, and
 * clicks OK. The helper next reads the class of the screen started after that. A ChangePassword
 * run and the sign-ins that follow it in the same test share the stored password, so a changed
 * password is checked by what sign-in then accepts and refuses.
 */
package com.example.myapplication;

import static com.example.myapplication.Pile.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.RemoteView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.LoadingDialog;
import utils.ScaningActivity;

/** Signing in (Beforestart), scanning the pile number, and changing the password it checks. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * JUnit makes a new test instance for every test method, so each test gets its own Pile.
     */
    private final Pile pile = new Pile();

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, so no Pile stays open into the next
        // test.
        pile.close();
    }

    /**
     * Builds the screen first and announces the link before filling the fields, then clicks OK
     * last. Passing connected=false leaves the link unannounced, which the notConnected case below
     * relies on to reach the loading dialog.
     */
    private Beforestart signIn(String number, String password, boolean agree, boolean connected) {
        Beforestart activity = Robolectric.buildActivity(Beforestart.class).setup().get();
        if (connected) {
            pile.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
            Pile.idle();
        }
        ((EditText) activity.findViewById(R.id.edizhuanghao)).setText(number);
        ((EditText) activity.findViewById(R.id.edimima)).setText(password);
        ((CheckBox) activity.findViewById(R.id.eadiobut)).setChecked(agree);
        activity.findViewById(R.id.btnok).performClick();
        Pile.idle();
        return activity;
    }

    /**
     * Returns null when nothing was started. Robolectric's getNextStartedActivity removes the
     * intent it returns, so a second call on the same activity sees the next one or null.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void initialPasswordOpensChargingScreenWithThePileNumber() {
        // Signs in with "123456", the password accepted before any change, with the box ticked and
        // the link up.
        Beforestart activity = signIn("1000000001", "123456", true, true);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluetoothCharging.class.getName(), next.getComponent().getClassName());
        // Starts BluetoothCharging with the very intent Beforestart sent, so whatever that intent
        // carries decides the number shown.
        BluetoothCharging charging = Robolectric.buildActivity(BluetoothCharging.class, next).setup().get();
        assertEquals("1000000001", text(charging, R.id.txtzhuanghao));
    }

    @Test
    public void signInRefusals() {
        // Unticked agreement: no toast is checked, but the view doudong gets exactly one animation
        // and no screen opens.
        Beforestart unticked = signIn("1", "123456", false, true);
        assertEquals(1, shadowOf((View) unticked.findViewById(R.id.doudong)).getAnimations().size());
        assertNull(next(unticked));

        Beforestart empty = signIn("1", "", true, true);
        assertEquals(empty.getString(R.string.Passwordcannotbeempty), ShadowToast.getTextOfLatestToast());
        assertNull(next(empty));

        Beforestart wrong = signIn("1", "654321", true, true);
        assertEquals(wrong.getString(R.string.Passworderror), ShadowToast.getTextOfLatestToast());
        assertNull(next(wrong));

        // With the right password but no ACL broadcast, sign-in shows a LoadingDialog and stays
        // put.
        Beforestart notConnected = signIn("1", "123456", true, false);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        assertNull(next(notConnected));
    }

    @Test
    public void eyeIconHidesAndShowsThePassword() {
        Beforestart activity = Robolectric.buildActivity(Beforestart.class).setup().get();
        ImageView eye = activity.findViewById(R.id.beforepassword);
        EditText password = activity.findViewById(R.id.edimima);
        // The first click masks the password and shows ic_eyebi. The second unmasks it and shows
        // ic_eye.
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.ic_eyebi, shadowOf(eye.getDrawable()).getCreatedFromResId());
        eye.performClick();
        assertTrue(!(password.getTransformationMethod() instanceof PasswordTransformationMethod));
        assertEquals(R.drawable.ic_eye, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bluetoothOffGoesBackToTheDeviceList() {
        Beforestart activity = Robolectric.buildActivity(Beforestart.class).setup().get();
        // Bluetooth switching off sends the user to DeviceListActivity and finishes Beforestart.
        pile.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        Pile.idle();
        assertEquals(DeviceListActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scannedQrCodeFillsInThePileNumber() throws Exception {
        Beforestart activity = Robolectric.buildActivity(Beforestart.class).setup().get();
        // Tapping the scan icon asks for permissions. Answering DEFINED_CODE with two results of 0
        // (PackageManager.PERMISSION_GRANTED) makes Beforestart start ScaningActivity for a
        // result.
        activity.findViewById(R.id.imgsaima).performClick();
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(Beforestart.DEFINED_CODE, permissions, new int[]{0, 0});
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScaningActivity.class.getName(), scan.getComponent().getClassName());

        ActivityController<ScaningActivity> scanner = Robolectric.buildActivity(ScaningActivity.class, scan).setup();
        // The scanner's camera view is the first child of the rim frame.
        RemoteView camera = (RemoteView) ((FrameLayout) scanner.get().findViewById(R.id.rim)).getChildAt(0);
        // Paints a 120×120 QR code of "1000000002" pixel by pixel into a bitmap, black where the
        // matrix bit is set, to serve as one camera frame.
        BitMatrix code = new QRCodeWriter().encode("1000000002", BarcodeFormat.QR_CODE, 120, 120);
        Bitmap frame = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                frame.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        camera.onPreviewFrame(frame);
        assertTrue(scanner.get().isFinishing());

        // Hands the scanner's result code and intent back to Beforestart as a returning result,
        // which puts the scanned text into the pile number field.
        shadowOf(activity).receiveResult(scan, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
        assertEquals("1000000002", text(activity, R.id.edizhuanghao));
    }

    @Test
    public void changedPasswordIsTheOneSignInAccepts() {
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        ((EditText) change.findViewById(R.id.pas1)).setText("654321");
        ((EditText) change.findViewById(R.id.pas2)).setText("654321");
        change.findViewById(R.id.queding).performClick();
        assertEquals(change.getString(R.string.Passwordmodifiedsuccessfully), ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());

        // The new password now opens BluetoothCharging. The old "123456" is refused with
        // Passworderror, so the change outlives the ChangePassword screen.
        assertEquals(BluetoothCharging.class.getName(), next(signIn("1", "654321", true, true)));
        assertNull(next(signIn("1", "123456", true, true)));
        assertEquals(change.getString(R.string.Passworderror), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordRefusals() {
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        // Each row holds the first field, the second field and the name of the string resource
        // expected as the toast. getIdentifier looks that name up at run time.
        String[][] cases = {{"", "123456", "Pleaseinputapassword"}, {"123456", "123457", "Thetwopasswordsareinconsistent"},
                {"12345", "12345", "Passwordmustbesixdigits"}};
        for (String[] c : cases) {
            ((EditText) change.findViewById(R.id.pas1)).setText(c[0]);
            ((EditText) change.findViewById(R.id.pas2)).setText(c[1]);
            change.findViewById(R.id.queding).performClick();
            int message = change.getResources().getIdentifier(c[2], "string", change.getPackageName());
            assertEquals(change.getString(message), ShadowToast.getTextOfLatestToast());
        }
        // After all three refusals the screen is still open and the original password still signs
        // in.
        assertTrue(!change.isFinishing());
        assertEquals(BluetoothCharging.class.getName(), next(signIn("1", "123456", true, true)));
    }
}
