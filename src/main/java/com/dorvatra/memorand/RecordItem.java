/*
 * Holds one row of the records list: a label and its score, both kept as display text.
 */
package com.dorvatra.memorand;

class RecordItem {
	public String label;
	public String score;
	
	public RecordItem(String newLabel, String newScore) {
		label = newLabel;
		score = newScore;
    }
}
