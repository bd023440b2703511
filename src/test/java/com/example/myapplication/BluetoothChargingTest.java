/*
 * Robolectric tests that drive BluetoothCharging against the Pile test host. Frames from the pile
 * must update the status texts and images, and taps and switches must write the expected frames.
 * The timed-charging picker Startcharging must accept or refuse windows. Each test gets a pile
 * already connected and a screen created after it, started with the name 2023000777. Frames are
 * compared as hex strings; since Pile.await returns the newest written frame with a command byte,
 * tests clear written first so they see only the frames from their own step.
 */
package com.example.myapplication;

import static com.example.myapplication.Pile.frame;
import static com.example.myapplication.Pile.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static utils.HexUtil.bytes2hex;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TimePicker;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The charging control screen, the timed-charging window, help and settings. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothChargingTest {
    /**
     * Saved so tearDown can restore the default zone that pick changes.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Pile pile = new Pile().connected();
    /**
     * Initialised after pile, so the service is already connected to a device when the screen is
     * created and binds to it.
     */
    private final ActivityController<BluetoothCharging> screen = Robolectric.buildActivity(BluetoothCharging.class,
            new Intent().putExtra("name", "2023000777")).setup();
    private final BluetoothCharging activity = screen.get();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        pile.close();
    }

    private int image(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Checks one status: the status text, three drawable resources and the action label; the
     * current button must be enabled only while the label reads Start charging.
     */
    private void assertStatus(int text, int state, int pile, int button, int label) {
        assertEquals(activity.getString(text), text(activity, R.id.chongdianzhong));
        assertEquals(state, image(R.id.denglu));
        assertEquals(pile, image(R.id.imgcgongdianstate));
        assertEquals(button, image(R.id.tingzhichongdian));
        assertEquals(activity.getString(label), text(activity, R.id.textcd));
        assertEquals(label == R.string.Startcharging, activity.findViewById(R.id.btnchongdiandianliu).isEnabled());
    }

    @Test
    public void pileStatusAndCurrentFramesShow() {
        // Each 5a0220 frame sets one status: a last byte of 01, 02, 03 and 00 gives gun inserted,
        // charging, charge complete and idle in turn.
        pile.send("5a022001");
        assertStatus(R.string.GunInserted, R.drawable.piled2, R.drawable.piled, R.drawable.ic_start_up, R.string.Startcharging);
        pile.send("5a022002");
        assertStatus(R.string.Charging, R.drawable.charging, R.drawable.free, R.drawable.ic_stop, R.string.Stopcharging);
        pile.send("5a022003");
        assertStatus(R.string.ChargeComplete, R.drawable.charging, R.drawable.free, R.drawable.ic_start_up, R.string.Startcharging);
        pile.send("5a022000");
        assertStatus(R.string.idle, R.drawable.charging, R.drawable.free, R.drawable.ic_start_up, R.string.Startcharging);
        // The 0x1c frame reports the current: its value 0x10 is 16, shown as 16A.
        pile.send("5a031c0010");
        assertEquals("16A", text(activity, R.id.eduSpinner));

        // Both rows must open a screen that receives the same name extra this screen was started
        // with.
        for (int row : new int[] {R.id.chongdianxinxi, R.id.mimaxiugai}) {
            activity.findViewById(row).performClick();
            assertEquals("2023000777", shadowOf(activity).getNextStartedActivity().getStringExtra("name"));
        }
    }

    @Test
    public void startAfterConfirmingAndStopReachThePile() {
        // Starting asks for confirmation first; the frame is written only when the dialog's
        // confirm button is pressed, and the dialog then closes.
        activity.findViewById(R.id.tingzhichongdian).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        pile.written.clear();
        confirm.findViewById(R.id.define).performClick();
        assertEquals(bytes2hex(frame("5a022851")), bytes2hex(pile.await(0x28)));
        assertFalse(confirm.isShowing());

        // The pile's echo of 5a022851 switches the label to Stop, and the next tap on the same
        // button writes 5a022850 at once.
        pile.send("5a022851");
        assertEquals(activity.getString(R.string.Stopcharging), text(activity, R.id.textcd));
        pile.written.clear();
        activity.findViewById(R.id.tingzhichongdian).performClick();
        assertEquals(bytes2hex(frame("5a022850")), bytes2hex(pile.await(0x28)));
    }

    @Test
    public void panelPollAndClockReachThePile() throws InterruptedException {
        pile.written.clear();
        // The 0x41 panel poll is written only after real time passes, so the test sleeps 400 ms
        // and runs queued main-thread work. await then polls for up to about 3 s (300 tries of 10
        // ms).
        Thread.sleep(400);
        Pile.idle();
        assertEquals(bytes2hex(frame("5a024111")), bytes2hex(pile.await(0x41)));

        pile.written.clear();
        // Advancing the paused main looper by 3 s lets the 0x31 clock frame go out. After 5a0831
        // come the year, month, day, hour and minute, each as two hex digits, so minute 30 becomes
        // 1e; startsWith skips the trailing check bytes.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        StringBuilder clock = new StringBuilder("5a0831");
        for (String field : new SimpleDateFormat("yy-MM-dd-HH-mm").format(new Date()).split("-")) {
            clock.append(String.format("%02x", Integer.parseInt(field)));
        }
        assertTrue(bytes2hex(pile.await(0x31)).startsWith(clock.toString()));
    }

    @Test
    public void panelPollWaitsForTheServiceAndEndsWithTheScreen() throws InterruptedException {
        // With binding made to fail, the second screen never reaches the service; after the first
        // screen is destroyed, neither screen may write any frame in the next half second.
        shadowOf(pile.app).declareActionUnbindable("bt.com.ssp_ble.TEST_SERVICE2");
        Robolectric.buildActivity(BluetoothCharging.class).setup();
        screen.destroy();
        pile.written.clear();
        Thread.sleep(400);
        Pile.idle();
        Thread.sleep(100);
        assertTrue(pile.written.isEmpty());
    }

    @Test
    public void chosenCurrentReachesThePile() {
        activity.findViewById(R.id.btnchongdiandianliu).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        pile.written.clear();
        sheet.findViewById(R.id.current16).performClick();
        assertEquals(bytes2hex(frame("5a031b0010")), bytes2hex(pile.await(0x1b)));
        assertFalse(sheet.isShowing());
    }

    /** Opens the window picker from the start-time row, local time being about noon. */
    private Startcharging pick(int startHour, int startMinute, int endHour, int endMinute) {
        // Sets the default zone to GMT plus (12 minus the current UTC hour), so local time is
        // about noon: at 20:xx UTC the zone is GMT-08:00 and local time is 12:xx. A window
        // starting at 13:00 is then in the future, and one starting at 11:00 is in the past.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        activity.findViewById(R.id.textkaishi).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Startcharging window = Robolectric.buildActivity(Startcharging.class, intent).setup().get();
        Pile.idle();
        TimePicker start = window.findViewById(R.id.timepicker_start);
        TimePicker end = window.findViewById(R.id.timepicker_end);
        start.setHour(startHour);
        start.setMinute(startMinute);
        end.setHour(endHour);
        end.setMinute(endMinute);
        pile.written.clear();
        window.findViewById(R.id.queding).performClick();
        // Only an accepted window finishes the picker; its result is then handed back to the
        // charging screen as the activity result.
        if (window.isFinishing()) {
            shadowOf(activity).receiveResult(intent, shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
        }
        return window;
    }

    @Test
    public void timedChargingWindowIsStoredSentAndShown() {
        Switch timed = activity.findViewById(R.id.dingshichondian);
        timed.setChecked(true);
        // Turning timed charging on with no window stored writes the 0x32 frame with all four time
        // bytes zero.
        assertEquals(bytes2hex(frame("5a06320000000009")), bytes2hex(pile.await(0x32)));

        pick(13, 5, 14, 30);
        // The window 13:05 to 14:30 appears in the frame as 0d 05 0e 1e, hours and minutes in hex;
        // the screen shows 13:5, with no padding on the minute.
        assertEquals(bytes2hex(frame("5a06320d050e1e09")), bytes2hex(pile.await(0x32)));
        assertEquals("13:5", text(activity, R.id.texttime2));
        assertEquals("13:5-14:30 start charging!", ShadowToast.getTextOfLatestToast());

        pile.written.clear();
        // Switching off writes zeroed times again, and switching back on resends the stored window
        // unchanged.
        timed.setChecked(false);
        assertEquals(bytes2hex(frame("5a06320000000009")), bytes2hex(pile.await(0x32)));
        pile.written.clear();
        timed.setChecked(true);
        assertEquals(bytes2hex(frame("5a06320d050e1e09")), bytes2hex(pile.await(0x32)));
    }

    @Test
    public void windowRefusals() {
        ((Switch) activity.findViewById(R.id.dingshichondian)).setChecked(true);
        // Each case pairs with the message at the same index: a start already past at about noon,
        // equal start and end, and a one-minute window; all three keep the picker open.
        int[][] cases = {{11, 0, 14, 0}, {13, 0, 13, 0}, {13, 0, 13, 1}};
        int[] messages = {R.string.Pleaseselectthecorrecttime, R.string.Starttimecannotbeequaltoendtime,
                R.string.Pleasesetatimeperiodgreaterthanoneminute};
        for (int i = 0; i < cases.length; i++) {
            Startcharging window = pick(cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
            assertEquals(window.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            assertFalse(window.isFinishing());
        }
        // A window confirmed before its screen has reached the service waits there.
        shadowOf(pile.app).declareActionUnbindable("bt.com.ssp_ble.TEST_SERVICE2");
        // Because no result reached the charging screen, the start-time text stays empty.
        assertFalse(pick(13, 5, 14, 30).isFinishing());
        assertEquals("", text(activity, R.id.texttime2));
    }

    @Test
    public void helpSheetAndSettingsOpen() {
        // Help opens as a bottom sheet that its back arrow dismisses; settings opens Setup, whose
        // agreement row must start UserAgreement, and that screen must build without error.
        activity.findViewById(R.id.bangzhu).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof BottomSheetDialog && help.isShowing());
        help.findViewById(R.id.fanhui).performClick();
        assertFalse(help.isShowing());

        activity.findViewById(R.id.shezhi).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        Setup setup = Robolectric.buildActivity(Setup.class, settings).setup().get();
        setup.findViewById(R.id.ll_read_priavate).performClick();
        Intent agreement = shadowOf(setup).getNextStartedActivity();
        assertEquals(UserAgreement.class.getName(), agreement.getComponent().getClassName());
        Robolectric.buildActivity(UserAgreement.class, agreement).setup();
    }
}
