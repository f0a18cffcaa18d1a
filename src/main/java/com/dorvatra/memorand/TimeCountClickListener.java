/*
 * Advances the start screen's time limit to the next value in the activity's option list on each
 * tap, wrapping at the end, then redraws.
 */
package com.dorvatra.memorand;

import android.view.View;

class TimeCountClickListener implements View.OnClickListener {
    final StartActivity activity;

    TimeCountClickListener(StartActivity startActivity) {
        this.activity = startActivity;
    }

    @Override
    public void onClick(View view) {
        // Cycling between time count types
        String currentValue = this.activity.timeCountSetView.getText().toString();
        int currentIndex = this.activity.timeCountOptions.indexOf(currentValue);
        // Matching is by displayed text; e.g. with options 30, 60, 90, showing 90 wraps to 30, and
        // an unknown value restarts at index 0.
        int nextValueIndex = currentIndex == -1 ? 0 : (currentIndex + 1) % this.activity.timeCountOptions.size();
        this.activity.timeCount = Integer.parseInt(this.activity.timeCountOptions.get(nextValueIndex));
        this.activity.refreshViews();
    }
}
