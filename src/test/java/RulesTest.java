import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;

/** The rules the game rests on: what a set is, how the board counts and hints them, the deck. */
public class RulesTest {

    private static Card card(int color, int shape, int count, int shading) {
        return new Card(color, shape, count, shading);
    }

    @Test
    public void eachAttributeMustBeAllSameOrAllDifferent() {
        assertTrue(Board.isSet(card(1, 2, 4, 1), card(1, 2, 4, 1), card(1, 2, 4, 1)));
        assertTrue(Board.isSet(card(1, 1, 1, 1), card(2, 2, 2, 2), card(4, 4, 4, 4)));
        assertTrue(Board.isSet(card(4, 2, 1, 2), card(2, 2, 2, 2), card(1, 2, 4, 2)));
        // Two alike and one different, in each order.
        assertFalse(Board.isSet(card(1, 1, 1, 1), card(2, 2, 2, 2), card(4, 4, 4, 2)));
        assertFalse(Board.isSet(card(2, 1, 1, 1), card(2, 2, 2, 2), card(4, 4, 4, 4)));
        assertFalse(Board.isSet(card(1, 1, 4, 1), card(2, 2, 2, 2), card(4, 4, 4, 4)));
    }

    @Test
    public void boardCountsHintsAndDealsEachCellOnceAsRowsAreAdded() {
        Board board = new Board();
        // Cards whose attributes take only two values hold no set.
        int[] dealt = {0};
        TileSource source = () -> {
            int i = dealt[0]++;
            return card(1 + i % 2, 1 + i / 2 % 2, 1 + i / 4 % 2, 1 + i / 8 % 2);
        };
        board.fill(source);
        assertEquals(0, board.countSets());
        assertFalse(board.hasSets());
        // The one card that completes a set with the first two dealt, in the last cell.
        board.cells[3][2] = card(4, 1, 1, 1);
        assertEquals(1, board.countSets());
        board.hint();
        assertTrue(board.cells[0][0].selected && board.cells[0][1].selected && board.cells[3][2].selected);
        board.clearSelection();
        assertFalse(board.cells[3][2].selected);

        // Two rows dealt: each of the 18 cells counts once. Cards 16 and 17 repeat cards 0 and 1,
        // which gives the card in the last of the first twelve cells three more sets.
        board.dealRow(source);
        board.dealRow(source);
        assertEquals(4, board.countSets());
        // A set taken in the added rows is replaced there.
        board.select(4, 0);
        board.select(5, 1);
        board.select(5, 2);
        assertTrue(board.dealCards(source));
        assertFalse(board.cells[4][0].selected || board.cells[5][1].selected || board.cells[5][2].selected);
    }

    @Test
    public void stackHoldsTheEightyOneCardsUnselectedThenRunsOut() {
        CardStack stack = new CardStack();
        stack.shuffle();
        stack.draw().selected = true;
        stack.shuffle();
        Hashtable seen = new Hashtable();
        for (int i = 0; i < 81; i++) {
            Card card = stack.draw();
            assertFalse(card.selected);
            seen.put("" + card.color + card.shape + card.count + card.shading, card);
            assertTrue((card.color | card.shape | card.count | card.shading) <= 7);
        }
        assertEquals(81, seen.size());
        assertEquals(-1, stack.count);
        assertNull(stack.draw());
    }
}
