/*
 * Edits the options form through its labelled items and checks what each soft key does with the
 * values. Confirm applies and keeps them, Dismiss drops them, Restore refills the last confirmed
 * values and Default refills the defaults. Items are looked up in the form that openOptions
 * stores, so openOptions must run before fill or assertForm. The MIDlet lives for the whole test
 * JVM, so every test ends by confirming the defaults.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

/** The options form, the settings it keeps, the display light and Exit. */
public class OptionsTest {

    private Form form;

    private Form openOptions() throws InterruptedException {
        Phone.home();
        Phone.tapMenuButton(1);
        Phone.await("the options", () -> Phone.current() instanceof SettingsForm);
        return form = (Form) Phone.current();
    }

    private Item item(String label) {
        for (int i = 0; i < form.size(); i++) {
            if (label.equals(form.get(i).getLabel())) {
                return form.get(i);
            }
        }
        throw new AssertionError("no item " + label);
    }

    private void fill(int titleBar, String hintTimeout, boolean plain, int light) {
        ((ChoiceGroup) item("Title bar:")).setSelectedIndex(titleBar, true);
        ((TextField) item("Hint timeout (in ms):")).setString(hintTimeout);
        ((ChoiceGroup) item("Background:")).setSelectedIndex(0, plain);
        ((Gauge) item("Display light:")).setValue(light);
    }

    private void assertForm(int titleBar, String hintTimeout, boolean plain, int light) {
        assertEquals(titleBar, ((ChoiceGroup) item("Title bar:")).getSelectedIndex());
        assertEquals(hintTimeout, ((TextField) item("Hint timeout (in ms):")).getString());
        assertEquals(plain, ((ChoiceGroup) item("Background:")).isSelected(0));
        assertEquals(light, ((Gauge) item("Display light:")).getValue());
    }

    private void confirm() throws InterruptedException {
        Phone.press("Confirm");
        Phone.await("the menu", () -> Phone.current() instanceof MainMenu);
    }

    private BoardCanvas enterGame() throws InterruptedException {
        Phone.tapMenuButton(0);
        Phone.await("the board", () -> Phone.current() instanceof BoardCanvas);
        return (BoardCanvas) Phone.current();
    }

    @After
    public void restoreDefaults() throws InterruptedException {
        openOptions();
        Phone.press("Default");
        confirm();
    }

    @Test
    public void confirmAppliesTheFormsValues() throws InterruptedException {
        openOptions();
        // The defaults read back as title bar choice 1, 300 ms, the first Background choice off
        // and light 100.
        assertForm(1, "300", false, 100);
        fill(0, "0", true, 40);
        // On Confirm, the light level is handed to DeviceControl, whose printout is captured here.
        assertTrue(Phone.printed(this::confirm).contains("set to 40"));

        BoardCanvas canvas = enterGame();
        // Title bar choice 0 shows the sets found, and a hint timeout of 0 leaves the board
        // without a Hint command.
        assertEquals("You have found 0 Sets.", canvas.getTitle());
        assertNull(Phone.command("Hint"));
        // The corner no longer shows the colour that the default background paints.
        assertEquals(11691850, Phone.pixel(canvas, 0, 0));
    }

    @Test
    public void dismissLeavesTheSettings() throws InterruptedException {
        openOptions();
        fill(2, "5", true, 10);
        Phone.press("Dismiss");
        Phone.await("the menu", () -> Phone.current() instanceof MainMenu);
        openOptions();
        assertForm(1, "300", false, 100);
    }

    @Test
    public void restoreAndDefaultRefillTheForm() throws InterruptedException {
        openOptions();
        fill(2, "700", true, 30);
        confirm();
        openOptions();
        fill(0, "1", false, 90);
        Phone.press("Restore");
        // Restore brings back the last confirmed values and Default the built-in ones, and neither
        // confirms them.
        assertForm(2, "700", true, 30);
        Phone.press("Default");
        assertForm(1, "300", false, 100);
    }

    @Test
    public void exitSavesTheSettingsForTheNextStart() throws InterruptedException {
        openOptions();
        fill(2, "900", true, 55);
        confirm();
        // The saved light level is applied again at start. The emulator's in-memory record store
        // survives the restart because the same emulator is reused.
        assertTrue(Phone.printed(Phone::restart).contains("set to 55"));
        openOptions();
        assertForm(2, "900", true, 55);
        // Title bar choice 2 shows the cards left, which is 69 after the deal.
        assertTrue(enterGame().getTitle().startsWith("Cards: 69    Sets: "));
    }
}
