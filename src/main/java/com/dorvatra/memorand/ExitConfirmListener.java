/*
 * Finishes the start activity when the exit dialog's confirm button is pressed; its onStop then
 * saves the current settings.
 */
package com.dorvatra.memorand;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	ExitConfirmListener(StartActivity startActivity) {
		this.activity = startActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
