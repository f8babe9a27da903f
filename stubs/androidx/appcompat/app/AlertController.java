// Stand-in for AppCompat's AlertController.AlertParams (androidx.appcompat.app.AlertController):
// what MaterialAlertDialogBuilder applies when it creates the dialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertController {

	public static class AlertParams {
		public Context mContext;
		public CharSequence mMessage;
		public boolean mCancelable = true;
		public View mView;
		public CharSequence mNegativeButtonText;
		public DialogInterface.OnClickListener mNegativeButtonListener;
	}
}
