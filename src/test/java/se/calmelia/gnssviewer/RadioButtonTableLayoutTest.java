/*
 * A Robolectric test of RadioButtonTableLayout, which keeps one radio button checked across rows
 * and passes each button's tag, read as an integer, to a callback.
 */
package se.calmelia.gnssviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.TableRow;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioButtonTableLayoutTest {
    @Test
    public void checksOneButtonAcrossRowsAndReportsItsTag() {
        Context context = RuntimeEnvironment.getApplication();
        RadioButtonTableLayout table = new RadioButtonTableLayout(context, null);
        List<Integer> tags = new ArrayList<>();
        table.setOnClickCallback(tags::add);
        RadioButton first = new RadioButton(context);
        first.setTag("0");
        RadioButton second = new RadioButton(context);
        second.setTag("3");
        TableRow row1 = new TableRow(context);
        row1.addView(first);
        TableRow row2 = new TableRow(context);
        row2.addView(second);
        table.addView(row1);
        table.addView(row2);

        first.performClick();
        table.setChecked(second);

        assertFalse(first.isChecked());
        assertTrue(second.isChecked());
        // Both the click and setChecked report a tag, so the callback gets 0 and then 3.
        assertEquals(List.of(0, 3), tags);
    }
}
