import java.util.Random;

/** The deck: a stack of the 81 distinct cards that the game deals from. */

public final class CardStack implements TileSource {

	/** All cards, the top card at index count. */
	private Card[] cards = new Card[81];
	/** The index of the top card; one less than the cards left, -1 when the stack is empty. */
	public int count = -1;

	/** The random generator used for shuffling. */
	private Random random = new Random();

	/** Constructs the stack with one card of each combination of attributes. */
	CardStack() {
		int i = 0;
		for (int color = 1; color <= 4; color <<= 1) {
			for (int shape = 1; shape <= 4; shape <<= 1) {
				for (int number = 1; number <= 4; number <<= 1) {
					for (int shading = 1; shading <= 4; shading <<= 1) {
						cards[i++] = new Card(color, shape, number, shading);
					}
				}
			}
		}
	}

	/** Puts all cards back on the stack, unselected and in random order. */
	public final void shuffle() {
		for (int i = cards.length - 1; i >= 0; --i) {
			int j = random.nextInt(i + 1);
			Card card = cards[j];
			cards[j] = cards[i];
			cards[i] = card;
			card.selected = false;
		}
		count = cards.length - 1;
	}

	/** Draws and removes the top card, or returns null when none is left. */
	public final Card draw() {
		if (count < 0) {
			return null;
		}
		return cards[count--];
	}
}
