/*
 * Closes the exit confirmation dialog when its negative button is pressed, leaving the start
 * screen open and unchanged.
 */
package com.dorvatra.memorand;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	CancelDialogListener(StartActivity startActivity) {
		this.activity = startActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
