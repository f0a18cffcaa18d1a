package com.dorvatra.memorand;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void saveSettings(String type, String difficulty, int steps, int time) {
        context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                .putString(context.getString(R.string.game_type_set), type)
                .putString(context.getString(R.string.game_difficulty_set), difficulty)
                .putInt(context.getString(R.string.steps_count_set), steps)
                .putInt(context.getString(R.string.time_count_set), time)
                .commit();
    }

    /** Starts the app as the launcher does. */
    private ActivityController<StartActivity> launch() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, intent).setup();
    }

    private String text(StartActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void openShowsSavedSettingsAndHidesOtherMode() {
        saveSettings("time", "2", 10, 60);
        StartActivity activity = launch().get();
        assertEquals("Time", text(activity, R.id.game_type_set_tv));
        assertEquals("Hard", text(activity, R.id.difficulty_set_tv));
        assertEquals("60", text(activity, R.id.time_count_set_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.steps_count_set_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.steps_count_tv).getVisibility());
    }
}
