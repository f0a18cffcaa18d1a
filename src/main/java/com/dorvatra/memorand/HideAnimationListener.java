/*
 * Hides the game activity's bonus point image once its animation ends; INVISIBLE keeps the image's
 * space in the layout. Start and repeat events do nothing.
 */
package com.dorvatra.memorand;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
	
	final GameActivity activity;
	
	HideAnimationListener(GameActivity gameActivity) {
		this.activity = gameActivity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		this.activity.bonusPointImage.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
}
