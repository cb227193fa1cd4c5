/*
 * Opens the manual from the menu and checks its entry list and one page. A second test restarts
 * the MIDlet under a German locale and checks that labels are translated and that the Manual
 * button, with no manual in that language, brings up an alert. That test sets the locale back to
 * English and restarts again in finally, so later tests in the same JVM see English labels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** The manual and the translations, read from the resources of the device's language. */
public class ManualTest {

    @Test
    public void manualListsItsEntriesAndShowsTheirPages() throws InterruptedException {
        Phone.home();
        Phone.tapMenuButton(2);
        Phone.await("the manual", () -> Phone.current() instanceof List);
        List list = (List) Phone.current();
        assertEquals(3, list.size());
        assertEquals("Rules", list.getString(0));
        assertEquals("Options", list.getString(2));
        assertNotNull(list.getImage(2));

        // Entry 0 is chosen before Select, which opens that entry's page as a Form whose first
        // item holds the text.
        list.setSelectedIndex(0, true);
        Phone.press("Select");
        Phone.await("the page", () -> Phone.current() instanceof Form);
        String page = ((StringItem) ((Form) Phone.current()).get(0)).getText();
        assertTrue(page.startsWith("The board shows twelve cards."));
        assertTrue(page.endsWith("when the board holds no Set.\n"));
        // A numbered line with a single space is text, not a new entry.
        assertTrue(page.contains("of each kind:\n81 cards.\n"));

        // Each Back goes up one level: from the page to the list, then from the list to the menu.
        Phone.press("Back");
        Phone.await("the list", () -> Phone.current() == list);
        Phone.press("Back");
        Phone.await("the menu", () -> Phone.current() instanceof MainMenu);
    }

    @Test
    public void aGermanDeviceGetsGermanLabelsAndNoManual() throws InterruptedException {
        System.setProperty("microedition.locale", "de-DE");
        try {
            Phone.restart();
            assertNotNull(Phone.command("Beenden"));
            Phone.tapMenuButton(2);
            Phone.await("the alert", () -> Phone.current() instanceof Alert);
            assertEquals("Leider gibt es keine Anleitung in Ihrer Sprache!",
                ((Alert) Phone.current()).getString());
            // Phone.start returns the MIDlet already running, so this is the localizer of the
            // German restart.
            assertEquals("Gefunden: ", Korean.getLocalizer(Phone.start()).translate("You have found "));
        } finally {
            System.setProperty("microedition.locale", "en");
            Phone.restart();
        }
    }
}
