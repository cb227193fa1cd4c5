/*
 * Checks the main menu the MIDlet shows at start, and how DeviceLight's platform flags decide
 * whether it uses menu buttons. Two helpers read a form: one joins the texts of its StringItems,
 * each followed by '|', and one counts its items of a given class. The second test changes the
 * flags of the running MIDlet's platform info. It resets them in finally to the values the
 * emulator gives, so later tests still find menu buttons.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Start and platform detection. */
public class StartTest {

    private static String texts(Form form) {
        StringBuffer texts = new StringBuffer();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) {
                texts.append(((StringItem) form.get(i)).getText()).append('|');
            }
        }
        return texts.toString();
    }

    private static int count(Form form, Class type) {
        int count = 0;
        for (int i = 0; i < form.size(); i++) {
            if (type.isInstance(form.get(i))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void startShowsTheMainMenu() throws InterruptedException {
        Phone.home();
        Form menu = (Form) Phone.current();
        assertTrue(menu instanceof MainMenu);
        // The menu opens with an image item, followed by two text items and the three buttons.
        assertNotNull(((ImageItem) menu.get(0)).getImage());
        assertEquals("Copyright \u00a9 Jonas Weber\n|2009 - 2011\n|", texts(menu));
        assertEquals(3, count(menu, MenuButton.class));
        assertNotNull(Phone.command("Exit"));
    }

    @Test
    public void platformChoosesTheMenuButtons() throws InterruptedException {
        Korean midlet = Phone.start();
        assertFalse(new DeviceLight(midlet, "SonyEricssonK800i").isNokia);
        DeviceLight s60 = new DeviceLight(midlet, "SonyEricssonP1i/S60");
        assertTrue(s60.isS60);
        // DeviceControl is present, so any other platform counts as Nokia.
        assertTrue(new DeviceLight(midlet, "MicroEmulator-2.0").isNokia);

        DeviceLight platform = Korean.getPlatformInfo(midlet);
        platform.isNokia = false;
        platform.isS60 = true;
        try {
            // A menu built while the flags say S60 and not Nokia has no MenuButtons and lists its
            // three entries as text instead.
            Form menu = new MainMenu(midlet);
            assertEquals(0, count(menu, MenuButton.class));
            assertTrue(texts(menu).endsWith("|Enter|Options|Manual|"));
        } finally {
            platform.isNokia = true;
            platform.isS60 = false;
        }
    }
}
