/** This class provides an interface for the main game board. It is a buffer for cards on the table. */

public final class Board implements TileSource {

	/** The main 4x3 board with additional rows for the dealt cards. */
	public Card[][] cells = new Card[27][3];
	/** The number of rows on this board. */
	public int rows = 4;
	/** The number of columns on this board. */
	public int columns = 3;
	
	/** The number of selected cards on this board. */
	int selectedCount = 0;
	
	// Used in the hint routine
	int firstIndex;
	int secondIndex;
	int thirdIndex;
	
	/** Constructs a new empty board. */
	Board() {
		for (int i = 0; i < 27; ++i) {
			for (int j = 0; j < 3; ++j) {
				cells[i][j] = null;
			}
		}
	}
	
	/** Returns the number of sets on the board. */
	public final int countSets() {
		int count = 0;
		for (int i = 0; i < rows * columns; ++i) {
			for (int j = i + 1; j < rows * columns; ++j) {
				for (int k = j + 1; k < rows * columns; ++k) {
					// Index i maps to row i / columns and column i % columns, so the indices reach
					// each cell once for any number of rows; for example, i=5 gives cell [1][2].
					if (isSet(cells[i / columns][i % columns], cells[j / columns][j % columns], cells[k /
						columns][k % columns])) {
						++count;
					}
				}
			}
		}
		return count;
	}
	
	/** Fills the board with cards from the given source. */
	final void fill(TileSource src) {
		firstIndex = 0;
		secondIndex = firstIndex + 1;
		thirdIndex = secondIndex + 1;
		for (int i = 0; i < rows * columns; ++i) {
			cells[i / columns][i % columns] = src.draw();
		}
		selectedCount = 0;
	}
	
	/** Returns whether there are any sets left on the board. */
	final boolean hasSets() {
		return countSets() > 0;
	}
	
	/** Draws and removes a card from the board. */
	public final Card draw() {
		// This reads the row at index rows, just past the counted rows, from the last column
		// backward. Selected cards are discarded. If only selected cards are found, rows shrinks
		// by one and null is returned.
		for (int i = columns - 1; i >= 0; --i) {
			if (cells[rows][i] != null) {
				Card ret = cells[rows][i];
				cells[rows][i] = null;
				if (!ret.selected) {
					return ret;
				}
			}
		}
		
		// Only selected tiles; must dispose them
		--rows;
		return null;
	}
	
	/** Checks three cards for consistency. */
	static boolean isSet(Card one, Card two, Card three) {
		// For each attribute, the first card must equal the OR of the other two, or its 3-bit
		// complement must. Values 1,1,1: 1 == 1, passes. Values 1,2,4: OR 6 == ~1&7, passes.
		// Values 1,1,2: OR 3 matches neither 1 nor 6, fails.
		if (one.color != (two.color | three.color) && (~one.color & 7) !=
			(two.color | three.color) ||
			one.shape != (two.shape | three.shape) && (~one.shape & 7) !=
			(two.shape | three.shape) ||
			one.count != (two.count | three.count) && (~one.count & 7) !=
			(two.count | three.count) ||
			one.shading != (two.shading | three.shading) && (~one.shading & 7) !=
			(two.shading | three.shading)) {
			return false;
		}
		return true;
	}
	
	/** Toggles the selection of the card at the given position and returns the number of selected cards. */
	final int select(int row, int column) {
		// The cell must hold a card.
		if (cells[row][column].selected) {
			--selectedCount;
			cells[row][column].selected = false;
		} else {
			++selectedCount;
			cells[row][column].selected = true;
		}
		return selectedCount;
	}
	
	/** Returns whether the selected cards form a set. */
	final boolean isSelectionSet() {
		if (selectedCount < 3) {
			return false;
		}
		Card[] selection = new Card[3];
		for (int i = 0; i < rows * columns; ++i) {
			if (cells[i / columns][i % columns].selected) {
				// Fills the slots from index 2 downward and uses up selectedCount. With three
				// cards selected it ends at 0.
				selection[--selectedCount] = cells[i / columns][i % columns];
			}
		}
		return isSet(selection[0], selection[1], selection[2]);
	}
	
	/** Replaces the selected cards with cards from the given source. */
	final boolean dealCards(TileSource src) {
		// Resets the hint cursor so the next hint searches from the start.
		firstIndex = 0;
		secondIndex = firstIndex + 1;
		thirdIndex = secondIndex + 1;
		for (int i = 0; i < rows * columns; ++i) {
			if (cells[i / columns][i % columns].selected) {
				Card card = src.draw();
				if (card == null) {
					// On an empty source, replacements already made stay in place.
					return false;
				}
				cells[i / columns][i % columns] = card;
			}
		}
		return true;
	}
	
	/** Adds a row of cards from the given source. */
	final boolean dealRow(TileSource src) {
		for (int i = 0; i < columns; ++i) {
			Card card = src.draw();
			if (card == null) {
				return false;
			}
			// The new row goes at index rows before rows is raised. cells has room for 27 rows.
			cells[rows][i] = card;
		}
		++rows;
		return true;
	}
	
	/** Selects the next set on the board, continuing from the last one found. */
	final void hint() {
		// The search resumes from the saved indices. It never returns if the board holds no set.
		while (true) {
			if (firstIndex < rows * columns) {
				while (secondIndex < rows * columns) {
					while (thirdIndex < rows * columns) {
						if (isSet(cells[firstIndex / columns][firstIndex % columns],
								cells[secondIndex / columns][secondIndex % columns],
								cells[thirdIndex / columns][thirdIndex % columns])) {
							// The flags are set directly, so selectedCount is not updated.
							cells[firstIndex / columns][firstIndex % columns].selected = true;
							cells[secondIndex / columns][secondIndex % columns].selected = true;
							cells[thirdIndex / columns][thirdIndex % columns].selected = true;
							// Advancing past the hit makes the next call find the following set.
							++thirdIndex;
							return;
						}
						++thirdIndex;
					}
					thirdIndex = secondIndex + 1;
					++secondIndex;
				}
				secondIndex = firstIndex + 1;
				thirdIndex = secondIndex + 1;
				++firstIndex;
				continue;
			}
			// Start the search again from the beginning
			firstIndex = 0;
			secondIndex = firstIndex + 1;
			thirdIndex = secondIndex + 1;
		}
	}
	
	/** Clears the selection on the board. */
	final void clearSelection() {
		for (int i = 0; i < rows * columns; ++i) {
			if (cells[i / columns][i % columns].selected) {
				cells[i / columns][i % columns].selected = false;
			}
		}
		selectedCount = 0;
	}
}
