package se.calmelia.gnssviewer;

/**
 * Told the tag of the radio button that was clicked in a RadioButtonTableLayout.
 */
public interface RadioClickCallback {
    void onRadioClicked(int tag);
}
