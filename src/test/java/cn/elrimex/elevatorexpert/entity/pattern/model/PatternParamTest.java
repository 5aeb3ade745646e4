/*
 * Loads the parameter table and checks how PatternParam turns raw little-endian words into shown
 * text and back: decimals and units, signed values, LED characters, and parameters sharing one
 * word by bits. The last test types values into the parameter input dialog, which passes only
 * accepted input to its listener.
 */
package cn.elrimex.elevatorexpert.entity.pattern.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.commandService.data.Packet;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogInput;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.mmkv.BaseMMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PatternParamTest {
    private Map<String, PatternParam> params;

    @Before
    public void setUp() {
        // The store is set up before the table loads; params then maps names such as F1-00 to
        // entries.
        BaseMMKV.init(RuntimeEnvironment.getApplication());
        DataPattern.getInstance().syncDataPattern();
        params = DataPattern.getInstance().getParaMap();
    }

    @Test
    public void decimalsAndUnit() {
        PatternParam speed = params.get("F1-00");
        // 0xAF, 0x00 read low byte first is 175, and two decimals show it as 1.75.
        speed.setRawValue(new byte[]{(byte) 0xAF, 0x00});
        assertEquals("1.75", speed.getShowValue());
        assertEquals("1.75m/s", speed.getShowValueWithUnit());

        speed.setShowValue("2.5");
        // 2.5 is stored as 250 = 0xFA after the address bytes 11 00; shown again it keeps two
        // decimals.
        assertArrayEquals(new byte[]{0x11, 0x00, (byte) 0xFA, 0x00}, Packet.makeWriteParaCommand(speed));
        assertEquals("2.50", speed.getShowValue());
    }

    @Test
    public void negativeValues() {
        PatternParam levelling = params.get("FE-03");
        // 0xFFFB read as a signed 16-bit value is -5.
        levelling.setRawValue(new byte[]{(byte) 0xFB, (byte) 0xFF});
        assertEquals("-5", levelling.getShowValue());

        levelling.setShowValue("-12");
        // -12 in two's complement is 0xFFF4, written low byte first after the address 1E 03.
        assertArrayEquals(new byte[]{0x1E, 0x03, (byte) 0xF4, (byte) 0xFF}, Packet.makeWriteParaCommand(levelling));
    }

    @Test
    public void ledCharactersAndRelatedBits() {
        PatternParam display = params.get("F0-05");
        display.setShowValue("12A");
        // The LED text survives the round trip through raw bytes.
        assertEquals("12A", display.getShowValue());
        // the status broadcast carries the same two bytes
        assertEquals("12A", new PatternParam().getLedShow(display.getRawValue()));

        // F1-28 (bits 0-3) and F1-29 (bit 4) share one word
        PatternParam type = params.get("F1-28");
        PatternParam enable = params.get("F1-29");
        // Word 0x0003: bits 0-3 hold 3, bit 4 is clear.
        enable.setRawValue(new byte[]{0x03, 0x00});
        enable.setShowValue("1");
        // Setting bit 4 keeps the low bits: 0x03 | 0x10 = 0x13.
        assertArrayEquals(new byte[]{0x13, 0x00}, enable.getRawValue());
        // Read through F1-28, the same word masks bit 4 away and still gives 3.
        assertEquals("3", type.setRawValue(enable.getRawValue()).getShowValue());
        assertEquals("1", enable.getShowValue());
    }

    @Test
    public void inputOutsideTheTableRangeIsRefused() {
        PatternParam speed = params.get("F1-00");
        // A plain activity is enough to host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> written = new ArrayList<>();
        MyDialogInput dialog = new DialogUtils().getShowParamInputDialog(activity, speed, "1.00");
        dialog.setOnClickBottomListener(written::add).show();
        EditText input = dialog.findViewById(R.id.center_input_edit_tv);

        input.setText("4.01");
        dialog.mPositiveBtn.performClick();
        input.setText("1.234");
        dialog.mPositiveBtn.performClick();
        // Neither 4.01 nor 1.234 reached the listener.
        assertTrue(written.isEmpty());

        input.setText("2.5");
        dialog.mPositiveBtn.performClick();
        // The accepted value reaches the listener as typed, not reformatted as 2.50.
        assertEquals(Collections.singletonList("2.5"), written);
    }
}
