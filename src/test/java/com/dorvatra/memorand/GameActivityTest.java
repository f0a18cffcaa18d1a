/*
 * Drives the game screen under Robolectric, starting from a real launch of the start screen.
 * startGame saves the settings and taps Start, answer asks the game's own computeResult which
 * button is correct, and waitForNextScreen lets the real countdown run in short sleeps. Each test
 * then checks the counters, colours and visibility the game shows, plus the intent it sends to the
 * results screen and the history JSON inside it. Shared preferences link the screens, so settings
 * must be saved before the launch.
 */
package com.dorvatra.memorand;

import static com.dorvatra.memorand.StartActivityTest.click;
import static com.dorvatra.memorand.StartActivityTest.press;
import static com.dorvatra.memorand.StartActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Jobs 10-14: the game screen, started from the start screen. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Saves the settings, launches the app and taps Start, as a player does. */
    static ActivityController<GameActivity> startGame(Context context, String type, String difficulty, int count) {
        // Both the steps count and the time count get the same value, so one call serves either
        // game type.
        StartActivityTest.saveSettings(context, type, difficulty, count, count);
        StartActivity start = StartActivityTest.launch(context).get();
        click(start, R.id.start_btn);
        // The game is built from the intent Start actually sent, so any extras it carries reach
        // the game.
        return Robolectric.buildActivity(GameActivity.class, shadowOf(start).getNextStartedActivity()).setup();
    }

    /** Taps YES or NO, whichever is right (or wrong) for the items shown. */
    static void answer(GameActivity game, boolean right) {
        // computeResult(true) says whether YES is correct for the items now shown. Comparing that
        // with the wanted outcome picks the button, so callers need not know the matching rule.
        boolean yesIsRight = game.computeResult(true);
        // Unlike click, this does not idle the main looper after the tap.
        game.findViewById(yesIsRight == right ? R.id.yes_btn : R.id.no_btn).performClick();
    }

    private static int visibility(GameActivity game, int id) {
        return game.findViewById(id).getVisibility();
    }

    private static int color(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Lets the countdown's real ticks reach the main thread, for at most the given time, until the
     * game opens another screen or shows the given time.
     */
    private static Intent waitForNextScreen(GameActivity game, String text, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each 50 ms sleep lets the real clock advance, and idle then runs whatever ticks were
            // posted to the main thread.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(game).getNextStartedActivity();
            // The method returns null both on timeout and when the text appears, so callers check
            // the shown text afterwards to tell the two apart.
            if (next != null || text(game, R.id.remaining_steps_tv).equals(text)) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void stepsGamePlaysToResults() {
        GameActivity game = startGame(context, "steps", "0", 10).get();
        // Before GO is tapped, the answer buttons are gone from the layout.
        assertEquals(View.GONE, visibility(game, R.id.yes_btn));
        click(game, R.id.go_btn);
        assertEquals(View.GONE, visibility(game, R.id.go_btn));
        assertEquals(View.VISIBLE, visibility(game, R.id.yes_btn));
        assertEquals(View.VISIBLE, visibility(game, R.id.no_btn));
        String[] words = context.getResources().getStringArray(R.array.color_text_list);
        String[] colors = context.getResources().getStringArray(R.array.color_list);
        // The memo shows the word picked by the column, with a trailing space, coloured by the
        // row's entry in color_list.
        assertEquals(words[game.currentPosition.getColumn()] + " ", text(game, R.id.memo_text_tv));
        assertEquals(Color.parseColor(colors[game.currentPosition.getRow()]), color(game, R.id.memo_text_tv));

        // A right answer costs one step, taking the count from 10 to 9, and raises the good count
        // to 1.
        answer(game, true);
        assertEquals("9", text(game, R.id.remaining_steps_tv));
        assertEquals("1", text(game, R.id.good_answers_result_tv));
        answer(game, true);
        answer(game, true);
        // A streak of 3 on easy adds 5 steps and shows the bonus until its animation ends.
        assertEquals("12", text(game, R.id.remaining_steps_tv));
        assertEquals(1, game.extrasCollected);
        assertEquals(View.VISIBLE, visibility(game, R.id.img_bonus_point));
        // Two seconds of looper time outlast the bonus animation, after which the image is hidden
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, visibility(game, R.id.img_bonus_point));

        // Easy costs 2% of 10 steps, which is raised to 1.
        answer(game, false);
        assertEquals("11", text(game, R.id.remaining_steps_tv));
        // After the wrong answer, the counter next to the remaining steps shows 0.
        assertEquals("0", text(game, R.id.steps_to_good_answer));
        assertEquals(context.getResources().getColor(R.color.colorResults), color(game, R.id.remaining_steps_tv));
        // Six more wrong answers at 1 each take the count from 11 to 5, where it turns red.
        for (int i = 0; i < 6; i++) answer(game, false);
        assertEquals("5", text(game, R.id.remaining_steps_tv));
        assertEquals(Color.RED, color(game, R.id.remaining_steps_tv));
        // Four more leave 1 step and start no new screen yet; the next wrong answer reaches 0 and
        // opens the results screen.
        for (int i = 0; i < 4; i++) answer(game, false);
        assertNull(shadowOf(game).getNextStartedActivity());
        answer(game, false);
        Intent results = shadowOf(game).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        assertTrue(game.isFinishing());
        // The opening entry and every answer, the last one included.
        assertEquals(1 + 3 + 12, new Gson().fromJson(results.getStringExtra("HISTORY"), HistoryStep[].class).length);
    }

    @Test
    public void timeGameCountsDownToResults() throws Exception {
        ActivityController<GameActivity> controller = startGame(context, "time", "3", 60);
        GameActivity game = controller.get();
        assertEquals("01:00", text(game, R.id.remaining_steps_tv));
        click(game, R.id.go_btn);
        // Extreme: a streak of 6 adds 4 seconds, a wrong answer costs 25% of 60.
        for (int i = 0; i < 6; i++) answer(game, true);
        // No full second has ticked yet, so 60 plus 4 shows as 01:04.
        assertEquals("01:04", text(game, R.id.remaining_steps_tv));
        assertEquals(context.getResources().getColor(R.color.colorResults), color(game, R.id.remaining_steps_tv));
        // Four costs of 15 seconds each take 64 down to 4, shown as 00:04.
        for (int i = 0; i < 4; i++) answer(game, false);
        assertEquals("00:04", text(game, R.id.remaining_steps_tv));
        assertEquals(Color.RED, color(game, R.id.remaining_steps_tv));
        // Up to ten seconds of real time are allowed for the last four seconds to run out; the
        // results intent ends the wait.
        Intent results = waitForNextScreen(game, null, 10000);
        assertEquals("00:00", text(game, R.id.remaining_steps_tv));
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        assertTrue(game.isFinishing());
        // The round stays saved as finished when the screen stops.
        controller.pause().stop();
        assertEquals(2, StartActivityTest.prefs(context).getInt(context.getString(R.string.game_state_set), -1));
    }

    @Test
    public void restartShowsGoAndResetsCountersAndClock() throws Exception {
        GameActivity game = startGame(context, "time", "3", 30).get();
        click(game, R.id.go_btn);
        answer(game, true);
        answer(game, false);
        // Thirty minus 23 means the wrong answer cost 7, which is a quarter of 30 cut down to a
        // whole number.
        assertEquals("00:23", text(game, R.id.remaining_steps_tv));
        click(game, R.id.restart_iv);
        assertEquals(View.VISIBLE, visibility(game, R.id.go_btn));
        assertEquals(View.GONE, visibility(game, R.id.yes_btn));
        assertEquals(View.GONE, visibility(game, R.id.no_btn));
        // Restart clears the good count along with the clock.
        assertEquals("0", text(game, R.id.good_answers_result_tv));
        // The clock waits for GO.
        assertNull(waitForNextScreen(game, "00:29", 1500));
        assertEquals("00:30", text(game, R.id.remaining_steps_tv));
    }

    @Test
    public void restartStartsTheHistoryAgain() {
        GameActivity game = startGame(context, "steps", "3", 10).get();
        click(game, R.id.go_btn);
        answer(game, true);
        answer(game, true);
        click(game, R.id.restart_iv);
        // The steps count goes back to the configured 10.
        assertEquals("10", text(game, R.id.remaining_steps_tv));
        // The item shown with GO opens the new round's history.
        int column = game.currentPosition.getColumn(), row = game.currentPosition.getRow();
        click(game, R.id.go_btn);
        // Extreme costs 2 steps per wrong answer, so five of them take 10 steps to 0 and open the
        // results screen.
        for (int i = 0; i < 5; i++) answer(game, false);
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // history[0] is the opening entry, so the first answer's previous item is the one shown
        // with GO.
        assertEquals(1 + 5, results.history.length);
        assertEquals(column, results.history[1].previousItem.textIndex);
        assertEquals(row, results.history[1].previousItem.colorIndex);
        // The table holds one row before the entries, so row 1 is the opening entry and its third
        // cell shows that item's word.
        assertEquals(1 + results.history.length, results.resultsTable.getChildCount());
        TableRow opening = (TableRow) results.resultsTable.getChildAt(1);
        assertEquals(context.getResources().getStringArray(R.array.color_text_list)[column],
                ((TextView) opening.getChildAt(2)).getText().toString());
    }

    @Test
    public void backAsksBeforeLeavingTheGame() {
        GameActivity game = startGame(context, "steps", "1", 30).get();
        click(game, R.id.go_btn);
        game.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // No closes the dialog, and the game carries on.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
        answer(game, true);
        // A right answer after the dialog still costs a step, taking 30 to 29.
        assertEquals("29", text(game, R.id.remaining_steps_tv));
        game.onBackPressed();
        // Yes goes back to Start and ends the game screen.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(StartActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void leavingSavesTheRoundAndPausesTheClock() throws Exception {
        ActivityController<GameActivity> controller = startGame(context, "time", "3", 60);
        GameActivity game = controller.get();
        click(game, R.id.go_btn);
        // On extreme time, a quarter of 60 is 15, leaving 00:45.
        answer(game, false);
        String memo = text(game, R.id.memo_text_tv);
        controller.pause().stop();
        // A running clock would tick within 1.5 s, so the display staying at 00:45 shows the clock
        // is paused.
        assertNull(waitForNextScreen(game, "00:44", 1500));
        assertEquals("00:45", text(game, R.id.remaining_steps_tv));
        // A new screen (a turned one) reads back what was saved; after its GO one clock ticks.
        ActivityController<GameActivity> restored = Robolectric.buildActivity(GameActivity.class).setup();
        assertEquals("00:45", text(restored.get(), R.id.remaining_steps_tv));
        assertEquals(memo, text(restored.get(), R.id.memo_text_tv));
        click(restored.get(), R.id.go_btn);
        // 2.5 s is under three ticks from 00:45, so a single running clock shows 00:43 and the
        // wait never stops early.
        waitForNextScreen(restored.get(), "00:42", 2500);
        assertEquals("00:43", text(restored.get(), R.id.remaining_steps_tv));
        restored.pause().stop().destroy();
        // Bringing the first screen back restarts its clock, which must reach 00:42 within ten
        // seconds.
        controller.restart().resume();
        waitForNextScreen(game, "00:42", 10000);
        assertEquals("00:42", text(game, R.id.remaining_steps_tv));
        // Coming back added no row: the opening entry and the four answers.
        for (int i = 0; i < 3; i++) answer(game, false);
        Intent results = shadowOf(game).getNextStartedActivity();
        assertEquals(1 + 4, new Gson().fromJson(results.getStringExtra("HISTORY"), HistoryStep[].class).length);
        controller.pause();
    }

    @Test
    public void computeResultFindsSharedNumberEitherWayRound() {
        GameActivity game = startGame(context, "steps", "1", 30).get();
        // Each case lists the previous column and row, then the current column and row. YES is
        // right when a number of the previous item also appears in the current one in either slot,
        // as with 3 and 3 or 6 and 6. Only the last case shares no number.
        int[][][] cases = {
                {{2, 5}, {2, 7}}, {{1, 3}, {4, 3}}, {{1, 3}, {3, 6}}, {{6, 4}, {1, 6}}, {{1, 3}, {4, 6}}};
        boolean[] yesIsRight = {true, true, true, true, false};
        for (int i = 0; i < cases.length; i++) {
            game.previousPosition = new GridPosition(cases[i][0][0], cases[i][0][1]);
            game.currentPosition = new GridPosition(cases[i][1][0], cases[i][1][1]);
            assertEquals(yesIsRight[i], game.computeResult(true));
            // computeResult(false) must give the opposite, so a NO answer is scored the other way
            // round.
            assertEquals(!yesIsRight[i], game.computeResult(false));
        }
    }

    @Test
    public void wrongAnswerCostsAtLeastOneAndStopsAtZero() {
        GameActivity game = startGame(context, "steps", "3", 10).get();
        click(game, R.id.go_btn);
        // Extreme costs 20% of 10 steps: 2.
        for (int i = 0; i < 4; i++) answer(game, false);
        // Four wrong answers leave 2 steps, and a right answer then costs 1, leaving 1.
        answer(game, true);
        assertEquals("1", text(game, R.id.remaining_steps_tv));
        // The cost of 2 exceeds the 1 step left, so the count stops at 0 instead of going
        // negative, and the results screen opens.
        answer(game, false);
        assertEquals("0", text(game, R.id.remaining_steps_tv));
        assertEquals(ResultsActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
