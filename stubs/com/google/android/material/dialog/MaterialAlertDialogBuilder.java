// Stand-in for Material's MaterialAlertDialogBuilder (com.google.android.material.dialog): a
// framework AlertDialog.Builder, with the parameters in P (AlertController.AlertParams) applied
// when the dialog is created.
package com.google.android.material.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;

public class MaterialAlertDialogBuilder {

	public final AlertController.AlertParams P;
	private final AlertDialog.Builder builder;

	public MaterialAlertDialogBuilder(Context context) {
		builder = new AlertDialog.Builder(context);
		AlertController.AlertParams params = new AlertController.AlertParams();
		params.mContext = context;
		P = params;
	}

	public MaterialAlertDialogBuilder setTitle(int titleId) {
		builder.setTitle(titleId);
		return this;
	}

	public MaterialAlertDialogBuilder setTitle(CharSequence title) {
		builder.setTitle(title);
		return this;
	}

	public MaterialAlertDialogBuilder setMessage(int messageId) {
		P.mMessage = P.mContext.getText(messageId);
		return this;
	}

	public MaterialAlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(textId, listener);
		return this;
	}

	public AlertDialog create() {
		AlertController.AlertParams params = P;
		// Of P, only the message, cancelable flag, view and negative button reach the dialog,
		// whereas the library builder applies all of P.
		builder.setMessage(params.mMessage).setCancelable(params.mCancelable).setView(params.mView);
		if (params.mNegativeButtonText != null)
			builder.setNegativeButton(params.mNegativeButtonText, params.mNegativeButtonListener);
		return builder.create();
	}
}
