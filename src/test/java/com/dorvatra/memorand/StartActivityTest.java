/*
 * Exercises the start screen, launched from the package's launcher intent, together with the
 * records and description screens it opens. Settings reach the screen only through the shared
 * preferences file, so saveSettings must run before launch. click and press idle the main looper
 * after each tap, so posted work, dialogs and started intents are in place before the asserts run.
 * The static helpers are shared with the game and results tests.
 */
package com.dorvatra.memorand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1-9, 17 and 18: the start screen, records and description, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    static SharedPreferences prefs(Context context) {
        // Uses the same file and private mode as the app, so values written here are the ones the
        // screens read.
        return context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    static void saveSettings(Context context, String type, String difficulty, int steps, int time) {
        // commit writes synchronously, so the next launch already sees the values; the difficulty
        // is stored as a string holding its index.
        prefs(context).edit()
                .putString(context.getString(R.string.game_type_set), type)
                .putString(context.getString(R.string.game_difficulty_set), difficulty)
                .putInt(context.getString(R.string.steps_count_set), steps)
                .putInt(context.getString(R.string.time_count_set), time)
                .commit();
    }

    /** Starts the app as the launcher does. */
    static ActivityController<StartActivity> launch(Context context) {
        // Resolves the launcher intent as the system would, and fails early if it does not point
        // to StartActivity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, intent).setup();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs work posted by the click, such as showing a dialog or starting a screen, before the
        // caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StartActivity launchWith(String type, String difficulty, int steps, int time) {
        saveSettings(context, type, difficulty, steps, time);
        return launch(context).get();
    }

    private AlertDialog openDialog(StartActivity activity, int id) {
        click(activity, id);
        // The dialog just opened by the tap is the latest one Robolectric recorded.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The looper is idled for the same reason as in click, so any dismissal or finish has
        // already happened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openShowsSavedSettingsAndHidesOtherMode() {
        // Difficulty index 2 reads as Hard.
        StartActivity activity = launchWith("time", "2", 10, 60);
        assertEquals("Time", text(activity, R.id.game_type_set_tv));
        assertEquals("Hard", text(activity, R.id.difficulty_set_tv));
        assertEquals("60", text(activity, R.id.time_count_set_tv));
        // In time mode, both the steps label and the steps value are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.steps_count_set_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.steps_count_tv).getVisibility());
    }

    @Test
    public void gameTypeAlternatesAndCarriesCount() {
        StartActivity activity = launchWith("time", "1", 10, 60);
        // Switching type keeps 60, because both count lists offer it.
        click(activity, R.id.game_type_set_tv);
        assertEquals("Steps", text(activity, R.id.game_type_set_tv));
        assertEquals("60", text(activity, R.id.steps_count_set_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.steps_count_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.time_count_set_tv).getVisibility());
        click(activity, R.id.game_type_set_tv);
        assertEquals("Time", text(activity, R.id.game_type_set_tv));
        assertEquals("60", text(activity, R.id.time_count_set_tv));
    }

    @Test
    public void modeSwitchTakesFirstOptionForCountNotOffered() {
        StartActivity activity = launchWith("steps", "1", 10, 60);
        // 10 is not a time option, so the time count falls back to its first option, 30.
        click(activity, R.id.game_type_set_tv);
        assertEquals("30", text(activity, R.id.time_count_set_tv));
        // Two taps move the time count from 30 past 60 to a value the steps list lacks, so
        // switching back shows the steps list's first option, 10.
        click(activity, R.id.time_count_set_tv);
        click(activity, R.id.time_count_set_tv);
        click(activity, R.id.game_type_set_tv);
        assertEquals("10", text(activity, R.id.steps_count_set_tv));
    }

    @Test
    public void difficultyCyclesAndWraps() {
        StartActivity activity = launchWith("steps", "2", 30, 0);
        // After Extreme, the last option, Hard's next tap wraps to Easy.
        click(activity, R.id.difficulty_set_tv);
        assertEquals("Extreme", text(activity, R.id.difficulty_set_tv));
        click(activity, R.id.difficulty_set_tv);
        assertEquals("Easy", text(activity, R.id.difficulty_set_tv));
    }

    @Test
    public void countsCycleAndWrap() {
        StartActivity activity = launchWith("steps", "1", 60, 0);
        // 100 is the last steps option and 120 the last time option; the next tap wraps to the
        // first.
        click(activity, R.id.steps_count_set_tv);
        assertEquals("100", text(activity, R.id.steps_count_set_tv));
        click(activity, R.id.steps_count_set_tv);
        assertEquals("10", text(activity, R.id.steps_count_set_tv));
        activity = launchWith("time", "1", 0, 120);
        click(activity, R.id.time_count_set_tv);
        assertEquals("30", text(activity, R.id.time_count_set_tv));
    }

    @Test
    public void listenersFallBackForValuesNotOffered() {
        StartActivity activity = launchWith("steps", "1", 30, 0);
        ((TextView) activity.findViewById(R.id.difficulty_set_tv)).setText("Unknown");
        click(activity, R.id.difficulty_set_tv);
        assertEquals("Easy", text(activity, R.id.difficulty_set_tv));
        ((TextView) activity.findViewById(R.id.steps_count_set_tv)).setText("7");
        click(activity, R.id.steps_count_set_tv);
        assertEquals("10", text(activity, R.id.steps_count_set_tv));
        ((TextView) activity.findViewById(R.id.game_type_set_tv)).setText("Unknown");
        click(activity, R.id.game_type_set_tv);
        assertEquals("Steps", text(activity, R.id.game_type_set_tv));
    }

    @Test
    public void loadFallsBackToNormalForDifficultyNotANumber() {
        // A difficulty that does not parse as an index loads as Normal.
        assertEquals("Normal", text(launchWith("steps", "hard", 30, 0), R.id.difficulty_set_tv));
    }

    @Test
    public void choicesAreKeptAcrossRestart() {
        // One tap each on type, difficulty and time count. The values shown after a fresh launch
        // prove the taps were saved.
        ActivityController<StartActivity> controller = launch(context);
        click(controller.get(), R.id.game_type_set_tv);
        click(controller.get(), R.id.difficulty_set_tv);
        click(controller.get(), R.id.time_count_set_tv);
        controller.pause().stop().destroy();
        StartActivity activity = launch(context).get();
        assertEquals("Time", text(activity, R.id.game_type_set_tv));
        assertEquals("Hard", text(activity, R.id.difficulty_set_tv));
        assertEquals("60", text(activity, R.id.time_count_set_tv));
    }

    @Test
    public void startOpensGameWithSettingsAndFinishes() {
        StartActivity activity = launchWith("steps", "1", 30, 0);
        // One tap moves the count from 30 to 60, which the game then shows as its steps.
        click(activity, R.id.steps_count_set_tv);
        click(activity, R.id.start_btn);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        // Start finishes itself once the game is launched.
        assertTrue(activity.isFinishing());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        assertEquals("60", text(game, R.id.remaining_steps_tv));
    }

    @Test
    public void infoDialogShowsVersionAndClosesOnOk() {
        AlertDialog dialog = openDialog(launchWith("steps", "1", 30, 0), R.id.info_icon);
        assertEquals("App version : v1.2.1", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitDialogYesFinishesNoKeeps() {
        StartActivity activity = launchWith("steps", "1", 30, 0);
        AlertDialog dialog = openDialog(activity, R.id.exit_icon);
        // No only closes the dialog, while Yes finishes the start screen.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        press(openDialog(activity, R.id.exit_icon), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recordsShowBestScoreForEachCountOfSavedTypeAndDifficulty() {
        GameResultsDb db = new GameResultsDb(context);
        // Of these rows, only steps at Hard belong on the list: count 30 keeps the best of 12 and
        // 20, and count 60 has 15. The Normal and time rows are left out.
        db.insertResult("steps", 2, 30, 0, 30, 0, 10, 1, 12);
        db.insertResult("steps", 2, 30, 0, 30, 0, 15, 1, 20);
        db.insertResult("steps", 2, 60, 0, 60, 0, 15, 0, 15);
        db.insertResult("steps", 1, 30, 0, 30, 0, 40, 0, 40);
        db.insertResult("time", 2, 0, 30, 0, 0, 50, 0, 50);
        StartActivity activity = launchWith("steps", "2", 30, 0);
        click(activity, R.id.records_icon);
        RecordsActivity records = Robolectric.buildActivity(RecordsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Hard", text(records, R.id.records_difficulty_tv));
        ListAdapter adapter = ((ListView) records.findViewById(R.id.records_list_lv)).getAdapter();
        // Row 0 of the adapter is a header, so the counts start at row 1, in ascending order.
        String[][] expected = {{"Count", "High score"}, {"30", "20"}, {"60", "15"}};
        assertEquals(expected.length, adapter.getCount());
        for (int i = 0; i < expected.length; i++) {
            // getView with no parent builds each row so its texts can be read.
            View row = adapter.getView(i, null, null);
            assertEquals(expected[i][0], text(row, R.id.records_game_type_max_count_123_tv));
            assertEquals(expected[i][1], text(row, R.id.records_high_score_123_tv));
        }
        // Back closes only the records screen, and Start stays underneath.
        click(records, R.id.back_btn);
        assertTrue(records.isFinishing());
        assertFalse(activity.isFinishing());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void descriptionTellsHowToPlayAndBackReturns() {
        StartActivity activity = launchWith("steps", "1", 30, 0);
        click(activity, R.id.description_icon);
        Description description = Robolectric.buildActivity(Description.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The page text is found by its position: the first child of the first child of the back
        // button's parent.
        ViewGroup page = (ViewGroup) description.findViewById(R.id.back_btn).getParent();
        String shown = ((TextView) ((ViewGroup) page.getChildAt(0)).getChildAt(0)).getText().toString();
        assertTrue(shown.startsWith("Each turn shows a colour word"));
        click(description, R.id.back_btn);
        assertTrue(description.isFinishing());
        assertFalse(activity.isFinishing());
    }
}
