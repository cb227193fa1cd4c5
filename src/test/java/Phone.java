import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Test helper: starts the MIDlet Korean once per test JVM in MicroEmulator's headless host and
 * drives its screens the way a phone does.
 */
final class Phone {

    private static Korean midlet;

    private Phone() {
    }

    static synchronized Korean start() throws InterruptedException {
        if (midlet == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Korean"});
            midlet = (Korean) MIDletBridge.getCurrentMIDlet();
            await("the menu", () -> current() == Korean.getMainMenu(midlet));
        }
        return midlet;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static Displayable current() {
        return Korean.getDisplay(midlet).getCurrent();
    }

    /** Presses the soft key of the current screen's command with the given label. */
    static void press(String label) {
        Command command = command(label);
        if (command == null) {
            throw new AssertionError("no command " + label + " on " + current());
        }
        display().commandAction(command, current());
    }

    /** Returns the current screen's command with the given label, or null. */
    static Command command(String label) {
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label)) {
                return command;
            }
        }
        return null;
    }

    /** Ends whatever shows, a game included, and waits for the menu. */
    static void home() throws InterruptedException {
        start();
        if (current() instanceof BoardCanvas) {
            press("Leave");
        } else if (current() != Korean.getMainMenu(midlet)) {
            Korean.getDisplay(midlet).setCurrent(Korean.getMainMenu(midlet));
        }
        await("the menu", () -> current() == Korean.getMainMenu(midlet));
    }

    /** Exits the MIDlet with its Exit command and starts it again in the same emulator. */
    static Korean restart() throws InterruptedException {
        home();
        press(Korean.getLocalizer(midlet).translate("Exit"));
        await("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        await("the new MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof Korean);
        midlet = (Korean) MIDletBridge.getCurrentMIDlet();
        await("the menu", () -> current() == Korean.getMainMenu(midlet));
        return midlet;
    }

    /** Taps the menu button at the given place: 0 Enter, 1 Options, 2 Manual. */
    static void tapMenuButton(int index) {
        Form menu = Korean.getMainMenu(midlet);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.get(i) instanceof MenuButton && index-- == 0) {
                ((MenuButton) menu.get(i)).pointerPressed(1, 1);
                return;
            }
        }
        throw new AssertionError("no menu button");
    }

    /** Returns what the action prints to System.out. */
    static String printed(Action action) throws InterruptedException {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    /** Returns the colour of the given pixel of the screen as it paints. */
    static int pixel(BoardCanvas canvas, int x, int y) {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** Waits up to five seconds for the condition. */
    static void await(String what, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    interface Condition {
        boolean holds();
    }

    interface Action {
        void run() throws InterruptedException;
    }
}
