/** Interface for the Deck and Board class used by the dealing algorithm. */

interface TileSource {
	/**
	 * Returns the next card, or null when none is left. Board stops dealing on null.
	 */
	Card draw();
}
