/*
 * Advances the start screen's difficulty to the next entry of the activity's option list on each
 * tap, wrapping at the end, then redraws the screen.
 */
package com.dorvatra.memorand;

import android.view.View;

/**
 * Difficulty click listener
 */
class DifficultyClickListener implements View.OnClickListener {
    final StartActivity activity;

    DifficultyClickListener(StartActivity startActivity) {
        this.activity = startActivity;
    }

    @Override
    public void onClick(View view) {
        String currentValue = this.activity.difficultyView.getText().toString();
        int currentIndex = this.activity.difficultyOptions.indexOf(currentValue);
        // The displayed text is looked up in the list; with four options, index 3 becomes (3 + 1)
        // % 4 = 0, and text not in the list gives -1 and so index 0.
        int nextValueIndex = (currentIndex + 1) % this.activity.difficultyOptions.size();
        this.activity.difficultyValue = this.activity.difficultyOptions.get(nextValueIndex);
        this.activity.refreshViews();
    }
}
