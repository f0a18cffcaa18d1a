/*
 * Advances the start screen's step limit to the next value in the activity's option list on each
 * tap, wrapping at the end, then redraws.
 */
package com.dorvatra.memorand;

import android.view.View;

class StepsCountClickListener implements View.OnClickListener {
    final StartActivity activity;

    StepsCountClickListener(StartActivity startActivity) {
        this.activity = startActivity;
    }

    @Override
    public void onClick(View view) {
        // Cycling between steps count types
        String currentValue = this.activity.stepsCountSetView.getText().toString();
        int currentIndex = this.activity.stepsCountOptions.indexOf(currentValue);
        // The shown number is looked up as text; e.g. with options 10, 20, 30, showing 30 wraps to
        // 10, and text not in the list restarts at index 0.
        int nextValueIndex = currentIndex == -1 ? 0 : (currentIndex + 1) % this.activity.stepsCountOptions.size();
        // Options are numeric strings, so the chosen one is parsed into the int stepsCount.
        this.activity.stepsCount = Integer.parseInt(this.activity.stepsCountOptions.get(nextValueIndex));
        this.activity.refreshViews();
    }
}
