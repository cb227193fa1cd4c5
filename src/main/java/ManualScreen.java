/*
 * Shows the manual as an IMPLICIT list of headed entries, each with an optional image. A
 * background thread parses korean.txt from the localized resources into the list items and a table
 * of page texts keyed by heading. Selecting an entry opens a form with that page's text. The
 * shared Back command returns from a page to the list, and from the list to the main menu. The
 * pages table's lock is held for the whole parse, so hasPages waits until parsing ends once it has
 * begun.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

final class ManualScreen extends List implements Runnable, CommandListener {
    private Command selectCommand;

    private Command backCommand;

    private Hashtable pages;

    /**
     * Backreference to main <CODE>Korean</CODE> instance.
     */
    private final Korean korean;

    /**
     * Prepares language-specific manual.
     */
    ManualScreen(Korean korean) {
        super(Korean.getTitle(korean), List.IMPLICIT);
        this.korean = korean;

        selectCommand = new Command(Korean.getLocalizer(this.korean).translate("Select"), Command.OK, 1);
        backCommand = new Command(Korean.getLocalizer(this.korean).translate("Back"), Command.BACK, 1);
        pages = new Hashtable();

        this.addCommand(selectCommand);
        this.addCommand(backCommand);
        setCommandListener(this);
        // Making selectCommand the select command means pressing the select key on an entry fires
        // the same command as the menu item.
        setSelectCommand(selectCommand);

        // Parsing runs on its own thread, so the constructor returns before the resource is read.
        // A hasPages call made before the thread takes the lock sees an empty table.
        final Thread parser = new Thread(this);
        parser.start();
    }

    /**
     * Reads manual pages and index images from the localized resource file.
     * <P>
     * A line starting with a page number followed by a space, the entry
     * heading, another space and an image file name opens a new entry;
     * all other lines form the text of the current entry.
     */
    public final void run() {
        try {
            synchronized (pages) {
                final String data = Korean.getLocalizer(this.korean).readResource("korean.txt");

                Image image = null;
                String line = null;
                String entry = null;
                final StringBuffer buffer = new StringBuffer();

                int start = 0;
                int index = data.indexOf('\n');
                int space = 0;
                int end = 0;
                while (index != -1) {
                    line = data.substring(start, index);
                    try {
                        // A heading needs two spaces and a numeric first token. For example, "3
                        // Rules rules.png" gives space 1, end 7, heading "Rules" and image
                        // "rules.png". A non-numeric first token throws NumberFormatException, and
                        // the line is kept as text.
                        if ((space = line.indexOf(' ')) != -1 && (end = line.indexOf(' ', space + 1)) != -1) {
                            // only lines starting with a page number open a new entry
                            Integer.parseInt(line.substring(0, space));
                            // This stores the text gathered for the previous heading before the
                            // new one starts. Before the first heading the entry is null, so
                            // nothing is stored, the buffer is not cleared, and earlier lines end
                            // up at the start of the first page.
                            storePage(entry, buffer);
                            entry = line.substring(space + 1, end);
                            try {
                                // The image name is everything after the second space.
                                image = Image.createImage(new StringBuffer().append("/res/Images/Manual/").append(line.substring(end + 1)).toString());
                                this.append(entry, image);
                            } catch (IOException e) {
                                // When the image cannot be loaded, the entry still appears, just
                                // without an icon.
                                this.append(entry, null);
                            }
                        } else {
                            buffer.append(line).append('\n');
                        }
                    } catch (NumberFormatException e) {
                        buffer.append(line).append('\n');
                    }

                    start = index + 1;
                    index = data.indexOf('\n', start);
                }
                storePage(entry, buffer);
            }
        } catch (IOException e) {
        }
    }

    private void storePage(String entry, StringBuffer buffer) {
        if (entry != null) {
            pages.put(entry, buffer.toString());
            // Clearing the buffer starts the next entry's text empty.
            buffer.setLength(0);
        }
    }

    /**
     * Returns true if an online help is available for current language.
     *
     * @return <CODE>true</CODE> if manual is present
     */
    final boolean hasPages() {
        synchronized (pages) {
            return !pages.isEmpty();
        }
    }

    public final void commandAction(Command command, Displayable source) {
        if (command == selectCommand) {
            final Form helpForm = new Form(Korean.getTitle(korean));
            helpForm.addCommand(backCommand);
            helpForm.setCommandListener(this);
            // Pages are looked up by the selected item's text. With two entries of the same
            // heading, the later page replaces the earlier one in the table, and both items show
            // it.
            helpForm.append(new StringItem(null, (String) pages.get(this.getString(this.getSelectedIndex()))));
            Korean.getDisplay(korean).setCurrent(helpForm);
        } else if (command == backCommand) {
            // The list and the help form share backCommand, so the source tells which screen Back
            // was pressed on.
            if (source == this) {
                Korean.getDisplay(korean).setCurrent(Korean.getMainMenu(korean));
            } else {
                Korean.getDisplay(korean).setCurrent(this);
            }
        }
    }
}
