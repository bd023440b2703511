/*
 * Robolectric tests for the Charging screen and for the frame handling shared by the charging
 * screens, all run against a Pile already connected. Reading frames must fill the fields, and the
 * power field must add up the 0x22 frames. Destroyed screens must release every receiver and
 * service binding they took. A frame that fails its check must change nothing on any screen.
 */
package com.example.myapplication;

import static com.example.myapplication.Pile.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The charging information screen, and the pile frames that every screen decodes. */
@RunWith(RobolectricTestRunner.class)
public class ChargingTest {
    private final Pile pile = new Pile().connected();
    private final Charging activity = Robolectric.buildActivity(Charging.class).setup().get();

    @After
    public void tearDown() {
        pile.close();
    }

    @Test
    public void readingsShow() {
        // One frame per reading; in the 0x22 frame the field 00a0, which is 160, shows as 16.0,
        // and in the 0x17 frame 2710, which is 10000, shows as 100.0.
        pile.send("5a0a2201" + "0898" + "00a0" + "00000000");
        assertEquals("16.0", text(activity, R.id.L1_data));
        pile.send("5a051700002710");
        assertEquals("100.0", text(activity, R.id.L3_data));
        pile.send("5a06210100051e00");
        assertEquals("5h30", text(activity, R.id.L4_data));
        pile.send("5a05190000" + "0173");
        assertEquals("37.1", text(activity, R.id.L5_data));
        pile.send("5a051a00000004");
        assertEquals(activity.getString(R.string.Overcurrent), text(activity, R.id.textzhuanghao));
    }

    @Test
    public void powerIsSummedAndRoundedOverTheGunsReporting() {
        // The three 0x22 frames are numbered 01 to 03, each with its own fields; the power text
        // shows the running total, 3.50, 5.80 and 9.20, while L1 keeps the value from the first
        // frame.
        pile.send("5a0a2201" + "0898" + "00a0" + "00000000");
        assertEquals("3.50", text(activity, R.id.L2_data));
        pile.send("5a0a2202" + "08fc" + "0064" + "00000000");
        assertEquals("5.80", text(activity, R.id.L2_data));
        pile.send("5a0a2203" + "08ca" + "0096" + "00000000");
        assertEquals("9.20", text(activity, R.id.L2_data));
        assertEquals("16.0", text(activity, R.id.L1_data));
    }

    @Test
    public void closedScreensLetGoOfTheirReceiversAndTheService() {
        // Counts are taken with only the pile's own binding in place, so any receiver or
        // connection a destroyed screen leaves behind would raise them.
        int receivers = shadowOf(pile.app).getRegisteredReceivers().size();
        int bound = shadowOf(pile.app).getBoundServiceConnections().size();
        for (Class<? extends Activity> screen : Arrays.asList(Beforestart.class, Charging.class, Startcharging.class)) {
            Robolectric.buildActivity(screen).setup().destroy();
        }
        assertEquals(receivers, shadowOf(pile.app).getRegisteredReceivers().size());
        assertEquals(bound, shadowOf(pile.app).getBoundServiceConnections().size());
    }

    @Test
    public void everyScreenDecodesStatusFramesAndIgnoresAWrongCrc() {
        Activity[] screens = {activity, Robolectric.buildActivity(BluetoothCharging.class).setup().get(),
                Robolectric.buildActivity(ChangePassword.class).setup().get(),
                Robolectric.buildActivity(Startcharging.class).setup().get()};
        byte[] wrong = Pile.frame("5a022002");
        // Alters a byte past the four payload bytes so the frame fails its check; index 12 below
        // likewise lies just past the twelve payload bytes of the readings frame.
        wrong[5]++;
        pile.notify(wrong);
        byte[] wrongVoltage = Pile.frame("5a0a2201" + "0898" + "00a0" + "00000000");
        wrongVoltage[12]++;
        pile.notify(wrongVoltage);
        // No screen may show a status or a reading from either bad frame, and the good frame that
        // follows must reach all four screens.
        for (Activity screen : screens) {
            assertEquals("", text(screen, R.id.chongdianzhong));
        }
        assertEquals("0.0", text(activity, R.id.L1_data));

        pile.send("5a022002");
        for (Activity screen : screens) {
            assertEquals(screen.getString(R.string.Charging), text(screen, R.id.chongdianzhong));
        }
    }
}
