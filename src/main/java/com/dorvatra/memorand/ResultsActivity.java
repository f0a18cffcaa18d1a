/*
 * Shows the outcome of a finished game and records it. onCreate turns the step history passed in
 * the intent into a table, reads the settings and counters from shared preferences, and adds the
 * difficulty's bonus per extra to the good answers to get the final score. It then looks up the
 * best earlier score for the same settings before storing this game as a new database row, and
 * fills the score views. Both button handlers reset the saved game state to 0 before leaving, and
 * onStop writes the game state back as well.
 */
package com.dorvatra.memorand;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ResultsActivity extends android.support.v7.app.AppCompatActivity {
	
	int goodAnswers = 0;
	int extrasCollected = 0;
	int cumulativeSteps = 0;
	int bonusPoints = 0;
	/**
	 * Best stored score for these settings, read before this game's row is inserted, so it never
	 * includes the current result.
	 */
	int highScore = 0;
	int finalScore = 0;
	/**
	 * Read from preferences and written back by savePreferences; the button handlers set it to 0
	 * first.
	 */
	int gameState;
	int difficulty = 0;
	String gameType = "";
	int stepsCount = 0;
	int timeCount = 0;
	
	// Preferences
	SharedPreferences prefs;
	GameResultsDb db;
	
	// Array of colors names
	List<String> colorTexts;
	List<String> colors;
	
	// History holder
	HistoryStep[] history;
	
	// Views
	TextView pointsView;
	TextView bonusView;
	TextView highScoreView;
	TextView newHighScoreView;
	TextView extrasView;
	TextView yourScoreView;
	TableLayout resultsTable;
	
	// Show game history on results page
	private void showHistory(String historyString){
		Map<String, String> historyMap = new HashMap<String, String>();
		List<String> colorArrayList = new ArrayList<String>();
		List<String> colorTextArrayList = new ArrayList<String>();
		
		// A null or empty history string skips the whole table, leaving it without header or rows.
		if( historyString != null && historyString.length() > 0 ){
			com.google.gson.Gson parser = new com.google.gson.Gson();
			// Gson maps the JSON array onto HistoryStep objects; each step must carry previousItem
			// and actualItem, whose indexes select entries in colorTexts and colors.
			history = parser.fromJson(historyString, HistoryStep[].class);
			
			TableRow tr = new TableRow(ResultsActivity.this);
			TextView tv;

			tv = new TextView(ResultsActivity.this);
			tv.setText(getResources().getString(R.string.game_history_steps_nr));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(3,0,3,0);
			tr.addView(tv);

			tv = new TextView(ResultsActivity.this);
			tv.setText(getResources().getString(R.string.game_history_previous_item));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(3,0,3,0);
			tr.addView(tv);

			tv = new TextView(ResultsActivity.this);
			tv.setText(getResources().getString(R.string.game_history_actual_item));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(3,0,3,0);
			tr.addView(tv);

			tv = new TextView(ResultsActivity.this);
			tv.setText(getResources().getString(R.string.game_history_your_selection));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(3,0,3,0);
			tr.addView(tv);

			tv = new TextView(ResultsActivity.this);
			tv.setText(getResources().getString(R.string.game_history_point_earned));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(3,0,3,0);
			tr.addView(tv);

			// The header row is added first, so every step row below lines up under these five
			// column titles.
			resultsTable.addView(tr);
			
			HistoryStep step;
			for(int i = 0; i < history.length; i++){
				step = history[i];
				
				tr = new TableRow(ResultsActivity.this);

				tv = new TextView(ResultsActivity.this);
				// Step numbers are 1-based, so the first entry shows "#1".
				tv.setText(String.format(Locale.ENGLISH, "#%d", i+1));
				tv.setGravity(Gravity.CENTER);
				tr.addView(tv);

				tv = new TextView(ResultsActivity.this);
				// The first step has no earlier item to compare, so it shows "-", yet its color is
				// still taken from previousItem.colorIndex.
				tv.setText( i == 0 ? "-" : colorTexts.get(step.previousItem.textIndex) );
				tv.setTextColor(Color.parseColor(colors.get(step.previousItem.colorIndex)));
				tv.setGravity(Gravity.CENTER);
				tr.addView(tv);

				tv = new TextView(ResultsActivity.this);
				tv.setText( colorTexts.get(step.actualItem.textIndex) );
				tv.setTextColor(Color.parseColor(colors.get(step.actualItem.colorIndex)));
				tv.setGravity(Gravity.CENTER);
				tr.addView(tv);

				tv = new TextView(ResultsActivity.this);
				// The answer cell of the first step stays empty, because there was no earlier item
				// to answer about.
				if( i > 0 ){
					tv.setText( step.answer ? "Yes" : "No" );
				}
				tv.setGravity(Gravity.CENTER);
				tr.addView(tv);

				tv = new TextView(ResultsActivity.this);
				tv.setText( Integer.toString(step.pointsEarned) );
				tv.setGravity(Gravity.CENTER);
				tr.addView(tv);

				resultsTable.addView(tr);
			}

		}
	}
	
	// Start Activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Enable full screen
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_results);
		pointsView = findViewById(R.id.points_collected_123_tv);
		bonusView = findViewById(R.id.bonus_points_123_tv);
		highScoreView = findViewById(R.id.high_score_123_tv);
		extrasView = findViewById(R.id.extras_nr_times_tv);
		yourScoreView = findViewById(R.id.your_score_tv);
		newHighScoreView = findViewById(R.id.high_score_tv);
		resultsTable = findViewById(R.id.game_results_tl);
		
		// Get color text list
		colorTexts = Arrays.asList(getResources().getStringArray(R.array.color_text_list));
		// Both color lists must be filled before loadHistory runs, as every history cell looks up
		// its text and color by index in them.
		colors = Arrays.asList(getResources().getStringArray(R.array.color_list));
		
		db = new GameResultsDb(ResultsActivity.this);
		
		// Order matters: loadPreferences sets gameType and difficulty used by loadBonusPoints,
		// computeFinalScore needs the loaded bonus and extras, and queryHighScore must run before
		// saveResult so this game is not compared with itself.
		loadHistory();
		loadPreferences();
		loadBonusPoints();
		computeFinalScore();
		highScore = queryHighScore();
		saveResult();
		updateViews();
		onScoresReady();
		
	}
	
	private void computeFinalScore(){
		finalScore = 0;
		// bonusPoints is overwritten with the total bonus; e.g. 5 per extra and 3 extras give 15,
		// and with 10 good answers finalScore is 25.
		bonusPoints = bonusPoints * extrasCollected;
		finalScore = goodAnswers + bonusPoints;
	}
	
	private void loadPreferences(){
		prefs = getSharedPreferences(
			getString(R.string.preference_file_key), MODE_PRIVATE);
			
			// Difficulty is stored as a string by the start screen, so it is parsed here; the
			// default "1" applies when no value was saved.
			difficulty = Integer.parseInt(
				prefs.getString(getString(R.string.game_difficulty_set), "1")
			);
			
			gameType = prefs.getString(getString(R.string.game_type_set), "steps");
			// Only the count for the active game type is read; the other stays 0, which is what
			// saveResult then stores in that column.
			if( gameType.equals("steps") ){
				stepsCount = prefs.getInt(getString(R.string.steps_count_set), 30);
			}
			else if( gameType.equals("time") ){
				timeCount = prefs.getInt(getString(R.string.time_count_set), 30);
			}
			
			goodAnswers = prefs.getInt(getString(R.string.steps_good_answers_set), 0);
			extrasCollected = prefs.getInt(getString(R.string.steps_extras_collected_set), 0);
			cumulativeSteps = prefs.getInt(getString(R.string.cumulative_steps_set), 0);
			gameState = prefs.getInt(getString(R.string.game_state_set), 0);
		
	}
	
	private void loadHistory(){
		// Reads the HISTORY string extra supplied by the launching intent and builds the history
		// table from it.
		showHistory( getIntent().getStringExtra("HISTORY").toString() );
	}
	
	private void savePreferences(){
		SharedPreferences.Editor e = prefs.edit();
		e.putInt(getString(R.string.game_state_set), gameState);
		// commit writes the change synchronously, so the new game state is on disk before the next
		// activity starts.
		e.commit();
	}
	
	private void loadBonusPoints(){
		// Both game types pick the same resource per difficulty; a difficulty outside 0 to 3, or
		// another game type, leaves bonusPoints at 0.
		if( gameType.equals("steps") ){
			switch (difficulty) {
			case 0:
				bonusPoints = getResources().getInteger(R.integer.bonus_point_on_extras_easy_set);
				break;
			case 1:
				bonusPoints = getResources().getInteger(R.integer.bonus_point_on_extras_normal_set);
				break;
			case 2:
				bonusPoints = getResources().getInteger(R.integer.bonus_point_on_extras_hard_set);
				break;
			case 3:
				bonusPoints = getResources().getInteger(R.integer.bonus_point_on_extras_extreme_set);
				break;
			}
		}
		else if( gameType.equals("time") ){
			switch (difficulty) {
			case 0:
				bonusPoints = getResources().getInteger(R.integer.bonus_point_on_extras_easy_set);
				break;
			case 1:
				bonusPoints = getResources().getInteger(R.integer.bonus_point_on_extras_normal_set);
				break;
			case 2:
				bonusPoints = getResources().getInteger(R.integer.bonus_point_on_extras_hard_set);
				break;
			case 3:
				bonusPoints = getResources().getInteger(R.integer.bonus_point_on_extras_extreme_set);
				break;
			}
		}
	}
	
	// Update objects
	private void updateViews(){
		try {
			
			// Only a strictly higher score counts as a new high score; equal to the stored best
			// shows the normal score label.
			if( finalScore > highScore ){
				newHighScoreView.setVisibility(View.VISIBLE);
				yourScoreView.setVisibility(View.GONE);
			}
			else{
				newHighScoreView.setVisibility(View.GONE);
				yourScoreView.setVisibility(View.VISIBLE);
			}
			
			bonusView.setText( Integer.toString(bonusPoints) );
			extrasView.setText( Integer.toString(extrasCollected) );
			// This view shows this game's finalScore, not the stored best.
			highScoreView.setText( Integer.toString(finalScore) );
			pointsView.setText( Integer.toString(goodAnswers) );
		}
		catch(Exception e){
			// Any failure while filling the views is only logged, so the screen still opens.
			Log.d("MEMO_RAND", e.getStackTrace().toString());
		}
	}
	
	// Destroy Activity
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	public void onScoresReady(){
		
	}
	
	public void NEW_GAME_btn_onClick(View v){
		// Go back to Main Screen
		gameState = 0;
		// The reset state is committed before the start screen opens.
		this.savePreferences();
		Intent intent = new Intent(this, StartActivity.class);
		this.startActivity(intent);
		this.finish();
	}
	
	public void PLAY_AGAIN_btn_onClick(View v){
		// Go back to Game Screen to start a new Game
		gameState = 0;
		// The reset state is committed before the game screen is opened for a fresh game.
		this.savePreferences();
		Intent intent = new Intent(this, GameActivity.class);
		this.startActivity(intent);
		this.finish();
	}
	
	public void saveResult(){
		// PLAY_LENGTH is always stored as 0, and the count of the inactive game type is 0 as left
		// by loadPreferences.
		db.insertResult(
			gameType,
			difficulty,
			stepsCount,
			timeCount,
			cumulativeSteps,
			0,
			goodAnswers,
			extrasCollected,
			finalScore
		);
	}
	
	public int queryHighScore(){
		int high_score = 0;
		
		try{
			Cursor result = null;
			if( gameType.equals("steps") ){
				// The limit passed matches the column that queryMaxScore filters on for this type.
				result = db.queryMaxScore(gameType, stepsCount, difficulty);
			}
			else if( gameType.equals("time") ){
				result = db.queryMaxScore(gameType, timeCount, difficulty);
			}
			
			// A null cursor comes from an unknown game type or a failed query, and leaves the
			// score at 0.
			if( result != null ){
				try{
					// With no earlier games the single MAX value is NULL, so parseInt throws; the
					// outer catch turns that into a high score of 0.
					if( result.getCount() > 0 ){
						result.moveToNext();
						high_score = Integer.parseInt( result.getString(0) );
					}
				}
				finally{
					// The cursor is closed even when parsing fails, before the exception reaches
					// the outer catch.
					result.close();
				}
			}
		}
		catch(Exception e){
			high_score = 0;
		}
		
		return high_score;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Saving again on stop keeps the stored game state in line with the field, including when
		// the user leaves without using a button.
		this.savePreferences();
	}
}
