package com.dorvatra.memorand;

import android.content.DialogInterface;

class InfoOkListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	InfoOkListener(StartActivity gameActivity) {
		this.activity = gameActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
