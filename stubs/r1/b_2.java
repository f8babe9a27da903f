// Stand-in for Material's MaterialAlertDialogBuilder (r1.b_2): a framework AlertDialog.Builder,
// with the parameters in b (d.f_2) applied when the dialog is created.
package r1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import d.f_2;

public class b_2 {

	public final Object b;
	private final AlertDialog.Builder builder;

	public b_2(Context context) {
		builder = new AlertDialog.Builder(context);
		f_2 params = new f_2();
		params.a = context;
		b = params;
	}

	public b_2 k(int titleId) {
		builder.setTitle(titleId);
		return this;
	}

	public b_2 j(CharSequence title) {
		builder.setTitle(title);
		return this;
	}

	public b_2 g(int messageId) {
		((f_2) b).f = ((f_2) b).a.getText(messageId);
		return this;
	}

	/** The positive button, OK, with its listener (null closes the dialog). */
	public b_2 i(DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(android.R.string.ok, listener);
		return this;
	}

	public AlertDialog f() {
		f_2 params = (f_2) b;
		builder.setMessage(params.f).setCancelable(params.k).setView(params.o);
		if (params.i != null)
			builder.setNegativeButton(params.i, params.j);
		return builder.create();
	}
}
