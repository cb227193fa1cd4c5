/*
 * MIDlet that builds the display, localizer, platform info, board canvas, settings form, main menu
 * and manual once and hands them out through static accessors. startApp loads saved settings and
 * shows the main menu; destroyApp ends a game left on the board canvas and then saves the
 * settings.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Korean extends MIDlet {

    private String title = "Set - Korean for Three!";
    private Image background;

    private Display display;
    private Localizer localizer;
    private DeviceLight platformInfo;
    private BoardCanvas boardCanvas;
    private SettingsForm storage;
    private MainMenu mainMenu;
    private ManualScreen manual;

    public Korean() {
        display = Display.getDisplay(this);
        localizer = new Localizer(this,
            System.getProperty("microedition.locale"));
        platformInfo = new DeviceLight(this,
            System.getProperty("microedition.platform"));
        // BoardCanvas reads the localizer and platform info in its constructor, so both must be
        // created before it.
        boardCanvas = new BoardCanvas(this);
        storage = new SettingsForm(this);
        mainMenu = new MainMenu(this);
        manual = new ManualScreen(this);
    }

    public void startApp() {
        // Load saved game settings.
        storage.loadSettings();
        // Start the main menu.
        display.setCurrent(mainMenu);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // End a game that is still showing.
        if (display.getCurrent() == boardCanvas) {
            boardCanvas.endGame(null);
        }
        // Save game settings.
        storage.saveSettings();
    }

    static Localizer getLocalizer(Korean midlet) {
        return midlet.localizer;
    }

    static BoardCanvas getBoardCanvas(Korean midlet) {
        return midlet.boardCanvas;
    }

    static SettingsForm getStorage(Korean midlet) {
        return midlet.storage;
    }

    static String getTitle(Korean midlet) {
        return midlet.title;
    }

    static Image getBackground(Korean midlet) {
        return midlet.background;
    }

    static DeviceLight getPlatformInfo(Korean midlet) {
        return midlet.platformInfo;
    }

    static Display getDisplay(Korean midlet) {
        return midlet.display;
    }

    static MainMenu getMainMenu(Korean midlet) {
        return midlet.mainMenu;
    }

    /**
     * Returns the stored image, so a caller can assign and use it in one expression.
     */
    static Image setBackground(Korean midlet, Image background) {
        return midlet.background = background;
    }

    static ManualScreen getManual(Korean midlet) {
        return midlet.manual;
    }
}
