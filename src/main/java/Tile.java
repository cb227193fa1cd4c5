import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Tile {
    int columns;

    int rows;

    int tileWidth, tileHeight;

    int gap;

    int symbolSpacing;

    int marginX;

    int marginY;

    int symbolWidth, symbolHeight;

    int cornerArc;

    int column;

    int row;

    Image background;

    final Korean midlet;

    /**
     * Initializes tile. 
     */
    Tile(Korean korean) {
        this.midlet = korean;
        // Board size is read only once, here; the wrap limits below use these values.
        columns = GameController.getInstance().getBoard().rows;
        rows = GameController.getInstance().getBoard().columns;
    }

    /**
     * Sets the selected column.
     * 
     * @param index the new column index
     */
    final void setColumn(int index) {
        // Wraps by one step. With 4 columns, index 4 goes to 0 and -1 goes to 3. Any index past
        // the end returns to 0, not to index modulo columns.
        if (index > columns - 1) {
            column = 0;
        } else if (index < 0) {
            column = columns - 1;
        } else {
            column = index; 
        }
    }

    /**
     * Sets the selected row.
     * 
     * @param index the new row index
     */
    final void setRow(int index) {
        // Same wrap rule as setColumn, using rows.
        if (index > rows - 1) {
            row = 0;
        } else if (index < 0) {
            row = rows - 1;
        } else {
            row = index; 
        }
    }

    /**
     * Draws the given shape.
     * 
     * @param g graphics context to draw on
     * @param shape shape index
     * @param outlineColor color of the outline
     * @param fillColor color of the filling
     */
    void drawSymbol(Graphics g, int shape, int outlineColor, int fillColor) {
        // Only shapes 1, 2 and 4 draw anything; any other value just sets the fill color.
        g.setColor(fillColor);
        if (shape == 1) {
            // drawRect covers one pixel more than its size, so for width 20 the outline spans x
            // from 1 to 20.
            g.fillRect(1, 2, symbolWidth - 1, symbolHeight - 2);
            g.setColor(outlineColor);
            g.drawRect(1, 2, symbolWidth - 1, symbolHeight - 2);
        } else if (shape == 2) {
            g.fillArc(0, 0, symbolWidth, symbolHeight, 0, 360);
            g.setColor(outlineColor);
            g.drawArc(0, 0, symbolWidth, symbolHeight, 0, 360);
        } else if (shape == 4) {
            // The diamond is two triangles sharing the vertical diagonal. Width 20 and height 10
            // give corners (0,5), (10,0), (20,5) and (10,10).
            g.fillTriangle(0, symbolHeight / 2, symbolWidth / 2, 0, symbolWidth / 2, symbolHeight);
            g.fillTriangle(symbolWidth, symbolHeight / 2, symbolWidth / 2, 0, symbolWidth / 2, symbolHeight);
            g.setColor(outlineColor);
            g.drawLine(0, symbolHeight / 2, symbolWidth / 2, 0);
            g.drawLine(symbolWidth / 2, 0, symbolWidth, symbolHeight / 2);
            g.drawLine(symbolWidth, symbolHeight / 2, symbolWidth / 2, symbolHeight);
            g.drawLine(symbolWidth / 2, symbolHeight, 0, symbolHeight / 2);
        }
    }
}
