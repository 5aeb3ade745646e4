/*
 * Builds MySwitchView from attributes, checks its starting side and labels, then taps each side
 * and records what the listener receives.
 */
package cn.elrimex.elevatorexpert.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.elrimex.elevatorexpert.R;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MySwitchViewTest {

    /**
     * The layout's side and texts show as given, and only a tap on the other side switches and
     * tells the listener which side is now chosen.
     */
    @Test
    public void tapOnOtherSideSwitchesAndReportsOnce() {
        // switchIsLeft false starts the view on the right side.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.switchIsLeft, "false")
                .addAttribute(R.attr.switchLeftText, "Parameters")
                .addAttribute(R.attr.switchRightText, "Faults")
                .build();
        MySwitchView view = new MySwitchView(RuntimeEnvironment.getApplication(), attrs);
        TextView left = view.findViewById(R.id.left_tv);
        TextView right = view.findViewById(R.id.right_tv);
        List<Boolean> reported = new ArrayList<>();
        // Each report is appended, so the list shows how many came and with which value.
        view.setSwitchViewListener(reported::add);

        assertEquals("Parameters", left.getText().toString());
        assertEquals("Faults", right.getText().toString());
        assertFalse(view.isLeft());
        assertTrue(right.isSelected());

        // Tapping the side already chosen neither switches nor reports.
        right.performClick();
        assertTrue(reported.isEmpty());

        left.performClick();
        // A single report, true, as the left side is now chosen; the selected state moves with it.
        assertEquals(List.of(true), reported);
        assertTrue(view.isLeft());
        assertTrue(left.isSelected());
        assertFalse(right.isSelected());
    }
}
