/*
 * Holds one item's column and row, kept in textIndex and colorIndex, which the column and row
 * getters and setters read and write.
 */
package com.dorvatra.memorand;

/**
 * One memo item: the column picks the word in color_text_list, the row its colour in color_list.
 * The fields keep the names that the results screen reads from the history's JSON.
 */
class GridPosition {
	public int textIndex;
	public int colorIndex;
	
	public GridPosition(int column, int row) {
		textIndex = column;
		colorIndex = row;
	}
	
	public int getColumn() {
		return textIndex;
	}
	
	public int getRow() {
		return colorIndex;
	}
	
	public void setColumn(int column) {
		textIndex = column;
	}
	
	public void setRow(int row) {
		colorIndex = row;
	}
}
