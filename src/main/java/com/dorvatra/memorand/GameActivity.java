/*
 * Runs one round of a memory game on an 8×8 grid: each position picks a color word by its column
 * and an ink color by its row, and the player answers YES or NO on whether the new position shares
 * a number with the one before it. Settings and progress live in shared preferences, read by
 * loadState in onStart and written by saveState in onStop and endGame. A round spends either steps
 * or seconds. In steps mode each correct answer costs one step and a wrong one costs a percentage
 * penalty; in time mode a Timer counts seconds down, with its ticks posted to the UI thread. Each
 * answer appends a HistoryStep, and endGame hands the list as JSON to ResultsActivity.
 */
package com.dorvatra.memorand;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

public class GameActivity extends AppCompatActivity {
    /**
     * previousPosition is the position shown before currentPosition; onAnswer compares the two,
     * and saveState stores both as "column,row" strings.
     */
    GridPosition  previousPosition, currentPosition;
    SharedPreferences preferences;
    Button goButton, noButton, yesButton;
    ImageView restartImage, bonusPointImage, footstepImage, watchImage;
    List<String> colorTextNames, colorNames;
    TextView memoTextView, goodAnswersView, badAnswersView, remainingStepsView, maxGoodStepsView, stepsToGoodAnswerView;
    int gameState = -1; // -1:intializing 0:initialized 1:started 2:finished

    byte[] seedBytes1 = (new String("seed1")).getBytes();
    byte[] seedBytes2 = (new String("seed2")).getBytes();
    Integer spareCountA = 0, spareCountB = 0;
    ArrayList<GridPosition> positionHistory = new ArrayList<>(8);
    /**
     * Only one of remainingSteps and remainingTime is used per game type, and the other stays 0,
     * which the end checks in onAnswer depend on. cumulativeSteps starts at the step budget and
     * grows by every bonus, in either mode.
     */
    int goodAnswers = 0, badAnswers = 0, remainingSteps = 0, remainingTime = 0, totalSteps = 0, totalTime = 0,
            difficulty = 0, goodStreak = 0, failDecrement = 0, stepsPassIncrement = 0, timePassIncrement = 0,
            incrementAfter = 0, spareCountC = 0, cumulativeSteps = 0, extrasCollected = 0;
    String gameType = "";

    Timer timer;
    TimerTask timerTask;

    HistoryStep currentTurn;
    /**
     * turnHistory holds one opening entry from seedHistory, followed by one HistoryStep per scored
     * answer.
     */
    ArrayList<HistoryStep> turnHistory = new ArrayList<HistoryStep>();

    // Refresh UI on main thread after game state change.
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshUi();
        }
    };

    /**
     * Shows the footstep icon for the steps game and the watch icon for the time game; any other
     * gameType leaves both icons as they were.
     */
    private void updateIndicatorVisibility() {
        if (gameType.equals("steps")) {
            footstepImage.setVisibility(View.VISIBLE);
            watchImage.setVisibility(View.GONE);
        } else if (gameType.equals("time")) {
            footstepImage.setVisibility(View.GONE);
            watchImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The column picks the word and the row picks its ink color, so both string arrays need at
     * least 8 entries to cover the 0–7 range of the pickers. Each color_list entry must be a
     * string Color.parseColor accepts, or it throws.
     */
    private void updateMemoText() {
        String textName = colorTextNames.get(currentPosition.getColumn());
        String textColorName = colorNames.get(currentPosition.getRow());
        int    textColor     = Color.parseColor(textColorName);
        memoTextView.setText(textName + " ");
        memoTextView.setTextColor(textColor);
    }

    /**
     * The same counter view shows steps or an mm:ss clock depending on gameType, and turns red
     * below 6 of either unit.
     */
    private void updateResultViews() {
        goodAnswersView.setText(Integer.toString(goodAnswers));
        badAnswersView.setText(Integer.toString(badAnswers));

        if (gameType.equals("steps")) {
            remainingStepsView.setText(Integer.toString(remainingSteps));
            if (remainingSteps < 6) {
                remainingStepsView.setTextColor(Color.RED);
            } else {
                remainingStepsView.setTextColor(getResources().getColor(R.color.colorResults));
            }
        } else if (gameType.equals("time")) {
            // For example, remainingTime 75 gives minutes 1 and seconds 15, shown as "01:15"; 100
            // minutes or more print as three digits.
            int minutes = remainingTime / 60;
            int seconds = remainingTime % 60;
            String timeText = "";
            if(minutes < 10) timeText += "0" ;
            timeText += Integer.toString(minutes);
            timeText += ":";
            if(seconds < 10) timeText += "0";
            timeText += Integer.toString(seconds);
            remainingStepsView.setText(timeText);
            if (remainingTime < 6) {
                remainingStepsView.setTextColor(Color.RED);
            } else {
                remainingStepsView.setTextColor(getResources().getColor(R.color.colorResults));
            }
        }

        // maxGoodStepsView shows the streak length that earns a bonus, and stepsToGoodAnswerView
        // shows the current streak, which goes back to 0 after each bonus or wrong answer.
        maxGoodStepsView.setText(Integer.toString(incrementAfter));
        stepsToGoodAnswerView.setText(Integer.toString(goodStreak));
    }

    /**
     * A new dialog is built on each back press; its positive and negative buttons get listeners
     * constructed with this activity.
     */
    private AlertDialog buildExitDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(GameActivity.this);
        dialogBuilder.setTitle(getString(R.string.game_finish_title));
        dialogBuilder.setMessage(getString(R.string.game_finish_question));
        dialogBuilder.setPositiveButton(getString(R.string.Yes_btn),
                new GoToStartListener(GameActivity.this));
        dialogBuilder.setNegativeButton(getString(R.string.No_btn),
                new DismissDialogListener(GameActivity.this));
        return dialogBuilder.create();
    }

    /**
     * Timer calls run() on its own background thread, so the work is posted with runOnUiThread.
     * Every change to remainingTime and the views therefore happens on the main thread, in order
     * with the button handlers.
     */
    class TickTask extends TimerTask {
        Runnable postUpdateUi = new Runnable() {
            public void run() {
                decrementRemainingTime();
                updateResultViews();
                // Reaching 0 ends the round from here, so time mode ends without waiting for an
                // answer; otherwise gameState is set to 1 (started).
                if (remainingTime == 0) {
                    endGame();
                } else {
                    gameState = 1;
                }
            }
        };
        public void run() {
            runOnUiThread(postUpdateUi);
        }
    }

    /**
     * The guard keeps this path from taking remainingTime below 0 when a penalty has already
     * cleared it.
     */
    final void decrementRemainingTime() {
        if (remainingTime > 0) {
            remainingTime--;
        }
    }

    /**
     * Each call makes a new SecureRandom and returns 0–7, one of the 8 rows. Rows and columns are
     * drawn independently, so a new position can equal the previous one.
     */
    private int pickRandomRow() {
        return new SecureRandom().nextInt(8);
    }

    /**
     * Same 0–7 range as pickRandomRow, here for the 8 columns.
     */
    private int pickRandomColumn() {
        return new SecureRandom().nextInt(8);
    }

    /**
     * A java.util.Timer cannot be scheduled again after cancel(), and a TimerTask can be scheduled
     * only once. Every resume therefore needs fresh objects from here before resumeTimer(); a
     * running Timer is cancelled first, so only one ever ticks.
     */
    private void startTimer() {
        pauseTimer();
        timer = new Timer();
        timerTask = new TickTask();
    }

    /**
     * Must run before anything reads gameType or the counters, which is why onStart calls it
     * first. Only the counters for the stored game type are read, so the other type's remaining
     * value keeps whatever the field held. Difficulty is stored as a string, so a non-numeric
     * value makes parseInt throw NumberFormatException.
     */
    private void loadState() {
        preferences = getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE);
        gameType  = preferences.getString(getString(R.string.game_type_set), "steps");
        if (gameType.equals("steps")) {
            totalSteps = preferences.getInt(getString(R.string.steps_count_set), 30);
            remainingSteps = preferences.getInt(getString(R.string.steps_remaining_count_set), totalSteps);
        } else if (gameType.equals("time")) {
            totalTime = preferences.getInt(getString(R.string.time_count_set), 30);
            remainingTime = preferences.getInt(getString(R.string.time_remaining_count_set), totalTime);
        }
        difficulty = Integer.parseInt(preferences.getString(getString(R.string.game_difficulty_set), "1"));
        extrasCollected = preferences.getInt(getString(R.string.steps_extras_collected_set), 0);
        goodAnswers = preferences.getInt(getString(R.string.steps_good_answers_set), 0);
        cumulativeSteps = preferences.getInt(getString(R.string.cumulative_steps_set), 0);
        gameState = preferences.getInt(getString(R.string.game_state_set), 0);

        // Positions are stored as "column,row"; for example "3,5" becomes column 3, row 5. A
        // string without a comma makes the second nextToken throw NoSuchElementException.
        String currentPositionString = preferences.getString(getString(R.string.memo_item_current_set), "0,0");
        StringTokenizer currentPositionScanner = new StringTokenizer(currentPositionString, ",");
        String currentColumnString = currentPositionScanner.nextToken();
        String currentRowString = currentPositionScanner.nextToken();
        currentPosition = new GridPosition(Integer.parseInt(currentColumnString), Integer.parseInt(currentRowString));

        String previousPositionString = preferences.getString(getString(R.string.memo_item_previous_set), "0,0");
        StringTokenizer previousPositionScanner = new StringTokenizer(previousPositionString, ",");
        String previousColumnString = previousPositionScanner.nextToken();
        String previousRowString = previousPositionScanner.nextToken();
        previousPosition = new GridPosition(Integer.parseInt(previousColumnString), Integer.parseInt(previousRowString));

    }

    /**
     * Starts the counters over from the configured totals. remainingTime gets totalTime, which
     * loadState only sets in time mode, and remainingSteps likewise only gets a nonzero total in
     * steps mode.
     */
    private void resetGame() {
        goodAnswers = 0;
        goodStreak = 0;
        badAnswers = 0;
        remainingSteps = totalSteps;
        remainingTime = totalTime;
        // cumulativeSteps counts the starting budget, and onAnswer adds each later bonus to it.
        cumulativeSteps = remainingSteps;
        extrasCollected = 0;
    }

    /**
     * Writes both remaining counters whatever the game type, plus the positions in the
     * "column,row" form loadState parses. Totals, game type and difficulty are settings and are
     * not written here. commit() writes synchronously before returning, so the state is stored
     * before endGame starts the next activity or onStop returns.
     */
    private void saveState() {
        String currentColumnString = Integer.toString(currentPosition.getColumn());
        String currentRowString = Integer.toString(currentPosition.getRow());
        StringBuilder currentPositionString = (new StringBuilder()).append(currentColumnString).append(",").append(currentRowString);
        String previousColumnString = Integer.toString(previousPosition.getColumn());
        String previousRowString = Integer.toString(previousPosition.getRow());
        StringBuilder previousPositionString = (new StringBuilder()).append(previousColumnString).append(",").append(previousRowString);

        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putInt(getString(R.string.steps_remaining_count_set),remainingSteps);
        preferencesEditor.putInt(getString(R.string.time_remaining_count_set),remainingTime);
        preferencesEditor.putInt(getString(R.string.steps_extras_collected_set),extrasCollected);
        preferencesEditor.putInt(getString(R.string.steps_good_answers_set),goodAnswers);
        preferencesEditor.putInt(getString(R.string.cumulative_steps_set),cumulativeSteps);
        preferencesEditor.putInt(getString(R.string.game_state_set),gameState);
        preferencesEditor.putString(getString(R.string.memo_item_current_set),currentPositionString.toString());
        preferencesEditor.putString(getString(R.string.memo_item_previous_set),previousPositionString.toString());
        preferencesEditor.commit();
    }

    // Schedule tick processing in time game mode.
    private void resumeTimer() {
        // The first tick comes after 1000 ms and then every 1000 ms at a fixed rate. A delayed
        // tick is therefore followed by quicker ones that catch up, so the countdown does not
        // drift.
        if (timer != null) {
            timer.scheduleAtFixedRate(timerTask, 1000, 1000);
        }
    }

    // Suspend tick processing in time game mode.
    private void pauseTimer() {
        // Calling cancel on an already cancelled Timer has no effect, so onPause, onStart and
        // RESTART can each call this in a row.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Lets code that runs off the main thread request refreshUi, since views may only be touched
     * on the UI thread.
     */
    final void postUiRefresh() {
        runOnUiThread(refreshRunnable);
    }

    /**
     * Redraws the mode icon, the memo word and the counters from the current fields; it must run
     * on the UI thread.
     */
    final void refreshUi() {
        updateIndicatorVisibility();
        updateMemoText();
        updateResultViews();
    }

    // Button to begin main loop.
    public void GO_btn_onClick(View v){
        // Hides GO and shows the answer buttons. gameState 1 is what onStart later uses to restart
        // the countdown when the screen returns.
        goButton.setVisibility(View.GONE);
        noButton.setVisibility(View.VISIBLE);
        yesButton.setVisibility(View.VISIBLE);
        gameState = 1;
        // Start timer if game is in time mode.
        if (gameType.equals("time")) {
            startTimer();
            resumeTimer();
        }
        // Advance to random starting grid position.
        advancePosition(pickRandomColumn(), pickRandomRow());
        // Penalty and bonus settings are read here from the difficulty loaded in onStart, so they
        // apply from the first answer.
        setFailDecrement(gameType);
        setIncrements(gameType);
        refreshUi();
    }

    // Button to record a user NO response.
    public void NO_btn_onClick(View v){
        onAnswer(false);
    }

    // Button to restart game; display new start position with go button.
    public void RESTART_btnOnClick(View v) {
        // A running countdown stops until GO schedules a new one.
        pauseTimer();
        previousPosition.setColumn(-1);
        previousPosition.setRow(-1);
        // The new position shows under the GO button. GO then advances once more, so the first
        // answer compares this position with the one GO draws.
        advancePosition(pickRandomColumn(), pickRandomRow());
        goButton.setVisibility(View.VISIBLE);
        noButton.setVisibility(View.GONE);
        yesButton.setVisibility(View.GONE);
        restartImage.setVisibility(View.GONE);
        // resetGame runs before seedHistory so that the opening entry records the reset
        // remainingSteps.
        resetGame();
        // The new round's history starts again from its opening entry.
        seedHistory();
        refreshUi();
    }

    // Button to record a user YES response.
    public void  YES_btn_onClick(View v){
        onAnswer(true);
    }

    private void initExtras() {
    }


    /**
     * Serializes the whole turnHistory with Gson and hands it to ResultsActivity under the
     * "HISTORY" extra. gameState 2 is saved first, so a later onStart sees a finished round and
     * keeps the timer stopped. finish() removes this screen, so pressing back does not return to
     * it.
     */
    public void endGame() {
        String historyString =  new com.google.gson.Gson().toJson(turnHistory);
        noButton.setVisibility(View.GONE);
        yesButton.setVisibility(View.GONE);
        gameState = 2;
        saveState();
        Intent resultActivity = new Intent(GameActivity.this, ResultsActivity.class);
        resultActivity.putExtra("HISTORY", historyString);
        startActivity(resultActivity);
        finish();
    }


    // Current position becomes the previous one; the given one becomes current.
    private void advancePosition(int column, int row) {
        // The old current object becomes previous and a fresh GridPosition becomes current, so
        // after this call the two fields never point at the same object.
        previousPosition = currentPosition;
        currentPosition = new GridPosition(column,row);
    }

    /**
     * Returns true when the answer matches whether the two positions share a value. The row and
     * column numbers of each position go into one set, so a previous row equal to the current
     * column also counts. For example, previous (column 2, row 5) and current (column 5, row 7)
     * share 5, so YES scores true and NO scores false; (1,2) and (3,4) share nothing, so NO scores
     * true.
     */
    public Boolean computeResult(Boolean answer) {
        Boolean result = false;
        Boolean answerCorrect = false;
        Set< Integer > prevComponents  = new HashSet< Integer >();
        Set< Integer > currentComponents = new HashSet< Integer >();
        prevComponents.add(previousPosition.getRow());
        prevComponents.add(previousPosition.getColumn());
        currentComponents.add(currentPosition.getRow());
        currentComponents.add(currentPosition.getColumn());
        Set< Integer > intersect = new HashSet< Integer >(prevComponents);
        intersect.retainAll(currentComponents);
        if (intersect.size() > 0) {
            answerCorrect = true;
        }
        // The four branches amount to answerCorrect equals answer. The buttons pass true and
        // false, which box to Boolean.TRUE and Boolean.FALSE as these identity checks need; a null
        // answer matches no branch and scores false.
        if ((answerCorrect == Boolean.TRUE) && (answer == Boolean.TRUE)) {
            result = true;
        } else if ((answerCorrect == Boolean.TRUE) && (answer == Boolean.FALSE)) {
            result = false;
        } else if ((answerCorrect == Boolean.FALSE) && (answer == Boolean.FALSE)) {
            result = true;
        } else if ((answerCorrect == Boolean.FALSE) && (answer == Boolean.TRUE)) {
            result = false;
        }
        return result;
    }

    /**
     * failDecrement is a percentage of the round's total steps or seconds, chosen by difficulty 0
     * to 3 (easy, normal, hard, extreme). Any other difficulty leaves the previous value, which
     * starts at 0.
     */
    private void setFailDecrement(String gameType) {
        if (gameType.equals("steps")) {
            switch (difficulty) {
                case 0:
                    failDecrement = getResources().getInteger(R.integer.steps_decrement_on_fail_easy_set);
                    break;
                case 1:
                    failDecrement = getResources().getInteger(R.integer.steps_decrement_on_fail_normal_set);
                    break;
                case 2:
                    failDecrement = getResources().getInteger(R.integer.steps_decrement_on_fail_hard_set);
                    break;
                case 3:
                    failDecrement = getResources().getInteger(R.integer.steps_decrement_on_fail_extreme_set);
                    break;
            }
        } else if (gameType.equals("time")) {
            switch (difficulty) {
                case 0:
                    failDecrement = getResources().getInteger(R.integer.time_decrement_on_fail_easy_set);
                    break;
                case 1:
                    failDecrement = getResources().getInteger(R.integer.time_decrement_on_fail_normal_set);
                    break;
                case 2:
                    failDecrement = getResources().getInteger(R.integer.time_decrement_on_fail_hard_set);
                    break;
                case 3:
                    failDecrement = getResources().getInteger(R.integer.time_decrement_on_fail_extreme_set);
                    break;
            }
        }
    }

    // Determines player response, then adjusts rewards and penalties.

    public void onAnswer(Boolean answer) {
        // The HistoryStep takes the positions and the outcome before the counters change; its
        // counters are filled in afterwards from the updated values.
        Boolean result = computeResult(answer);
        this.currentTurn = new HistoryStep(previousPosition, currentPosition, answer, result);

        // Only the active mode's counter is nonzero, so this ends the round when that counter was
        // already used up before the answer; the answer is then not recorded.
        if ((remainingSteps <= 0) && (remainingTime <= 0)) {
            endGame();
        } else {
            if (gameType.equals("steps")) {
                if (result == false) {
                    // Integer math that multiplies first: totalSteps 30 with failDecrement 10
                    // gives 3 steps. With failDecrement 2, 60/100 is 0, which is raised to the
                    // minimum penalty of 1.
                    int individualPenalty = totalSteps * failDecrement/100;
                    if (individualPenalty == 0) {
                        individualPenalty = 1;
                    }
                    // A penalty larger than what is left clamps the counter to 0. For example, 2
                    // steps left and a penalty of 3 gives 0, which the check after the history
                    // entry turns into the end of the round.
                    if (Math.abs(individualPenalty) > remainingSteps) {
                        remainingSteps = 0;
                    } else {
                        remainingSteps -= individualPenalty;
                    }
                    goodStreak = 0;
                    badAnswers++;
                } else {
                    // A correct answer still spends one step. Only a streak of incrementAfter
                    // correct answers adds stepsPassIncrement back and starts the streak over.
                    remainingSteps--;
                    goodStreak++;
                    goodAnswers++;
                    if (goodStreak >= incrementAfter) {
                        remainingSteps += stepsPassIncrement;
                        extrasCollected++;
                        goodStreak = 0;
                        cumulativeSteps = cumulativeSteps + stepsPassIncrement;
                        showBonusAnimation();
                    }
                }
            } else if (gameType.equals("time")) {
                if (result == false) {
                    int individualPenalty = totalTime * failDecrement/100;
                    if (individualPenalty == 0) {
                        individualPenalty = 1;
                    }
                    if (Math.abs(individualPenalty) > remainingTime) {
                        remainingTime = 0;
                    } else {
                        remainingTime -= individualPenalty;
                    }
                    goodStreak = 0;
                    badAnswers++;
                } else {
                    // In time mode correct answers cost nothing, since the Timer spends the
                    // seconds; the bonus fires when the streak equals incrementAfter exactly.
                    goodStreak++;
                    goodAnswers++;
                    if (goodStreak == incrementAfter) {
                        remainingTime += timePassIncrement;
                        extrasCollected++;
                        goodStreak = 0;
                        cumulativeSteps = cumulativeSteps + timePassIncrement;
                        showBonusAnimation();
                    }
                }
            }
            // Counters are stored after scoring; setRemainingSteps gets remainingSteps even in
            // time mode, where that value stays 0.
            currentTurn.setStreak(goodStreak);
            currentTurn.setRemainingSteps(remainingSteps);
            currentTurn.setGood(goodAnswers);
            currentTurn.setExtras(extrasCollected);

            turnHistory.add(currentTurn);
            // Ends the game once the turn that used the last step or second is in the history.
            if ((remainingSteps == 0) && (remainingTime == 0)) {
                endGame();
            }

            // The next position is drawn after the entry is stored, so this turn's current
            // position becomes the previous position for the next answer.
            advancePosition(pickRandomColumn(),pickRandomRow());
            refreshUi();
        }
    }
    /**
     * incrementAfter is the streak length that earns a bonus, and the pass increment is the bonus
     * size, both chosen by difficulty 0 to 3. Time mode takes its streak length from the
     * steps_increment_after resources and only its bonus from the time ones.
     */
    private void setIncrements(String gameType) {
        if (gameType.equals("steps")) {
            switch (difficulty) {
                case 0:
                    incrementAfter = getResources().getInteger(R.integer.steps_increment_after_easy_set);
                    stepsPassIncrement = getResources().getInteger(R.integer.steps_increment_on_pass_easy_set);
                    break;
                case 1:
                    incrementAfter = getResources().getInteger(R.integer.steps_increment_after_normal_set);
                    stepsPassIncrement = getResources().getInteger(R.integer.steps_increment_on_pass_normal_set);
                    break;
                case 2:
                    incrementAfter = getResources().getInteger(R.integer.steps_increment_after_hard_set);
                    stepsPassIncrement = getResources().getInteger(R.integer.steps_increment_on_pass_hard_set);
                    break;
                case 3:
                    incrementAfter = getResources().getInteger(R.integer.steps_increment_after_extreme_set);
                    stepsPassIncrement = getResources().getInteger(R.integer.steps_increment_on_pass_extreme_set);
                    break;
            }
        } else if (gameType.equals("time")) {
            switch (difficulty) {
                case 0:
                    incrementAfter = getResources().getInteger(R.integer.steps_increment_after_easy_set);
                    timePassIncrement = getResources().getInteger(R.integer.time_increment_on_pass_easy_set);
                    break;
                case 1:
                    incrementAfter = getResources().getInteger(R.integer.steps_increment_after_normal_set);
                    timePassIncrement = getResources().getInteger(R.integer.time_increment_on_pass_normal_set);
                    break;
                case 2:
                    incrementAfter = getResources().getInteger(R.integer.steps_increment_after_hard_set);
                    timePassIncrement = getResources().getInteger(R.integer.time_increment_on_pass_hard_set);
                    break;
                case 3:
                    incrementAfter = getResources().getInteger(R.integer.steps_increment_after_extreme_set);
                    timePassIncrement = getResources().getInteger(R.integer.time_increment_on_pass_extreme_set);
                    break;
            }
        }
    }


    /**
     * The image is made visible before the bonus_point animation starts; a HideAnimationListener
     * built with this activity receives the animation's callbacks.
     */
    public void showBonusAnimation() {
        Animation bonusAnimation = AnimationUtils.loadAnimation(this, R.anim.bonus_point);
        bonusAnimation.setAnimationListener(new HideAnimationListener(this));
        bonusPointImage.setVisibility(View.VISIBLE);
        bonusPointImage.startAnimation(bonusAnimation);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here, so the options menu has no items of its own.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game);

        // Views can only be found after setContentView, and every refreshUi depends on these
        // fields being set.
        memoTextView = findViewById(R.id.memo_text_tv);
        goodAnswersView = findViewById(R.id.good_answers_result_tv);
        badAnswersView = findViewById(R.id.bad_answers_result_tv);
        remainingStepsView = findViewById(R.id.remaining_steps_tv);
        maxGoodStepsView = findViewById(R.id.max_good_steps);
        stepsToGoodAnswerView = findViewById(R.id.steps_to_good_answer);
        goButton = findViewById(R.id.go_btn);
        noButton = findViewById(R.id.no_btn);
        yesButton = findViewById(R.id.yes_btn);
        restartImage = findViewById(R.id.restart_iv);
        bonusPointImage = findViewById(R.id.img_bonus_point);
        footstepImage = findViewById(R.id.img_footstep);
        watchImage = findViewById(R.id.img_watch);

        // Index i of each array serves column or row i in updateMemoText.
        colorTextNames = Arrays.asList(getResources().getStringArray(R.array.color_text_list));
        colorNames = Arrays.asList(getResources().getStringArray(R.array.color_list));

        // gameType is still empty here because loadState runs in onStart, so neither icon changes
        // until refreshUi runs.
        updateIndicatorVisibility();

        initExtras();
    }

    @Override
    public void onStart() {
        super.onStart();
        // loadState comes first so that gameType, gameState and the counters are known before the
        // branch below runs.
        loadState();
        // State 0 (initialized) draws a fresh start position and resets the counters. State 1
        // (started) restarts the countdown from the saved remainingTime with a fresh Timer. State
        // 2 (finished) keeps the timer stopped.
        if (gameState == 0) {
            advancePosition(pickRandomColumn(), pickRandomRow());
            resetGame();
            if (gameType.equals("time")) {
                pauseTimer();
            }
        } else if (gameState == 1) {
            if (gameType.equals("time")) {
                startTimer();
                resumeTimer();
            }
        } else if (gameState == 2) {
            if (gameType.equals("time")) {
                pauseTimer();
            }
        }
        // Coming back to the screen keeps the history as it is.
        if (turnHistory.isEmpty()) {
            seedHistory();
        }
        refreshUi();
    }

    // Starts the history again with a no-answer entry carrying the current counters.
    private void seedHistory() {
        // Clearing first keeps a restart from carrying over the old round's turns. Good is set to
        // 0 and remainingSteps to the current count, so the round's starting budget is the first
        // value in the history.
        turnHistory.clear();
        this.currentTurn = new HistoryStep(previousPosition, currentPosition, false, false);
        this.currentTurn.setGood(0);
        this.currentTurn.setRemainingSteps(remainingSteps);
        turnHistory.add(this.currentTurn);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving in onStop pairs with loadState in onStart, so leaving the screen and returning
        // resumes the round.
        saveState();
    }

    @Override
    public void onBackPressed() {
        // The dialog decides whether to leave, and the default back behavior is not called.
        buildExitDialog().show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The countdown stops whenever the activity pauses; only onStart or GO schedule a new one.
        if (gameType.equals("time")) {
            pauseTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
