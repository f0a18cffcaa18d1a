/*
 * Handles the info dialog's OK button with an empty body; the dialog's own button handling still
 * closes it.
 */
package com.dorvatra.memorand;

import android.content.DialogInterface;

class InfoOkListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	InfoOkListener(StartActivity startActivity) {
		this.activity = startActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
