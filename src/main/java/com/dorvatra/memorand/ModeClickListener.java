/*
 * Cycles the start screen's game mode on each click. It carries the current count into the new
 * mode, snaps it to that mode's allowed values and then redraws the screen.
 */
package com.dorvatra.memorand;

import android.view.View;

class ModeClickListener implements View.OnClickListener {
    final StartActivity activity;

    ModeClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String current_value = activity.gameTypeView.getText().toString();
        int position_of_current_value = activity.gameTypeLabels.indexOf(current_value);
        // Looks up the shown label and takes the next option at the same position, wrapping
        // around. With two options, index 1 gives (1+1)%2 = 0. An unknown label gives -1, so the
        // mode becomes the first option.
        int position_of_new_value = (position_of_current_value + 1) % activity.gameTypeOptions.size();
        activity.gameType = activity.gameTypeOptions.get(position_of_new_value);

        if (activity.gameType.equals("time")) {
            // Carries the steps count over as the time count. If it is not listed in
            // timeCountOptions, the first listed value is used instead.
            activity.timeCount = activity.stepsCount;

            int position_of_time_count = activity.timeCountOptions.indexOf(Integer.toString(activity.timeCount));
            if (position_of_time_count == -1) {
                position_of_time_count = 0;
            }
            activity.timeCount = Integer.parseInt(activity.timeCountOptions.get(position_of_time_count));
        }
        else if (activity.gameType.equals("steps")) {
            // Same as the time branch, in reverse: it keeps timeCount only if stepsCountOptions
            // lists it.
            activity.stepsCount = activity.timeCount;

            int position_of_steps_count = activity.stepsCountOptions.indexOf(Integer.toString(activity.stepsCount));
            if (position_of_steps_count == -1) {
                position_of_steps_count = 0;
            }
            activity.stepsCount = Integer.parseInt(activity.stepsCountOptions.get(position_of_steps_count));
        }
        activity.refreshViews();
    }
}
