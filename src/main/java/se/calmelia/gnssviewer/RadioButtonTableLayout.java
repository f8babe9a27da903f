/*
 * Gives radio-group behaviour to RadioButtons spread across the rows of a table, which a plain
 * RadioGroup cannot reach. Each row added to the layout has its direct RadioButton children wired
 * to this view's onClick. onClick unchecks the previous button, checks the clicked one and reports
 * the button's tag, parsed as an int, to the callback.
 */
package se.calmelia.gnssviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * Class to make radio buttons work in tables.
 */
public class RadioButtonTableLayout extends TableLayout implements View.OnClickListener {
    public RadioClickCallback clickCallback;
    /**
     * Null until the first click or setChecked call; while it is null, getCheckedRadioButtonId
     * returns -1.
     */
    public RadioButton checkedButton = null;

    public RadioButtonTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setChildrenOnClickListener(TableRow tr) {
        for (int i = 0; i < tr.getChildCount(); i++) {
            View c = tr.getChildAt(i);
            if (c instanceof RadioButton) {
                c.setOnClickListener(this);
            }
        }
    }

    public int getCheckedRadioButtonId() {
        if (checkedButton != null) {
            return checkedButton.getId();
        } else {
            return -1;
        }
    }

    @Override
    public void onClick(View v) {
            RadioButton rb = (RadioButton) v;
            CompoundButton previous = checkedButton;
            if (previous != null) {
                previous.setChecked(false);
            }
            rb.setChecked(true);
            checkedButton = rb;
        if (clickCallback != null) {
            // The tag must be a String holding an integer, such as "3"; otherwise the cast or the
            // parse throws.
            int tag = Integer.parseInt((String) rb.getTag());
            clickCallback.onRadioClicked(tag);
        }
    }

    /**
     * Goes through onClick, so checking a button from code also fires the callback.
     */
    public void setChecked(View v) {
        onClick(v);
    }

    public void setOnClickCallback(RadioClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every child must be a TableRow, or the cast throws; only RadioButtons placed directly in
        // the row are wired, not ones nested deeper.
        super.addView(child, index, params);
        setChildrenOnClickListener((TableRow)child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        setChildrenOnClickListener((TableRow)child);
    }
}
