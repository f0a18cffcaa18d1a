/*
 * Records one turn. The constructor snapshots the previous and current positions together with the
 * answer given and its result. The caller then fills in the counters through the setters, and the
 * results screen later reads everything back from JSON.
 */
package com.dorvatra.memorand;

/**
 * One turn of the game history, sent to the results screen as JSON; pointsEarned is the good
 * answers count after the turn.
 */
class HistoryStep {
	public GridPosition previousItem;
	public GridPosition actualItem;
	public Boolean answer;
	public Boolean result;
	public int streak;
	public int remainingSteps;
	public int pointsEarned;
	public int extras;
	
	public HistoryStep(GridPosition previous, GridPosition current, Boolean newAnswer, Boolean newResult) {
		// Copies, so that later changes to the game's live positions (restart) leave the turn as it was.
		previousItem = new GridPosition(previous.getColumn(), previous.getRow());
		actualItem = new GridPosition(current.getColumn(), current.getRow());
		answer = newAnswer;
		result = newResult;
	}
	
	public void setStreak(int newStreak) {
		streak = newStreak;
	}
	
	public void setRemainingSteps(int newRemainingSteps) {
		remainingSteps = newRemainingSteps;
	}
	
	/**
	 * The good count is written into pointsEarned, which is the name the JSON carries.
	 */
	public void setGood(int good) {
		pointsEarned = good;
	}
	
	public void setExtras(int newExtras) {
		extras = newExtras;
	}
}
