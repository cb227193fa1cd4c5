/*
 * Drives a running game through the emulated phone and checks what the board, the stack and
 * GameController hold after each action. Each test starts from the menu, taps the Enter button and
 * waits for the board canvas, so every test gets a newly entered game. Helpers reach the twelve
 * cards by an index from 0 to 11 that maps to column index / 3 and row index % 3, and press them
 * either by pointer or by game-action key. Actions whose effects come later, such as replacing
 * cards or clearing a selection, are checked through Phone.await.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** The board screen: dealing, moving, selecting, hints, the title bar and the end of a game. */
public class GameTest {

    private Korean midlet;
    private BoardCanvas canvas;

    /**
     * Phone.home leaves any game a previous test left showing, so the Enter tap always starts a
     * new game.
     */
    @Before
    public void enterGame() throws InterruptedException {
        Phone.home();
        midlet = Phone.start();
        canvas = Korean.getBoardCanvas(midlet);
        Phone.tapMenuButton(0);
        Phone.await("the board", () -> Phone.current() == canvas);
    }

    private static Board board() {
        return GameController.getInstance().getBoard();
    }

    private static Card card(int index) {
        return board().cells[index / 3][index % 3];
    }

    /** Taps the card at the given index, column index / 3 and row index % 3 of the 4x3 grid. */
    private void tap(int index) {
        // Aims at the centre of a cell, with four columns and three rows splitting the canvas;
        // index 5 (column 1, row 2) lands at 3/8 of the width and 5/6 of the height.
        canvas.pointerPressed((2 * (index / 3) + 1) * canvas.getWidth() / 8,
            (2 * (index % 3) + 1) * canvas.getHeight() / 6);
    }

    private void key(int gameAction) {
        // Sends the key code that the canvas maps to the game action, so the test works whatever
        // keypad the device has.
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    /** Returns the indexes of three cards that form a set, or that don't. */
    private static int[] findTriple(boolean set) {
        // Tries the 220 triples in index order and returns the first match, so which triple is
        // used depends on the deal.
        for (int i = 0; i < 12; i++) {
            for (int j = i + 1; j < 12; j++) {
                for (int k = j + 1; k < 12; k++) {
                    if (Board.isSet(card(i), card(j), card(k)) == set) {
                        return new int[] {i, j, k};
                    }
                }
            }
        }
        // Reached only when no triple on the board is of the kind asked for.
        throw new AssertionError("no such triple");
    }

    private static int selectedCount() {
        int count = 0;
        for (int i = 0; i < 12; i++) {
            if (card(i).selected) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void enterDealsTwelveCardsHoldingASet() {
        for (int i = 0; i < 12; i++) {
            assertTrue(card(i) != null && !card(i).selected);
        }
        assertTrue(board().hasSets());
        // count is the top index, so count + 1 cards remain: 81 minus the 12 dealt is 69.
        assertEquals(69, GameController.getInstance().getDeck().count + 1);
    }

    @Test
    public void arrowKeysMoveTheFocusWithWrapAroundAndFireSelects() {
        tap(0);
        assertTrue(card(0).selected);
        tap(0);
        assertFalse(card(0).selected);
        // The focus stays on the tapped card, column 0 and row 0.
        key(Canvas.LEFT);
        // LEFT from column 0 wraps to column 3, so FIRE selects card 9.
        key(Canvas.FIRE);
        assertTrue(card(9).selected);
        // A second FIRE toggles the card off again, and each later pair of FIREs works the same
        // way.
        key(Canvas.FIRE);
        // UP from row 0 wraps to row 2 of column 3, which is card 11.
        key(Canvas.UP);
        key(Canvas.FIRE);
        assertTrue(card(11).selected);
        key(Canvas.FIRE);
        // RIGHT wraps from column 3 to column 0, and two DOWNs go from row 2 through row 0 to row
        // 1, which is card 1.
        key(Canvas.RIGHT);
        key(Canvas.DOWN);
        key(Canvas.DOWN);
        key(Canvas.FIRE);
        assertTrue(card(1).selected);
        // This platform offers the Select command, which selects as FIRE does.
        Phone.press("Select");
        // Select toggled card 1 off, so no card is left selected.
        assertEquals(0, selectedCount());
    }

    @Test
    public void aSetFoundIsCountedAndReplacedFromTheStack() throws InterruptedException {
        int[] set = findTriple(true);
        Card[] before = new Card[12];
        for (int i = 0; i < 12; i++) {
            before[i] = card(i);
        }
        for (int i = 0; i < 3; i++) {
            tap(set[i]);
        }
        // The match is counted at once, but the new cards come later, so the test waits for the
        // stack to drop from 69 to 66.
        assertEquals(1, GameController.getInstance().getLevel(1).matches);
        Phone.await("new cards", () -> GameController.getInstance().getDeck().count + 1 == 66);
        for (int i = 0; i < 12; i++) {
            boolean replaced = i == set[0] || i == set[1] || i == set[2];
            // Only the three cells of the set hold new cards, and no card stays selected.
            assertEquals(replaced, card(i) != before[i]);
            assertFalse(card(i).selected);
        }
    }

    @Test
    public void threeCardsThatAreNoSetAreDeselectedAndKept() throws InterruptedException {
        int[] triple = findTriple(false);
        Card[] before = {card(triple[0]), card(triple[1]), card(triple[2])};
        for (int i = 0; i < 3; i++) {
            tap(triple[i]);
        }
        // No match is counted. The deselection comes later, so it is awaited before checking that
        // each cell kept its card and that no card was drawn.
        assertEquals(0, GameController.getInstance().getLevel(1).matches);
        Phone.await("the selection to clear", () -> selectedCount() == 0);
        for (int i = 0; i < 3; i++) {
            assertSame(before[i], card(triple[i]));
        }
        assertEquals(69, GameController.getInstance().getDeck().count + 1);
    }

    @Test
    public void hintShowsASetForTheHintTimeout() throws InterruptedException {
        // The hint marks a set by selecting its three cards, so the selection is read back to find
        // it. The hint timeout later clears it again.
        Phone.press("Hint");
        int[] shown = new int[3];
        int found = 0;
        for (int i = 0; i < 12; i++) {
            if (card(i).selected) {
                shown[found++] = i;
            }
        }
        assertEquals(3, found);
        assertTrue(Board.isSet(card(shown[0]), card(shown[1]), card(shown[2])));
        Phone.await("the hint to clear", () -> selectedCount() == 0);
    }

    @Test
    public void boardShowsThePatternBehindTheCards() {
        // Both corners lie outside the cards, so they show the background's colour.
        assertEquals(0xd8c8a8, Phone.pixel(canvas, 0, 0));
        assertEquals(0xd8c8a8, Phone.pixel(canvas, canvas.getWidth() - 1, canvas.getHeight() - 1));
    }

    @Test
    public void titleShowsTheElapsedTime() throws InterruptedException {
        // The default title bar counts the elapsed time from zero, and it ticks over within the
        // five-second wait.
        assertEquals("Time elapsed: 00:00:00", canvas.getTitle());
        Phone.await("a second", () -> "Time elapsed: 00:00:01".equals(canvas.getTitle()));
    }

    @Test
    public void leaveEndsTheGame() throws InterruptedException {
        Phone.press("Leave");
        Phone.await("the menu", () -> Phone.current() == Korean.getMainMenu(midlet));
        // Hint is a command of the board screen, so its absence shows that no game screen is
        // current.
        assertTrue(Phone.command("Hint") == null);
    }

    @Test
    public void anEmptyStackEndsTheGameWithAnAlert() throws InterruptedException {
        // With count at -1, draw returns null, so nothing can replace the set once it is found.
        GameController.getInstance().getDeck().count = -1;
        int[] set = findTriple(true);
        for (int i = 0; i < 3; i++) {
            tap(set[i]);
        }
        Phone.await("the alert", () -> Phone.current() instanceof Alert);
        assertEquals("No further cards on stack!", ((Alert) Phone.current()).getString());
        Phone.display().commandAction(Alert.DISMISS_COMMAND, Phone.current());
        Phone.await("the menu", () -> Phone.current() == Korean.getMainMenu(midlet));
    }

    @Test
    public void aBoardWithoutSetsEndsTheGameWithAnAlert() throws InterruptedException {
        // Cards whose attributes take only two values hold no set.
        for (int i = 0; i < 12; i++) {
            // Each card's attributes come from the bits of i, so the twelve cards all differ. No
            // attribute ever takes 4, so no three cards are all alike or all different in any
            // attribute.
            board().cells[i / 3][i % 3] = new Card(1 + i % 2, 1 + i / 2 % 2, 1 + i / 4 % 2, 1 + i / 8);
        }
        // What the deal after a found set does when no selected card is left to replace.
        GameController.getInstance().deal();
        Phone.await("the alert", () -> Phone.current() instanceof Alert);
        assertEquals("No further Sets on board!", ((Alert) Phone.current()).getString());
        assertNotSame(canvas, Phone.current());
    }
}
