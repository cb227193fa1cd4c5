import java.util.Random;
import java.util.Vector;

/** This class defines a game controller. It keeps track of the game and checks the user's moves. */

public final class GameController {

	/** The singleton instance of the game controller. */
	private static GameController instance = null;
	
	/** The game deck. */
	private CardStack deck = new CardStack();
	/** The game board. */
	private Board board = new Board();
	
	/** A vector holding the available game levels. */
	private Vector levels = new Vector();
	/** The game listener that gets notified if something happens in the controller. */
	private GameListener listener = null;
	
	/** The current state in the selected game level. */
	private int state = 0;
	
	/** Whether the processor should keep running or not. */
	private boolean running = true;
	
	/** Returns the singleton instance. */
	public static GameController getInstance() {
		// Created on first call and reused afterwards.
		if (instance == null) instance = new GameController();
		return instance;
	}
	
	/** Returns the game board instance. */
	public final Board getBoard() {
		return board;
	}
	
	/** Returns the game deck instance. */
	public final CardStack getDeck() {
		return deck;
	}
	
	/** Returns the level by index value. */
	public final Level getLevel(int index) {
		return (Level) levels.elementAt(0); // Always the first level
	}
	
	/** Adds a level to the vector of available levels. */
	public final void addLevel(String name) {
		levels.addElement(new Level(name));
	}
	
	/** Sets the game listener for this controller. */
	public final void setListener(GameListener listen) {
		listener = listen;
	}
	
	/** Tells the processor to stop. */
	public final void halt(boolean kill) {
		running = false;
	}
	
	/** Selects a game level to start with. */
	public final boolean start(int level) {
		// Only starts from state 0 with at least one level. State 1 maps to levels element 0 in
		// select.
		if (state != 0 || 1 > levels.size()) {
			return false;
		} else {
			state = 1;
		}
		return true;
	}
	
	/** Starts a new game. */
	public final void newGame() {
		state = 0;
		// Reshuffles until the opening board holds at least one set.
		do {
			deck.shuffle();
			board.fill(deck);
		} while (!board.hasSets());
		// A listener must be set before a game starts.
		listener.onGameStart();
	}
	
	/** Selects the cards on the given index if possible. */
	public final void select(int row, int column) {
		// -1: no level running, 0: selection changed, 2: three cards but no set, 1: set found
		int result = -1;
		if (state > 0) {
			result = 0;
			// The set check runs only when the third card is selected.
			if (board.select(row, column) == 3) {
				result = 2;
				if (board.isSelectionSet()) {
					result = 1;
					Level current = (Level) levels.elementAt(state - 1);
					++current.matches;
				}
			}
		}
		listener.onSelect(result);
	}
	
	/** Replaces the selected cards and deals additional rows while there is no set on the board. */
	public final void deal() {
		// 0: cards dealt, 1: out of cards, 2: rows added or stopped
		int result = 1;
		if (board.dealCards(deck)) {
			result = 0;
			// Adds rows until a set appears. halt ends the loop with result 2, and an empty deck
			// reports 1 at once.
			while (!board.hasSets()) {
				result = 2;
				if (!running) {
					break;
				}
				if (!board.dealRow(deck)) {
					listener.onDealResult(1);
					return;
				}
			}
		}
		listener.onDealResult(result);
	}
	
	/** Selects a set on the board as a hint. */
	public final void hint() {
		// hint and restart return state to 0, so selections report -1 until start is called again.
		state = 0;
		board.hint();
	}
	
	/** Restarts the current game level. */
	public final void restart() {
		state = 0;
		board.clearSelection();
		listener.onReset();
	}
	
	/** Disposes the current game level and resets everything. */
	public final void dispose() {
		listener.onDispose();
		// The listener is notified before it is cleared. Later calls that notify need a new
		// setListener.
		listener = null;
		levels.removeAllElements();
		state = 0;
		board.clearSelection();
	}
}
