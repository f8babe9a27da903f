/*
 * Checks under Robolectric that radio buttons placed in two separate table rows of a
 * RadioButtonTableLayout act as one group: the layout reports -1 before any click, and after
 * clicking both buttons only the second stays checked, with its id as the layout's checked id.
 */
package se.tg3.gpsviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.TableRow;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioButtonTableLayoutTest {
    @Test
    public void keepsOneButtonCheckedAcrossRows() {
        Context context = RuntimeEnvironment.getApplication();
        RadioButtonTableLayout table = new RadioButtonTableLayout(context, null);
        RadioButton first = new RadioButton(context);
        // Buttons built in code have no id of their own, so fixed ids are set here for the
        // checked-id assertion to compare against.
        first.setId(11);
        RadioButton second = new RadioButton(context);
        second.setId(22);
        TableRow row1 = new TableRow(context);
        row1.addView(first);
        TableRow row2 = new TableRow(context);
        row2.addView(second);
        table.addView(row1);
        table.addView(row2);
        assertEquals(-1, table.getCheckedRadioButtonId());

        first.performClick();
        // Clicking the second after the first is what shows the grouping across rows, since the
        // first must end up unchecked.
        second.performClick();

        assertFalse(first.isChecked());
        assertTrue(second.isChecked());
        assertEquals(22, table.getCheckedRadioButtonId());
    }
}
