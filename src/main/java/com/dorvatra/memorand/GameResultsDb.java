/*
 * Stores finished game results in a local SQLite table and answers best-score queries over it. The
 * constructor opens a writable database and creates the table at once. insertResult adds one row
 * per game, stamped with the current time. The two query methods build SQL from the game type and
 * difficulty and return raw cursors that the caller reads and closes. A schema version change in
 * either direction drops the table and rebuilds it empty.
 */
package com.dorvatra.memorand;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GameResultsDb extends SQLiteOpenHelper {
	
	// Create table query
	private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS GAME_RESULTS"
		+ " ("
		+ "_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ "GAME_TYPE TEXT,"
		+ "GAME_DIFFICULTY TINYINT,"
		+ "MAX_STEPS INT,"
		+ "MAX_TIME INT,"
		+ "CUMULATIVE INT,"
		+ "TIMESTAMP INT,"
		+ "PLAY_LENGTH INT,"
		+ "POINTS_COLLECTED INT,"
		+ "EXTRAS_COLLECTED INT,"
		+ "FINAL_SCORE INT"
		+ " )";
	// Delete database query
	private static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS GAME_RESULTS";
	
	public GameResultsDb(Context context) {
		// The database file is GameResults.db at schema version 1; changing this number makes the
		// helper call onUpgrade or onDowngrade, which wipes stored results.
		super(context, "GameResults.db", null, 1);
		
		// Create a table on startup
		this.onCreate(this.getWritableDatabase());
	}
	
	public Boolean insertResult(
		String gameType,
		int gameDifficulty,
		int maxSteps,
		int maxTime,
		int cumulative,
		int playLength,
		int pointsCollected,
		int extrasCollected,
		int finalScore
	){
		// Seconds since the epoch, narrowed to int before it is stored in the TIMESTAMP column.
		int timestamp = (int) (System.currentTimeMillis() / 1000);
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("GAME_TYPE", gameType);
		cv.put("GAME_DIFFICULTY", gameDifficulty);
		cv.put("MAX_STEPS", maxSteps);
		cv.put("MAX_TIME", maxTime);
		cv.put("CUMULATIVE", cumulative);
		cv.put("TIMESTAMP", timestamp);
		cv.put("PLAY_LENGTH", playLength);
		cv.put("POINTS_COLLECTED", pointsCollected);
		cv.put("EXTRAS_COLLECTED", extrasCollected);
		cv.put("FINAL_SCORE", finalScore);
		
		// Insert into DB
		long result = db.insert("GAME_RESULTS", null, cv);
		
		// SQLiteDatabase.insert returns -1 when the row could not be written, so true means the
		// insert succeeded.
		return result != -1;
	}
	
	/**
	Create table
	**/
	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets this run both from the helper's first-open callback and from the
		// constructor without failing on an existing table.
		db.execSQL(SQL_CREATE_TABLE);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A downgrade is treated like an upgrade, so every stored result is dropped along with the
		// table.
		this.onUpgrade(db, oldVersion, newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Delete table
		db.execSQL(SQL_DELETE_TABLE);
		// Recreate table
		this.onCreate(db);
	}
	
	/**
	Max score for game settings
	**/
	public Cursor queryMaxScore(String gameType, int maxCount, int difficulty){
		// Yields a one-row cursor with the highest FINAL_SCORE for the given type, limit and
		// difficulty; if no game matches, that single value is NULL. Any type other than "steps"
		// or "time", or an exception, yields null.
		SQLiteDatabase db;
		String query;
		Cursor result = null;

		try{
			db = this.getReadableDatabase();

			// The limit is matched against MAX_STEPS for step games and MAX_TIME for timed games,
			// since each row only fills the column of its own type.
			if( gameType.equals("steps") ){
				query = "SELECT MAX(FINAL_SCORE) FROM GAME_RESULTS "
						+ "WHERE GAME_TYPE='" + gameType + "' AND MAX_STEPS=" + maxCount + " AND GAME_DIFFICULTY=" + difficulty;
				result = db.rawQuery(query, null);
			}
			else if( gameType.equals("time") ){
				query = "SELECT MAX(FINAL_SCORE) FROM GAME_RESULTS "
						+ "WHERE GAME_TYPE='" + gameType + "' AND MAX_TIME=" +  maxCount + " AND GAME_DIFFICULTY=" + difficulty;
				result = db.rawQuery(query, null);
			}
		}
		catch(Exception e){
			// Do nothing
		}
		
		return result;
	}

	/**
	History of scores
	**/
	public Cursor queryScoreHistory(String gameType, int difficulty){
		// Yields one row per distinct limit with its best score, ascending by limit; e.g. step
		// games at limits 10 and 30 give (10, best) then (30, best). Unknown types or errors yield
		// null.
		SQLiteDatabase db;
		String query;
		Cursor result = null;
		
		try{
			db = this.getReadableDatabase();
			if( gameType.equals("steps") ){
				query = "SELECT MAX_STEPS, MAX(FINAL_SCORE) FROM GAME_RESULTS "
					+ "WHERE GAME_TYPE='" + gameType + "' AND GAME_DIFFICULTY=" + difficulty + " GROUP BY MAX_STEPS"
					+ " ORDER BY MAX_STEPS ASC";
				result = db.rawQuery(query, null);
			}
			else if( gameType.equals("time") ){
				query = "SELECT MAX_TIME, MAX(FINAL_SCORE) FROM GAME_RESULTS "
					+ "WHERE GAME_TYPE='" + gameType + "' AND GAME_DIFFICULTY=" + difficulty + " GROUP BY MAX_TIME"
					+ " ORDER BY MAX_TIME ASC";
				result = db.rawQuery(query, null);
			}
			else if( gameType.equals("all") ){
				// Without GROUP BY this aggregate returns a single row: the best score over every
				// stored game and a MAX_TIME taken from one of the rows.
				query = "SELECT MAX_TIME, MAX(FINAL_SCORE) FROM GAME_RESULTS";
				result = db.rawQuery(query, null);
			}
		}
		catch(Exception e){
			// Do nothing
		}
		
		return result;
	}
}
