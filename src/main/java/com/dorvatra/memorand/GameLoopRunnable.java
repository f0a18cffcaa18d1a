/*
 * Performs one game tick: lowers the activity's remaining time, then ends the game when gameState
 * is 1 and time reached zero, otherwise refreshes the UI.
 */
package com.dorvatra.memorand;

 class GameLoopRunnable implements Runnable {
	
	final GameActivity activity;

	GameLoopRunnable(GameActivity gameActivity) {
		this.activity = gameActivity;
	}
	
	@Override
	public void run() {
		this.activity.decrementRemainingTime();
		if( this.activity.gameState == 1 && this.activity.remainingTime == 0 ){
			this.activity.endGame();
		}
		else{
			this.activity.refreshUi();
		}	
	}
}
