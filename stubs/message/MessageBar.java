// Stand-in for Material Components' Snackbar (com.google.android.material.snackbar.Snackbar):
// the message is shown as a long Toast; the anchor view is not used.
package message;

import android.view.View;
import android.widget.Toast;

public final class MessageBar {
    private final Toast toast;

    private MessageBar(Toast toast) {
        this.toast = toast;
    }

    public static MessageBar fromResource(View parent, int resId) {
        return new MessageBar(Toast.makeText(parent.getContext(), resId, Toast.LENGTH_LONG));
    }

    public static MessageBar fromText(View parent, String text) {
        return new MessageBar(Toast.makeText(parent.getContext(), text, Toast.LENGTH_LONG));
    }

    public void setAnchor(View anchor) {
    }

    public void show() {
        toast.show();
    }
}
