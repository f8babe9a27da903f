/*
 * Makes RadioButtons spread over several TableRows act as one exclusive group. A plain RadioGroup
 * only groups its direct children. Each row added to the table gets this layout as the click
 * listener for the RadioButtons directly inside it. A click unchecks the previously remembered
 * button, checks the clicked one and stores it.
 */
package se.tg3.gpsviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

public class RadioButtonTableLayout extends TableLayout implements View.OnClickListener {
    private RadioButton checkedButton = null;

    public RadioButtonTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setChildrenOnClickListener(TableRow tableRow) {
        for (int i = 0; i < tableRow.getChildCount(); ++i) {
            View child = tableRow.getChildAt(i);
            if (child instanceof RadioButton) {
                child.setOnClickListener(this);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Every child must be a TableRow, or the cast throws. Buttons added to a row after the row
        // joins the table get no listener.
        setChildrenOnClickListener((TableRow) child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        setChildrenOnClickListener((TableRow) child);
    }

    public int getCheckedRadioButtonId() {
        if (checkedButton != null) {
            return checkedButton.getId();
        } else {
            // View.NO_ID means no button has been checked yet.
            return View.NO_ID;
        }
    }

    @Override
    public void onClick(View view) {
        // Only RadioButtons are registered, so the cast holds for clicks.
        RadioButton button = (RadioButton) view;
        if (checkedButton != null) {
            checkedButton.setChecked(false);
        }
        button.setChecked(true);
        checkedButton = button;
    }

    /**
     * Selects a button from code with the same uncheck-and-remember steps as a click.
     */
    public void setChecked(View view) {
        onClick(view);
    }

}
