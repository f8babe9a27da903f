// Stand-in for Material Components' Snackbar (com.google.android.material.snackbar.Snackbar):
// the message is shown as a long Toast, whatever the duration; the anchor view is not used.
package com.google.android.material.snackbar;

import android.view.View;
import android.widget.Toast;

public final class Snackbar {
    public static final int LENGTH_LONG = 0;

    private final Toast toast;

    private Snackbar(Toast toast) {
        this.toast = toast;
    }

    public static Snackbar make(View view, int resId, int duration) {
        return new Snackbar(Toast.makeText(view.getContext(), resId, Toast.LENGTH_LONG));
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(Toast.makeText(view.getContext(), text, Toast.LENGTH_LONG));
    }

    public Snackbar setAnchorView(View anchor) {
        return this;
    }

    public void show() {
        toast.show();
    }
}
