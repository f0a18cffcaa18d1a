/*
 * Runs on the Timer's own background thread and only asks the game activity to post a UI refresh.
 */
package com.dorvatra.memorand;

import java.util.TimerTask;

 class TickTask extends TimerTask {

    final GameActivity activity;

    TickTask(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    @Override
    public void run() {
        this.activity.postUiRefresh();
    }
}
