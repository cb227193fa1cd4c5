/*
 * Draws the game board as a grid of rounded tiles, handles key, pointer and command input, and
 * keeps the plain-background preference. startGame creates the timer, randomizes focus and shows
 * the current panel's screen; endGame disposes the controller and cancels that timer. sizeChanged
 * computes the layout and patterned background held in grid, and paint reads these together with
 * the cards from GameController. Blink and shake timer tasks count down blinkCount and shakeCount
 * through static accessors, and while either is positive or animating is set, input is ignored.
 * Settings calls go first to every registered panel, then to the stored boolean.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.game.Sprite;

final class BoardCanvas extends Canvas implements CommandListener,
        ItemStateListener {

    // State constants
    static final int RESTART_BLINKS = 7;
    /**
     * Counts 7, 5, 3 and 1 are odd, so a run of 7 alternates highlighted and normal frames as a
     * task counts down to zero.
     */
    static final int DEAL_SHAKES = 7;

    // Board commands
    private Command selectCommand, leaveCommand;

    // Board dimensions
    private int columnCount, rowCount;

    // Panels
    private Hashtable panels;
    /**
     * Panel whose items go on the settings form; startGame casts it to GameListener and shows its
     * screen.
     */
    private ScreenPanel currentPanel;
    /**
     * Positive while a blink or shake task is counting down; paint reads their parity and
     * isAnimating blocks input.
     */
    private int blinkCount, shakeCount;

    /**
     * Changed only through setAnimating; while true, every input handler returns early.
     */
    private boolean animating;
    // Animation timer
    private Timer timer;
    /**
     * Reset to zero by startGame and advanced through incrementTicks.
     */
    private int ticks;

    /**
     * Holds a single entry, whose index 0 mirrors plainBackground through applySettings and
     * readSettings.
     */
    private ChoiceGroup backgroundChoice;
    /**
     * Package visible because paint reads it through the midlet's board canvas; false means the
     * patterned background is drawn.
     */
    boolean plainBackground;

    /**
     * Holds the layout computed in sizeChanged, the focused column and row, and the background
     * image.
     */
    private Tile grid;

    private final Korean owner;

    /**
     * Needs the midlet's localizer and platform info already built, and GameController's board
     * available for the grid dimensions.
     */
    BoardCanvas(Korean midlet) {
        owner = midlet;

        // Initiate the board commands
        selectCommand = new Command(Korean.getLocalizer(owner).translate(
            "Select"), Command.OK, 1);
        leaveCommand = new Command(Korean.getLocalizer(owner).translate(
            "Leave"), Command.SCREEN, 1);

        // Board dimensions
        columnCount = GameController.getInstance().getBoard().rows;
        rowCount = GameController.getInstance().getBoard().columns;

        // Construct panels
        panels = new Hashtable();
        // The table must exist before this line, because the ScreenPanel constructor registers the
        // new panel in it.
        currentPanel = new GameOptions(this);

        backgroundChoice = new ChoiceGroup(Korean.getLocalizer(midlet)
            .translate("Background:"), Choice.MULTIPLE);
        backgroundChoice.append(Korean.getLocalizer(midlet).translate(
            "Plain background"), null);

        // Initiate the tile grid
        grid = Korean.getPlatformInfo(midlet).createTile();

        // Platform-specific tweaks
        if (Korean.getPlatformInfo(midlet).isNokia) {
            // The select command duplicates FIRE on Nokia devices; elsewhere only the leave
            // command is added.
            addCommand(selectCommand);
        }
        addCommand(leaveCommand);
    }

    /**
     * The current panel's items come first, so the background choice always ends the form.
     */
    final void addItems(Form form) {
        currentPanel.addItems(form);
        form.append(backgroundChoice);
    }

    /**
     * Panels load themselves first; then the record stored under this class name supplies
     * plainBackground.
     */
    final void loadSettings() {
        // Load panels
        Enumeration elements = panels.elements();
        while (elements.hasMoreElements()) {
            ScreenPanel panel = (ScreenPanel) elements.nextElement();
            panel.load();
        }

        // Load screen preferences
        byte[] data = Korean.getStorage(owner).loadRecord(
            getClass().getName());
        // No record, as on a first run, falls back to resetSettings, which resets every panel that
        // just loaded.
        if (data != null) {
            // A read failure leaves plainBackground at its previous value.
            try {
                ByteArrayInputStream byteStream = new ByteArrayInputStream(
                    data);
                DataInputStream inputStream = new DataInputStream(byteStream);
                plainBackground = inputStream.readBoolean();
                inputStream.close();
                byteStream.close();
            } catch (IOException e) {
            }
        } else {
            resetSettings();
        }
    }

    /**
     * Mirrors loadSettings: each panel saves itself, then a one-boolean record is written under
     * the same class-name key.
     */
    final void saveSettings() {
        // Save panels
        Enumeration elements = panels.elements();
        while (elements.hasMoreElements()) {
            ScreenPanel panel = (ScreenPanel) elements.nextElement();
            panel.save();
        }

        // Save screen preferences
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream outputStream = new DataOutputStream(byteStream);
            outputStream.writeBoolean(plainBackground);
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // written byte; an IOException skips the save without notice.
            outputStream.close();
            byteStream.close();
            Korean.getStorage(owner).saveRecord(getClass().getName(),
                byteStream.toByteArray());
        } catch (IOException e) {
        }
    }

    /**
     * Pushes field values into the form controls; readSettings goes the other way, from controls
     * back into fields.
     */
    final void applySettings() {
        // Apply panels
        Enumeration elements = panels.elements();
        while (elements.hasMoreElements()) {
            ScreenPanel panel = (ScreenPanel) elements.nextElement();
            panel.apply();
        }

        // Apply screen preferences
        backgroundChoice.setSelectedIndex(0, plainBackground);
    }

    final void readSettings() {
        // Read panels
        Enumeration elements = panels.elements();
        while (elements.hasMoreElements()) {
            ScreenPanel panel = (ScreenPanel) elements.nextElement();
            panel.read();
        }

        // Read screen preferences
        plainBackground = backgroundChoice.isSelected(0);
    }

    /**
     * Clears the flag but not the choice group, so applySettings must follow before the form shows
     * the reset value.
     */
    final void resetSettings() {
        // Reset panels
        Enumeration elements = panels.elements();
        while (elements.hasMoreElements()) {
            ScreenPanel panel = (ScreenPanel) elements.nextElement();
            panel.reset();
        }

        // Reset screen preferences
        plainBackground = false;
    }

    /**
     * Precondition: currentPanel implements GameListener, or the cast below throws
     * ClassCastException. A fresh timer is created for each game and cancelled in endGame.
     */
    final void startGame() {
        // Show game canvas and start animation timer
        timer = new Timer();
        ticks = 0;

        // Randomize focus
        Random random = new Random();
        // nextInt(n) yields 0 to n-1, so focus lands on a valid tile and both counts must be
        // positive.
        grid.setColumn(random.nextInt(columnCount));
        grid.setRow(random.nextInt(rowCount));

        // The listener is set before newGame so it is in place when the new game starts.
        GameController.getInstance().setListener((GameListener) currentPanel);
        GameController.getInstance().newGame();

        Korean.getDisplay(owner).setCurrent(currentPanel.getScreen());
    }

    /**
     * Requires a prior startGame, since timer is cancelled without a null check. A null goodbye
     * returns straight to the main menu; otherwise the alert shows first and the menu follows when
     * it is dismissed.
     */
    final void endGame(Alert goodbye) {
        // Stop animation timer
        GameController.getInstance().dispose();
        timer.cancel();
        timer = null;

        // Show main menu
        if (goodbye == null) {
            Korean.getDisplay(owner).setCurrent(Korean.getMainMenu(owner));
        } else {
            Korean.getDisplay(owner).setCurrent(goodbye,
                Korean.getMainMenu(owner));
        }
    }

    /**
     * Recomputes layout and background every time the canvas becomes visible, not only when its
     * size changes.
     */
    protected final void showNotify() {
        sizeChanged(getWidth(), getHeight());
    }

    protected final void sizeChanged(int w, int h) {
        // Lay out the tiles at a 5:8 width-to-height ratio, the rest is margin
        grid.gap = 3 + Math.min(w, h) / 60;
        grid.tileWidth = w / grid.columns - grid.gap;
        grid.tileHeight = h / grid.rows - grid.gap;
        int excess;
        // Positive excess means tiles are wider than 5:8 and width is trimmed, else height. With 4
        // columns, 3 rows on 240x320: tiles 53x99, excess -71, marginY 42, final tiles 53x85.
        if ((excess = 8 * grid.tileWidth - 5 * grid.tileHeight) > 0) {
            grid.marginX = excess * grid.columns / 8;
            grid.marginY = 0;
        } else {
            grid.marginX = 0;
            grid.marginY = -excess * grid.rows / 5;
        }
        // This second pass subtracts the margin from the available size, so only the trimmed axis
        // shrinks.
        grid.tileWidth = (w - grid.marginX) / grid.columns - grid.gap;
        grid.tileHeight = (h - grid.marginY) / grid.rows - grid.gap;
        // Arc and symbol box derive from tile size; for a 53x85 tile: arc 21, symbol 29x15, symbol
        // spacing 85 / 16 + 1 = 6.
        grid.cornerArc = 2 * grid.tileWidth / 5;
        grid.symbolWidth = 11 * grid.tileWidth / 20;
        grid.symbolHeight = 6 * grid.tileWidth / 20;
        grid.symbolSpacing = grid.tileHeight / 16 + 1;

        // Fill the background with the pattern, mirrored so copies join up
        try {
            // The blank image is created before the resource load, so if loading fails paint still
            // gets a non-null background without the pattern.
            grid.background = Image.createImage(w, h);
            Graphics graphics = grid.background.getGraphics();
            Image[][] images = new Image[2][2];
            images[0][0] = Image.createImage("/res/Images/Painter/korean.png");
            // Sprite transforms: none, mirror, mirror + rotate 180, rotate 180
            int[][] transforms = new int[2][2];
            transforms[0][0] = Sprite.TRANS_NONE;
            transforms[1][0] = Sprite.TRANS_MIRROR;
            transforms[0][1] = Sprite.TRANS_MIRROR_ROT180;
            transforms[1][1] = Sprite.TRANS_ROT180;
            // (w - 1) / imageWidth + 1 rounds up so a partial copy covers the far edge: a
            // 100-pixel image across 240 pixels gives 3 columns.
            for (int col = 0; col < (w - 1) / images[0][0].getWidth() + 1; col++) {
                for (int row = 0; row < (h - 1) / images[0][0].getHeight() + 1; row++) {
                    // Each transformed copy is built once and reused for every cell of the same
                    // parity; [0][0] already holds the loaded image, so TRANS_NONE is never
                    // applied.
                    if (images[col % 2][row % 2] == null) {
                        images[col % 2][row % 2] = Image.createImage(images[0][0], 0, 0,
                            images[0][0].getWidth(), images[0][0].getHeight(),
                            transforms[col % 2][row % 2]);
                    }
                    Image image = images[col % 2][row % 2];
                    graphics.drawImage(image, col * image.getWidth(),
                        row * image.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
            }
        } catch (IOException e) {
        }
        repaint();
    }

    protected final void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();

        // Background: red flash while blinking, else the pattern or a plain color
        if (blinkCount % 2 == 1) {
            g.setColor(0xff0000);
            g.fillRect(0, 0, width, height);
        } else if (grid.background != null
                && !Korean.getBoardCanvas(grid.midlet).plainBackground) {
            g.drawImage(grid.background, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(0xb2674a);
            g.fillRect(0, 0, width, height);
        }

        // i walks columnCount and sets the horizontal position, j walks rowCount and sets the
        // vertical one, indexing cells[i][j].
        for (int i = 0; i < columnCount; i++) {
            for (int j = 0; j < rowCount; j++) {
                Card card = GameController.getInstance().getBoard().cells[i][j];
                // Half the margin and gap go before the first tile, centering the grid: with
                // marginX 0, marginY 42 and gap 7, tile (i, j) starts at (3 + 60i, 24 + 92j).
                int x = (grid.marginX + grid.gap) / 2 + i * (grid.tileWidth + grid.gap);
                int y = (grid.marginY + grid.gap) / 2 + j * (grid.tileHeight + grid.gap);
                g.translate(x, y);

                // Raised tiles cast a shadow, selected or focused ones sit lower
                if (!card.selected && (i != grid.column || j != grid.row)) {
                    // Three outlines stepped 1 to 3 pixels out, darkest nearest the tile, form the
                    // shadow.
                    g.setColor(0x111111);
                    g.drawRoundRect(1, 1, grid.tileWidth, grid.tileHeight,
                        grid.cornerArc, grid.cornerArc);
                    g.setColor(0x444444);
                    g.drawRoundRect(2, 2, grid.tileWidth, grid.tileHeight,
                        grid.cornerArc, grid.cornerArc);
                    g.setColor(0x777777);
                    g.drawRoundRect(3, 3, grid.tileWidth, grid.tileHeight,
                        grid.cornerArc, grid.cornerArc);
                } else {
                    g.translate(2, 2);
                    g.setColor(0x444444);
                    g.drawRoundRect(1, 1, grid.tileWidth, grid.tileHeight,
                        grid.cornerArc, grid.cornerArc);
                }

                // Tile face; selected tiles flash while shaking
                if (shakeCount == 0) {
                    if (card.selected) {
                        g.setColor(0x777777);
                    } else if (i == grid.column && j == grid.row) {
                        g.setColor(0xbbbbbb);
                    } else {
                        g.setColor(0xffffff);
                    }
                } else if (card.selected && shakeCount % 2 == 1) {
                    g.setColor(0x777777);
                } else {
                    g.setColor(0xffffff);
                }
                g.fillRoundRect(0, 0, grid.tileWidth, grid.tileHeight,
                    grid.cornerArc, grid.cornerArc);
                g.setColor(0);
                g.drawRoundRect(0, 0, grid.tileWidth, grid.tileHeight,
                    grid.cornerArc, grid.cornerArc);

                int color = 0;
                int fill = 0;
                // Only the values 1, 2 and 4 are mapped; any other leaves color at 0, black.
                if (card.color == 1) {
                    color = 0xff0000;
                } else if (card.color == 2) {
                    color = 0x00ff00;
                } else if (card.color == 4) {
                    color = 0x0000ff;
                }
                if (card.shading == 1) {
                    fill = color;
                } else if (card.shading == 2) {
                    // Tinted shading ORs in light grey, so red 0xff0000 becomes 0xffbbbb; shading
                    // 4 fills white and any other value leaves fill black.
                    fill = color | 0xbbbbbb;
                } else if (card.shading == 4) {
                    fill = 0xffffff;
                }

                // Draw one, two or three symbols centered on the tile
                int offsetX = (grid.tileWidth - grid.symbolWidth) / 2;
                int offsetY = (grid.tileHeight - grid.symbolHeight) / 2;
                int spacing = (grid.symbolHeight + grid.symbolSpacing) / 2;
                g.translate(offsetX, offsetY);
                // The value 4 draws three symbols; each branch returns to the centered origin
                // before the translate back.
                if (card.count == 1) {
                    grid.drawSymbol(g, card.shape, color, fill);
                } else if (card.count == 2) {
                    g.translate(0, -spacing);
                    grid.drawSymbol(g, card.shape, color, fill);
                    g.translate(0, spacing * 2);
                    grid.drawSymbol(g, card.shape, color, fill);
                    g.translate(0, -spacing);
                } else if (card.count == 4) {
                    g.translate(0, spacing * -2);
                    grid.drawSymbol(g, card.shape, color, fill);
                    g.translate(0, spacing * 2);
                    grid.drawSymbol(g, card.shape, color, fill);
                    g.translate(0, spacing * 2);
                    grid.drawSymbol(g, card.shape, color, fill);
                    g.translate(0, spacing * -2);
                }
                g.translate(-offsetX, -offsetY);

                if (card.selected || i == grid.column && j == grid.row) {
                    g.translate(-2, -2);
                }
                // Every translate made for this tile is now undone, so the next tile starts from
                // the canvas origin.
                g.translate(-x, -y);
            }
        }
    }

    /**
     * Gate for all input handlers: true while the flag is set or either count is above zero.
     */
    private boolean isAnimating() {
        return (animating || shakeCount > 0 || blinkCount > 0);
    }

    protected final void pointerPressed(int x, int y) {
        if (isAnimating()) {
            return;
        }

        // Find the tile under the pointer
        for (int i = 0; i < columnCount; i++) {
            for (int j = 0; j < rowCount; j++) {
                int left = (grid.marginX + grid.gap) / 2 + i * (grid.tileWidth + grid.gap);
                int top = (grid.marginY + grid.gap) / 2 + j * (grid.tileHeight + grid.gap);
                boolean hit = left <= x && top <= y
                    && x <= left + grid.tileWidth && y <= top + grid.tileHeight;
                if (hit) {
                    // Focus is set directly, without setColumn and setRow, before the touched tile
                    // is selected.
                    grid.column = i;
                    grid.row = j;
                    GameController.getInstance().select(i, j);
                    break;
                }
            }
        }
    }

    protected final void keyPressed(int keyCode) {
        if (isAnimating()) {
            return;
        }

        // Moves are relative to the focus read before the switch; an IllegalArgumentException from
        // the switch skips the repaint and drops the key.
        try {
            int column = grid.column;
            int row = grid.row;
            switch (getGameAction(keyCode)) {
                case Canvas.UP:
                    grid.setRow(row - 1);
                    break;
                case Canvas.DOWN:
                    grid.setRow(row + 1);
                    break;
                case Canvas.LEFT:
                    grid.setColumn(column - 1);
                    break;
                case Canvas.RIGHT:
                    grid.setColumn(column + 1);
                    break;
                case Canvas.FIRE:
                    GameController.getInstance().select(column, row);
                    break;
            }
            repaint();
        } catch (IllegalArgumentException iae) {
        }
    }

    public final void itemStateChanged(Item item) {
        if (item == null) {
            currentPanel = (ScreenPanel) panels.get(((ChoiceGroup) null)
                .getString(((ChoiceGroup) null).getSelectedIndex()));
            Korean.getStorage(owner).refreshItems();
        }
    }

    /**
     * Select acts on the focused tile, the same as FIRE; leave ends the game with no alert.
     */
    public final void commandAction(Command command, Displayable screen) {
        if (isAnimating()) {
            return;
        }

        if (command == selectCommand) {
            GameController.getInstance().select(grid.column, grid.row);
        } else if (command == leaveCommand) {
            endGame(null);
        }
    }

    /**
     * These static accessors give panels and timer tasks access to private state.
     */
    static Hashtable getPanels(BoardCanvas boardCanvas) {
        return boardCanvas.panels;
    }

    static Korean getOwner(BoardCanvas boardCanvas) {
        return boardCanvas.owner;
    }

    static int getTicks(BoardCanvas boardCanvas) {
        return boardCanvas.ticks;
    }

    /**
     * Returns the value just assigned.
     */
    static boolean setAnimating(BoardCanvas boardCanvas, boolean animating) {
        return boardCanvas.animating = animating;
    }

    /**
     * Post-increment: returns the tick count from before this step.
     */
    static int incrementTicks(BoardCanvas boardCanvas) {
        return boardCanvas.ticks++;
    }

    static Timer getTimer(BoardCanvas boardCanvas) {
        return boardCanvas.timer;
    }

    /**
     * Each call builds a new task, whose constructor resets the shake count at once, before any
     * scheduling.
     */
    static TimerTask createShakeTask(BoardCanvas boardCanvas) {
        return new ShakeTask(boardCanvas);
    }

    /**
     * Each call builds a new task, whose constructor resets the blink count at once, before any
     * scheduling.
     */
    static TimerTask createBlinkTask(BoardCanvas boardCanvas) {
        return new BlinkTask(boardCanvas);
    }

    static int resetBlinkCount(BoardCanvas boardCanvas, int count) {
        boardCanvas.blinkCount = count;
        return count;
    }

    /**
     * Pre-decrement: returns the new count, so a task sees 0 on the step that ends its run.
     */
    static int decrementBlinkCount(BoardCanvas boardCanvas) {
        return --boardCanvas.blinkCount;
    }

    static int resetShakeCount(BoardCanvas boardCanvas, int count) {
        boardCanvas.shakeCount = count;
        return count;
    }

    static int decrementShakeCount(BoardCanvas boardCanvas) {
        return --boardCanvas.shakeCount;
    }

}
