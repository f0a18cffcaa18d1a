/*
 * Dismisses the dialog whose button was pressed and leaves the game activity in whatever state it
 * is in.
 */
package com.dorvatra.memorand;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final GameActivity activity;

	DismissDialogListener(GameActivity gameActivity) {
		this.activity = gameActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
