/** A game level that counts the matched sets. */

public final class Level {

	/** The number of matched sets. */
	public int matches = 0;
	
	/** Constructs a level; the name is not stored. */
	Level(String name) {}
}
