/*
 * Checks the results screen and GameResultsDb. One test plays a full easy game and opens results
 * from the game's own intent. The others open results directly through the results helper, with
 * saved settings, good answers and extras, and an empty history. The high-score tests seed the
 * database first, because the results screen compares the new score with the best stored for the
 * same type, count and difficulty.
 */
package com.dorvatra.memorand;

import static com.dorvatra.memorand.GameActivityTest.answer;
import static com.dorvatra.memorand.StartActivityTest.click;
import static com.dorvatra.memorand.StartActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 15, 16 and 19: the results screen and the score store. */
@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Opens the same store the screens use, through the application context.
     */
    private final GameResultsDb db = new GameResultsDb(context);

    /** Opens the results screen with the intent and preferences that a finished game leaves. */
    private ResultsActivity results(String type, String difficulty, int count, int good, int extras) {
        // Both counts get the same value, as in GameActivityTest's startGame.
        StartActivityTest.saveSettings(context, type, difficulty, count, count);
        StartActivityTest.prefs(context).edit()
                .putInt(context.getString(R.string.steps_good_answers_set), good)
                .putInt(context.getString(R.string.steps_extras_collected_set), extras)
                .commit();
        // An empty JSON array gives a history with no entries.
        Intent intent = new Intent(context, ResultsActivity.class).putExtra("HISTORY", "[]");
        return Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();
    }

    private static boolean newHighScore(ResultsActivity results) {
        boolean shown = results.findViewById(R.id.high_score_tv).getVisibility() == View.VISIBLE;
        // The two views must swap: when the high-score view is shown the plain score is gone, and
        // the other way round.
        assertEquals(shown, results.findViewById(R.id.your_score_tv).getVisibility() == View.GONE);
        return shown;
    }

    private int best(String type, int count, int difficulty) {
        Cursor cursor = db.queryMaxScore(type, count, difficulty);
        // The first column of the first row holds the best score.
        cursor.moveToFirst();
        return cursor.getInt(0);
    }

    @Test
    public void finishedGameShowsScoreStoresItAndListsEveryTurn() {
        GameActivity game = GameActivityTest.startGame(context, "steps", "0", 10).get();
        click(game, R.id.go_btn);
        // Three right answers earn one bonus, and twelve wrong ones at 1 step each take the 12
        // steps left down to 0.
        for (int i = 0; i < 3; i++) answer(game, true);
        for (int i = 0; i < 12; i++) answer(game, false);
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // Easy: 3 good answers, one bonus worth 2.
        assertEquals("3", text(results, R.id.points_collected_123_tv));
        assertEquals("2", text(results, R.id.bonus_points_123_tv));
        assertEquals("1", text(results, R.id.extras_nr_times_tv));
        // Three points plus 2 for the bonus gives 5, the first score stored, so it counts as a new
        // best.
        assertEquals("5", text(results, R.id.high_score_123_tv));
        assertTrue(newHighScore(results));
        assertEquals(5, best("steps", 10, 0));

        // The table has a header row plus 16 history entries: the opening entry and fifteen
        // answers.
        assertEquals(1 + 16, results.resultsTable.getChildCount());
        String[] words = context.getResources().getStringArray(R.array.color_text_list);
        String[] colors = context.getResources().getStringArray(R.array.color_list);
        // history[2] is the second answer. Its row is at index 3 because row 0 is the header, and
        // it is labelled #3.
        HistoryStep step = results.history[2];
        TableRow row = (TableRow) results.resultsTable.getChildAt(3);
        // Cells 1 and 2 show the previous and current words in their row colours, cell 3 shows the
        // answer, and cell 4 shows 2 for this second answer.
        TextView previous = (TextView) row.getChildAt(1), actual = (TextView) row.getChildAt(2);
        assertEquals("#3", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals(words[step.previousItem.textIndex], previous.getText().toString());
        assertEquals(Color.parseColor(colors[step.previousItem.colorIndex]), previous.getCurrentTextColor());
        assertEquals(words[step.actualItem.textIndex], actual.getText().toString());
        assertEquals(Color.parseColor(colors[step.actualItem.colorIndex]), actual.getCurrentTextColor());
        assertEquals(step.answer ? "Yes" : "No", ((TextView) row.getChildAt(3)).getText().toString());
        assertEquals("2", ((TextView) row.getChildAt(4)).getText().toString());
    }

    @Test
    public void newHighScoreOnlyWhenBeatingBestOfSameTypeCountAndDifficulty() {
        // Only the first row matches steps, normal, 30. The others differ in count, difficulty or
        // type, so their scores of 50 must not count as the best.
        db.insertResult("steps", 1, 30, 0, 30, 0, 9, 0, 9);
        db.insertResult("steps", 1, 60, 0, 60, 0, 50, 0, 50);
        db.insertResult("steps", 2, 30, 0, 30, 0, 50, 0, 50);
        db.insertResult("time", 1, 0, 30, 0, 0, 50, 0, 50);
        // Normal: 3 points an extra, so 3 + 2 * 3 = 9 ties the best.
        ResultsActivity tie = results("steps", "1", 30, 3, 2);
        assertEquals("9", text(tie, R.id.high_score_123_tv));
        assertEquals("6", text(tie, R.id.bonus_points_123_tv));
        assertEquals(false, newHighScore(tie));
        // Ten good answers with no extras score 10, which beats 9.
        assertEquals(true, newHighScore(results("steps", "1", 30, 10, 0)));
        // The first time game with 60 seconds has no stored best.
        assertEquals(true, newHighScore(results("time", "1", 60, 1, 0)));
        // 49 is below the 50 stored for time, normal, 30.
        assertEquals(false, newHighScore(results("time", "1", 30, 49, 0)));
    }

    @Test
    public void newGameOpensStartAndPlayAgainOpensNewGame() {
        ResultsActivity results = results("steps", "1", 30, 3, 0);
        click(results, R.id.new_game_btn);
        assertEquals(StartActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        assertTrue(results.isFinishing());

        results = results("steps", "1", 30, 3, 0);
        // Saves a finished round with nothing left, as the game leaves it.
        StartActivityTest.prefs(context).edit()
                .putInt(context.getString(R.string.game_state_set), 2).putInt(context.getString(R.string.steps_remaining_count_set), 0)
                .commit();
        // Play again must start a fresh round: GO is shown and the count is back to the full 30,
        // not the saved 0.
        click(results, R.id.play_again_btn);
        Intent next = shadowOf(results).getNextStartedActivity();
        assertTrue(results.isFinishing());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, game.findViewById(R.id.go_btn).getVisibility());
        assertEquals("30", text(game, R.id.remaining_steps_tv));
    }

    @Test
    public void storeKeepsBestForEachCountAndRecreatesTableOnVersionChange() {
        // insertResult returns true when the row is stored.
        assertTrue(db.insertResult("steps", 1, 30, 0, 30, 0, 8, 1, 11));
        db.insertResult("steps", 1, 30, 0, 30, 0, 5, 0, 5);
        db.insertResult("steps", 1, 10, 0, 10, 0, 7, 0, 7);
        db.insertResult("time", 1, 0, 60, 0, 0, 20, 0, 20);
        db.insertResult("time", 0, 0, 30, 0, 0, 30, 0, 30);
        // Of the two steps, normal, 30 rows, the higher score, 11, is the best.
        assertEquals(11, best("steps", 30, 1));
        assertEquals(20, best("time", 60, 1));

        // The score history gives one row per count, as strings, ordered by count: 10 with 7, then
        // 30 with its best, 11.
        Cursor steps = db.queryScoreHistory("steps", 1);
        assertEquals(2, steps.getCount());
        steps.moveToNext();
        assertEquals("10", steps.getString(0));
        assertEquals("7", steps.getString(1));
        steps.moveToNext();
        assertEquals("30", steps.getString(0));
        assertEquals("11", steps.getString(1));
        // The time row at difficulty 0 is left out of the normal list.
        Cursor time = db.queryScoreHistory("time", 1);
        time.moveToNext();
        assertEquals(1, time.getCount());
        assertEquals("60", time.getString(0));
        assertEquals("20", time.getString(1));
        // Only one row was stored at difficulty 0, with a score of 30, and the first row's second
        // column shows it.
        Cursor all = db.queryScoreHistory("all", 0);
        all.moveToNext();
        assertEquals("30", all.getString(1));

        // Both a version upgrade and a downgrade leave the score table empty.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(0, db.queryScoreHistory("steps", 1).getCount());
        db.insertResult("steps", 1, 30, 0, 30, 0, 4, 0, 4);
        db.onDowngrade(db.getWritableDatabase(), 2, 1);
        assertEquals(0, db.queryScoreHistory("steps", 1).getCount());
    }
}
