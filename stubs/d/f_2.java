// Stand-in for AppCompat's AlertController.AlertParams (d.f_2): what r1.b_2 applies when it
// creates the dialog.
package d;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public final class f_2 {
	public Context a;
	public CharSequence f;		// Message.
	public boolean k = true;	// Cancelable.
	public View o;				// Custom view.
	public CharSequence i;		// Negative button text.
	public DialogInterface.OnClickListener j;	// Negative button listener.
}
