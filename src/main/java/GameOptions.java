/*
 * Holds the singleplayer settings (which title bar mode to show and the hint timeout) and reacts
 * to game events on the board canvas. The settings move between the form items and the fields with
 * apply and read, and between the fields and the record store with load and save. On game start
 * the panel either schedules an ElapsedTimerTask each second or shows the found count once. The
 * titleDirty flag is shared with that task: updateFoundSetsTitle sets it so the timer stops
 * overwriting the title, and updateStatusTitle clears it so the timer resumes.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Implements the "Singleplayer" menu.
 */
final class GameOptions extends ScreenPanel
    implements CommandListener, GameListener {
    /**
     * Backreference to game canvas.
     */
    private final BoardCanvas game;

    /**
     * Command for requesting a hint.
     */
    private Command hintCommand;

    /**
     * Display options.
     */
    private ChoiceGroup optionsGroup;

    /**
     * Indicates whether only number of matches found shall be displayed.
     */
    private boolean showFoundSetsOnly;

    /**
     * Indicates whether elapsed time shall be displayed.
     */
    private boolean showElapsedTime;

    /**
     * Indicates whether number of Sets on board shall be displayed.
     */
    private boolean showSetsOnBoard;

    /**
     * Input field for the hint timeout (in milliseconds).
     */
    private TextField hintTimeoutField;

    /**
     * Hint timeout in milliseconds.
     */
    private int hintTimeoutMs;

    /**
     * Set while the title bar shows the number of matches found.
     */
    private boolean titleDirty;

    /**
     * Initializes game options.
     *
     * @param game <CODE>BoardCanvas</CODE> parent instance
     */
    GameOptions(BoardCanvas game) {
        super(game);
        this.game = game;
        hintCommand = new Command(Korean.getLocalizer(BoardCanvas.getOwner(this.game)).translate("Hint"), Command.BACK, 1);
        // EXCLUSIVE means exactly one mode is selected, so read sets exactly one of the three
        // flags to true.
        optionsGroup = new ChoiceGroup(Korean.getLocalizer(BoardCanvas.getOwner(this.game)).translate("Title bar:"), ChoiceGroup.EXCLUSIVE);
        optionsGroup.append(Korean.getLocalizer(BoardCanvas.getOwner(this.game)).translate("Show found Sets only"), null);
        optionsGroup.append(Korean.getLocalizer(BoardCanvas.getOwner(this.game)).translate("Show elapsed time"), null);
        optionsGroup.append(Korean.getLocalizer(BoardCanvas.getOwner(this.game)).translate("Show Sets on board"), null);

        // NUMERIC with a maximum size of 5 keeps the timeout to at most five characters, for
        // example 99999 ms.
        hintTimeoutField = new TextField(Korean.getLocalizer(BoardCanvas.getOwner(this.game)).translate("Hint timeout (in ms):"), null, 5, TextField.NUMERIC);
    }

    /**
     * Updates title bar to display the number of matches found.
     */
    private synchronized void updateFoundSetsTitle() {
        // Level 1 is the level started with start(1) throughout this class, so its matches count
        // is the one shown.
        Level level = GameController.getInstance().getLevel(1);
        final int matches = level.matches;
        game.setTitle(new StringBuffer().append(Korean.getLocalizer(BoardCanvas.getOwner(game)).translate("You have found ")).append(matches)
                      .append((matches == 1) ? Korean.getLocalizer(BoardCanvas.getOwner(game)).translate(" Set.") : Korean.getLocalizer(BoardCanvas.getOwner(game)).translate(" Sets.")).toString());
        titleDirty = true;
    }

    /**
     * Updates title bar to display elapsed time and number of Sets on board.
     */
    private void updateStatusTitle() {
        if (showElapsedTime) {
            // Ticks are seconds, because the elapsed task advances them once per 1000 ms. For
            // example, 3725 ticks give 62 total minutes, so 1 hour, 2 minutes and 5 seconds, shown
            // as "01:02:05".
            final int totalMinutes = BoardCanvas.getTicks(game) / 60;
            final int hours = totalMinutes / 60;
            final int minutes = totalMinutes % 60;
            final int seconds = BoardCanvas.getTicks(game) % 60;
            game.setTitle(new StringBuffer().append(Korean.getLocalizer(BoardCanvas.getOwner(this.game)).translate("Time elapsed: "))
                          .append(((hours >= 0) && (hours <= 9)) ? "0" : "").append(hours).append(":")
                          .append(((minutes >= 0) && (minutes <= 9)) ? "0" : "").append(minutes).append(":")
                          .append(((seconds >= 0) && (seconds <= 9)) ? "0" : "").append(seconds).toString());
        }
        // If both flags are set, this title replaces the time title because it is set second.
        if (showSetsOnBoard) {
            final CardStack stack = GameController.getInstance().getDeck();
            // The card figure is the deck count plus one. A value of 0 to 9 gets one leading
            // space, so 7 cards and 12 sets read "Cards:  7    Sets: 12".
            final int cards = stack.count + 1;
            final int sets = GameController.getInstance().getBoard().countSets();
            game.setTitle(new StringBuffer().append(Korean.getLocalizer(BoardCanvas.getOwner(this.game)).translate("Cards: "))
                          .append(((cards >= 0) && (cards <= 9)) ? " " : "").append(cards).append("    ")
                          .append(Korean.getLocalizer(BoardCanvas.getOwner(this.game)).translate("Sets: ")).append(((sets >= 0) && (sets <= 9)) ? " " : "").append(sets).toString());
        }
        // Clearing the flag here lets the elapsed timer update the title again after a found-count
        // title was shown.
        titleDirty = false;
    }

    /**
     * Returns menu screen for singleplayer game options.
     *
     * @return <CODE>BoardCanvas</CODE> parent instance
     */
    final Displayable getScreen() {
        Korean.getBoardCanvas(BoardCanvas.getOwner(this.game)).setCommandListener(this);
        return Korean.getBoardCanvas(BoardCanvas.getOwner(this.game));
    }

    /**
     * Adds menu items to form.
     *
     * @param form form to add items to
     */
    final void addItems(Form form) {
        form.append(optionsGroup);
        form.append(hintTimeoutField);
    }

    /**
     * Reads singleplayer settings from the record store.
     */
    final void load() {
        // The record store name is this class's name. Null means no saved record, and in that case
        // the defaults are used.
        final byte[] data = SettingsForm.loadRecord(this.getClass().getName());
        if (data != null) {
            try {
                final ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
                final DataInputStream dataInput = new DataInputStream(byteInput);
                // The read order must match the write order in save: three booleans, then the int
                // timeout.
                showFoundSetsOnly = dataInput.readBoolean();
                showElapsedTime = dataInput.readBoolean();
                showSetsOnBoard = dataInput.readBoolean();
                hintTimeoutMs = dataInput.readInt();
                dataInput.close();
                byteInput.close();
            } catch (IOException e) {
            }
        } else {
            reset();
        }
    }

    final void save() {
        try {
            final ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            final DataOutputStream dataOutput = new DataOutputStream(byteOutput);
            dataOutput.writeBoolean(showFoundSetsOnly);
            dataOutput.writeBoolean(showElapsedTime);
            dataOutput.writeBoolean(showSetsOnBoard);
            // The layout written here is read back field by field in load.
            dataOutput.writeInt(hintTimeoutMs);
            dataOutput.close();
            byteOutput.close();
            SettingsForm.saveRecord(this.getClass().getName(), byteOutput.toByteArray());
        } catch (IOException e) {
        }
    }

    /**
     * Applies loaded settings to menu.
     */
    final void apply() {
        // For an EXCLUSIVE group MIDP ignores a call with false, so only a call with true changes
        // the selection. If more than one flag is true, the last such call wins.
        optionsGroup.setSelectedIndex(0, showFoundSetsOnly);
        optionsGroup.setSelectedIndex(1, showElapsedTime);
        optionsGroup.setSelectedIndex(2, showSetsOnBoard);

        hintTimeoutField.setString(Integer.toString(hintTimeoutMs));
    }

    /**
     * Updates settings from menu.
     */
    final void read() {
        showFoundSetsOnly = optionsGroup.isSelected(0);
        showElapsedTime = optionsGroup.isSelected(1);
        showSetsOnBoard = optionsGroup.isSelected(2);

        // The field text is turned into the int timeout. A value of 0 or less means the hint
        // command is neither added nor removed.
        hintTimeoutMs = Integer.parseInt(hintTimeoutField.getString());
    }

    final void reset() {
        showFoundSetsOnly = false;
        // By default elapsed time is shown and the hint timeout is 300 ms.
        showElapsedTime = true;
        showSetsOnBoard = false;

        hintTimeoutMs = 300;
    }

    /**
     * Returns the key this panel is filed under; ScreenPanel calls it before the fields are set.
     */
    final String getName() {
        return "Singleplayer";
    }

    /**
     * Returns "Singleplayer" string.
     *
     * @return localized "Singleplayer" label from <CODE>Localizer</CODE>
     */
    final String getLocalizedName() {
        return Korean.getLocalizer(BoardCanvas.getOwner(this.game)).translate("Singleplayer");
    }

    public final void onGameStart() {
        // The same condition guards removal in onDispose, so the command is only removed when it
        // was added.
        if (hintTimeoutMs > 0) {
            game.addCommand(hintCommand);
        }
        game.setCommandListener(this);
        GameController.getInstance().halt(false);
        GameController.getInstance().addLevel("");
        GameController.getInstance().start(1);

        titleDirty = false;
        if (!showFoundSetsOnly) {
            // The task's constructor updates the title at once. After that it runs immediately and
            // then every 1000 ms, skipping the title while titleDirty is set but always advancing
            // the ticks.
            BoardCanvas.getTimer(game).schedule(new ElapsedTimerTask(this), 0L, 1000L);
        } else {
            // In found-only mode no timer is scheduled, so this title stays until the next
            // found-count update.
            updateFoundSetsTitle();
        }
    }

    public final void onDispose() {
        if (hintTimeoutMs > 0) {
            game.removeCommand(hintCommand);
        }
    }

    public final void onSelect(int result) {
        switch (result) {
        case 0:
            GameController.getInstance().start(1);
            break;
        case 1:
            // This sets titleDirty, so from here on a running elapsed timer leaves the found-count
            // title up until updateStatusTitle runs again.
            updateFoundSetsTitle();
            // The shake task repeats every 150 ms. The blink task below repeats every 75 ms.
            BoardCanvas.getTimer(game).schedule(BoardCanvas.createShakeTask(game), 0L, 150L);
            break;
        case 2:
            BoardCanvas.getTimer(game).schedule(BoardCanvas.createBlinkTask(game), 0L, 75L);
            break;
        }
        // Every result, including one not handled by the cases, ends with a repaint.
        game.repaint();
    }

    public final void onDealResult(int result) {
        switch (result) {
        case 0:
            GameController.getInstance().start(1);
            if (!showFoundSetsOnly) {
                // Besides refreshing the title, this clears titleDirty, so the elapsed timer
                // resumes updating after a found-count title.
                updateStatusTitle();
            }
            game.repaint();
            break;
        case 1:
            final Alert alert1 = new Alert(Korean.getTitle(BoardCanvas.getOwner(game)), Korean.getLocalizer(BoardCanvas.getOwner(game)).translate("No further cards on stack!"), Korean.getBackground(BoardCanvas.getOwner(game)), AlertType.CONFIRMATION);
            // FOREVER keeps each end-of-game alert up until the user dismisses it.
            alert1.setTimeout(Alert.FOREVER);
            game.endGame(alert1);
            break;
        case 2:
            final Alert alert2 = new Alert(Korean.getTitle(BoardCanvas.getOwner(game)), Korean.getLocalizer(BoardCanvas.getOwner(game)).translate("No further Sets on board!"), Korean.getBackground(BoardCanvas.getOwner(game)), AlertType.CONFIRMATION);
            alert2.setTimeout(Alert.FOREVER);
            game.endGame(alert2);
            break;
        }
    }

    public final void onReset() {
        GameController.getInstance().start(1);
        game.repaint();
    }

    public final void commandAction(Command command, Displayable source) {
        if (command == hintCommand) {
            // The HintTimerTask constructor shows the hint right away. The task's single run fires
            // after hintTimeoutMs and clears it again.
            BoardCanvas.getTimer(game).schedule(new HintTimerTask(this), hintTimeoutMs);
        } else {
            // Every command other than the hint command goes on to the board canvas's own handler.
            Korean.getBoardCanvas(BoardCanvas.getOwner(game)).commandAction(command, source);
        }
    }

    static void updateTitle(GameOptions go) {
        go.updateStatusTitle();
    }

    static boolean isTitleDirty(GameOptions go) {
        return go.titleDirty;
    }

    static BoardCanvas getGame(GameOptions go) {
        return go.game;
    }
}
