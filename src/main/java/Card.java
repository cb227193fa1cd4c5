/** A playing card. Each attribute is one of 1, 2 or 4, so that Board.isSet can combine them as bits. */

public final class Card {

	/** The colour of the symbols. */
	public int color;
	/** The shape of the symbols. */
	public int shape;
	/** The number of symbols; 4 stands for three symbols. */
	public int count;
	/** The shading of the symbols. */
	public int shading;
	/** Whether this card is selected or not. */
	public boolean selected = false;

	/** Constructs a card with the given attributes. */
	Card(int color, int shape, int count, int shading) {
		this.color = color;
		this.shape = shape;
		this.count = count;
		this.shading = shading;
	}
}
