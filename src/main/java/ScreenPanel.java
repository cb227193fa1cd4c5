/*
 * Base for settings panels: each registers itself under getName in the board canvas's panel table
 * when constructed, and BoardCanvas then forwards load, save, apply, read and reset to every
 * registered panel.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

abstract class ScreenPanel {

    ScreenPanel(BoardCanvas boardCanvas) {
        BoardCanvas.getPanels(boardCanvas).put(getName(), this);
    }

    abstract Displayable getScreen();

    abstract void addItems(Form form);

    abstract void load();

    abstract void save();

    abstract void apply();

    abstract void read();

    abstract void reset();

    abstract String getName();

}
