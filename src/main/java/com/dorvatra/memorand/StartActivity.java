/*
 * Runs the settings screen where the player picks game type, step or time limit and difficulty
 * before a game. onCreate loads the option lists from resources, attaches click listeners to the
 * value views, restores the last choices from shared preferences and draws them. The listeners
 * change the fields and call refreshViews, which shows only the controls for the active game type.
 * savePreferences writes the choices back on onStop and before each other screen is opened, so the
 * stored settings match what was shown. The exit icon asks for confirmation in a dialog whose
 * buttons either finish the activity or just close the dialog.
 */
package com.dorvatra.memorand;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class StartActivity extends android.support.v7.app.AppCompatActivity {
	
	SharedPreferences prefs;
	/**
	 * Display text of the chosen difficulty, one of difficultyOptions; its index is what gets
	 * saved.
	 */
	String difficultyValue = "";
	/**
	 * Defaults used until preferences are loaded; loadPreferences sets the count of the inactive
	 * type to 0.
	 */
	int stepsCount = 30;
	int timeCount = 30;
	String gameType = "";
	/**
	 * Saved with the other settings; set to 0 at the end of onCreate whatever was loaded.
	 */
	int gameState = 0;
	List<String> difficultyOptions;
	List<String> stepsCountOptions;
	List<String> timeCountOptions;
	List<String> gameTypeOptions;
	List<String> gameTypeLabels;
	
	// Views
	TextView difficultyView;
	TextView stepsCountSetView;
	TextView stepsCountView;
	TextView gameTypeView;
	TextView timeCountSetView;
	TextView timeCountView;
	
	// Start Activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Hide info bar
		getWindow().getDecorView();
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_start);
		difficultyView = findViewById(R.id.difficulty_set_tv);
		stepsCountSetView = findViewById(R.id.steps_count_set_tv);
		stepsCountView = findViewById(R.id.steps_count_tv);
		gameTypeView = findViewById(R.id.game_type_set_tv);
		timeCountSetView = findViewById(R.id.time_count_set_tv);
		timeCountView = findViewById(R.id.time_count_tv);
		
		// Get arrays
		difficultyOptions = Arrays.asList(getResources().getStringArray(R.array.difficulty_array));
		stepsCountOptions = Arrays.asList(getResources().getStringArray(R.array.steps_count_array));
		gameTypeOptions = Arrays.asList(getResources().getStringArray(R.array.game_type_array));
		gameTypeLabels = Arrays.asList(getResources().getStringArray(R.array.game_type_array_lang));
		timeCountOptions = Arrays.asList(getResources().getStringArray(R.array.time_count_array));
		
		bindClickListeners();
		loadPreferences();
		refreshViews();
		
		gameState = 0;
		
		onStartReady();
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
	
	@Override
	protected void onStop() {
		super.onStop();
		this.savePreferences();
	}
	
	public void onStartReady(){
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu, so the options menu has no items.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings item is consumed with no action.
		if( item.getItemId() == R.id.action_settings ){
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	Load Preferences
	**/
	private void loadPreferences(){
		prefs = getSharedPreferences(
			getString(R.string.preference_file_key), MODE_PRIVATE);
			
		gameType = prefs.getString(getString(R.string.game_type_set), "steps");
		// Only the active type's count is restored; the other is set to 0 and saved as 0 on the
		// next save.
		if( gameType.equals("steps") ){
			stepsCount = prefs.getInt(getString(R.string.steps_count_set), 30);
			timeCount = 0;
		}
		else if( gameType.equals("time") ){
			stepsCount = 0;
			timeCount = prefs.getInt(getString(R.string.time_count_set), 30);
		}
		
		String difficultyString = prefs.getString(getString(R.string.game_difficulty_set), "1");
		int difficulty = 1;
		// A non-digit stored value falls back to difficulty 1.
		if( TextUtils.isDigitsOnly(difficultyString) ){
			difficulty = Integer.parseInt(difficultyString);
		}
		
		// The stored number is an index into difficultyOptions, so it must be below that list's
		// size.
		difficultyValue = difficultyOptions.get(difficulty);
	}
	
	/**
	Save Preferences
	**/
	private void savePreferences(){
		int difficultyId;
		// The difficulty is taken from the view's text, not from difficultyValue; text not found
		// in the list is saved as 1, and text at index 2 is saved as "2".
		String difficulty = difficultyView.getText().toString();
			difficultyId = difficultyOptions.indexOf(difficulty);
			difficultyId = difficultyId == -1 ? 1 : difficultyId;
			
			SharedPreferences.Editor e = prefs.edit();
			e.putString(getString(R.string.game_type_set), gameType);
			// Stored as a string, which is why both this screen and the results screen parse it
			// back.
			e.putString(getString(R.string.game_difficulty_set), Integer.toString(difficultyId));
		e.putInt(getString(R.string.game_state_set), gameState);
		e.putInt(getString(R.string.steps_count_set), stepsCount);
		e.putInt(getString(R.string.time_count_set), timeCount);
		
		e.commit();
	}
	
	/**
	Attach event Handlers
	**/
	private void bindClickListeners(){
		// Difficulty click listener
		difficultyView.setOnClickListener( new DifficultyClickListener(StartActivity.this) );
		
		// Steps Count click listener
		stepsCountSetView.setOnClickListener( new StepsCountClickListener(StartActivity.this) );
		
		// Time Count click listener
		timeCountSetView.setOnClickListener( new TimeCountClickListener(StartActivity.this) );
		
		// Game Type click listener
		gameTypeView.setOnClickListener( new ModeClickListener(StartActivity.this) );
	}
	
	/**
	Refresh UI elements
	**/
	final void refreshViews(){
		// Only the controls of the active type are visible; the others are GONE so they take no
		// space.
		if( gameType.equals("steps") ){
			timeCountSetView.setVisibility(View.GONE);
			timeCountView.setVisibility(View.GONE);
			
			stepsCountSetView.setVisibility(View.VISIBLE);
			stepsCountView.setVisibility(View.VISIBLE);
			stepsCountSetView.setText(Integer.toString(stepsCount));
		}
		else if( gameType.equals("time") ){
			timeCountSetView.setVisibility(View.VISIBLE);
			timeCountView.setVisibility(View.VISIBLE);
			
			stepsCountSetView.setVisibility(View.GONE);
			stepsCountView.setVisibility(View.GONE);
			timeCountSetView.setText( Integer.toString(timeCount) );
		}
		
		difficultyView.setText(difficultyValue);
		
		// Labels are a parallel list: the label at the same index as gameType in gameTypeOptions
		// is shown; an unknown type leaves the label unchanged.
		if( gameTypeOptions.indexOf(gameType) != -1 ){
			gameTypeView.setText(gameTypeLabels.get(gameTypeOptions.indexOf(gameType)));
		}
	}
	
	// Start Button OnClick
	public void start_btn_onClick(View v){
		// Settings are saved before leaving, so the stored values match the screen.
		this.savePreferences();
		
		Intent intent = new Intent(this, GameActivity.class);
		this.startActivity( intent );
		// Finishing removes the start screen from the back stack while the game runs.
		this.finish();
	}
	
	// Records Button onClick
	public void RECORDS_ICON_onClick(View v){
		this.savePreferences();
		
		// The start screen is not finished here, so back returns to it.
		Intent intent = new Intent(this, RecordsActivity.class);
		this.startActivity( intent );
	}
	
	// Description Button onClick
	public void DESCRIPTION_ICON_onClick(View v){
		this.savePreferences();
		
		Intent intent = new Intent(this, Description.class);
		this.startActivity( intent );
	}
	
	// Exit Button onClick
	public void EXIT_ICON_onClick(View v){
		android.support.v7.app.AlertDialog dialog = buildExitDialog();
		dialog.show();
	}
	
	/**
	Info dialog
	**/
	public void INFO_ICON_onClick(View v){
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		
		builder.setTitle("App Info");
		builder.setMessage( "App version : v" + "1.2.1" );
		// The dialog cannot be closed by back or an outside tap, only by its OK button.
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new InfoOkListener(StartActivity.this));
		
		builder.show();
	}

	/**
	 * Exit confirmation dialog
	 */
	private android.support.v7.app.AlertDialog buildExitDialog(){
		android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
		dialogBuilder.setTitle(getString(R.string.exit_title));
		dialogBuilder.setMessage(getString(R.string.exit_question));
		// Yes finishes the activity through ExitConfirmListener, while No only dismisses the
		// dialog.
		dialogBuilder.setPositiveButton(getString(R.string.Yes_btn), new ExitConfirmListener(StartActivity.this));
		dialogBuilder.setNegativeButton(getString(R.string.No_btn), new CancelDialogListener(StartActivity.this));

		return dialogBuilder.create();
	}


}
