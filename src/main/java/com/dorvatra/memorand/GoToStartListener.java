/*
 * Leaves the game from a dialog button: opens the start screen through an explicit intent and
 * finishes the game activity so it is dropped from the back stack.
 */
package com.dorvatra.memorand;

import android.content.DialogInterface;
import android.content.Intent;

class GoToStartListener implements DialogInterface.OnClickListener {
	final GameActivity activity;

	GoToStartListener(GameActivity gameActivity) {
		this.activity = gameActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(this.activity.getApplicationContext(), StartActivity.class);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
