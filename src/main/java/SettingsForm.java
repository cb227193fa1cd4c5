/*
 * Settings screen that combines the board canvas's own form items with a backlight gauge, plus
 * static helpers that keep each settings blob as record 1 of a record store named after the class
 * that owns it. Loading, saving, applying and resetting each delegate to the board canvas first
 * and then handle the DeviceLight level. Confirm copies form values into the settings, Restore
 * copies the current settings back into the form, and Default resets them to defaults before
 * copying them into the form.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Form for editing and storing settings.
 */
final class SettingsForm extends Form implements CommandListener {
    private Command confirmCommand;

    private Command dismissCommand;

    private Command restoreCommand;

    private Command defaultCommand;

    /**
     * Backreference to main <CODE>Korean</CODE> instance.
     */
    private final Korean korean;

    /**
     * Constructor.
     */
    SettingsForm(Korean korean) {
        super(Korean.getTitle(korean));
        this.korean = korean;

        confirmCommand = new Command(Korean.getLocalizer(this.korean).translate("Confirm"), Command.OK, 1);
        dismissCommand = new Command(Korean.getLocalizer(this.korean).translate("Dismiss"), Command.CANCEL, 1);
        restoreCommand = new Command(Korean.getLocalizer(this.korean).translate("Restore"), Command.ITEM, 1);
        defaultCommand = new Command(Korean.getLocalizer(this.korean).translate("Default"), Command.ITEM, 2);

        // The constructor starts from default values. The form items only receive those values
        // once applySettings runs.
        resetDefaults();
        refreshItems();

        this.addCommand(confirmCommand);
        this.addCommand(dismissCommand);
        this.addCommand(restoreCommand);
        this.addCommand(defaultCommand);

        this.setCommandListener(this);
    }

    /**
     * Clears form contents and applies new items.
     */
    final void refreshItems() {
        deleteAll();
        this.append(new StringItem(null, Korean.getLocalizer(korean).translate("For description of each option consult the integrated manual.")));
        Korean.getBoardCanvas(korean).addItems(this);
        final DeviceLight platform = Korean.getPlatformInfo(korean);
        // The gauge appears only when light control exists, and load, save, apply and confirm use
        // the same check before touching the level.
        if (platform.hasLightControl()) {
            this.append(platform.lightGauge);
        }
    }

    /**
     * Returns contents of the specified record.
     *
     * @param name record name
     * @return byte array for record content
     */
    static byte[] loadRecord(String name) {
        byte[] buffer = null;
        RecordStore store = null;
        try {
            // The store is created if missing. A fresh store has no record 1, so getRecord throws,
            // the store is closed and null is returned, which callers treat as no saved data.
            store = RecordStore.openRecordStore(name, true);
            try {
                buffer = store.getRecord(1);
            } finally {
                // The finally block closes the store even when getRecord throws.
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
        }
        return buffer;
    }

    /**
     * Replaces contents of the specified record.
     *
     * @param name record name
     * @param data new record content
     */
    static void saveRecord(String name, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            // The first save to a fresh store adds a record, which RMS numbers 1. Later saves
            // overwrite that record.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    /**
     * Reads settings from last session.
     */
    final void loadSettings() {
        Korean.getBoardCanvas(korean).loadSettings();
        final DeviceLight platform = Korean.getPlatformInfo(korean);
        // The backlight record is named after the DeviceLight class, separate from the board
        // canvas's records.
        final byte[] data = loadRecord(platform.getClass().getName());
        if (data != null) {
            try {
                final ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
                final DataInputStream dataInput = new DataInputStream(byteInput);
                // Without light control the saved blob is empty and nothing is read. If light
                // control is present but the blob is empty, readInt throws EOFException, which is
                // caught here, and the level stays as it was.
                if (platform.hasLightControl()) {
                    platform.setLightLevel(dataInput.readInt());
                }
                dataInput.close();
                byteInput.close();
            } catch (IOException e) {
            }
        } else {
            // With no saved record, the level becomes 100, but only if light control exists.
            platform.restoreBrightness();
        }
    }

    /**
     * Saves settings for next session.
     */
    final void saveSettings() {
        Korean.getBoardCanvas(korean).saveSettings();
        final DeviceLight platform = Korean.getPlatformInfo(korean);
        try {
            final ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            final DataOutputStream dataOutput = new DataOutputStream(byteOutput);
            if (platform.hasLightControl()) {
                // Without light control an empty blob is still saved under the record name.
                dataOutput.writeInt(platform.lightLevel);
            }
            dataOutput.close();
            byteOutput.close();
            saveRecord(platform.getClass().getName(), byteOutput.toByteArray());
        } catch (IOException e) {
        }
    }

    final void applySettings() {
        Korean.getBoardCanvas(korean).applySettings();
        final DeviceLight platform = Korean.getPlatformInfo(korean);
        if (platform.hasLightControl()) {
            // The gauge was built with a range of 0 to 100, which is the range restoreBrightness
            // and the confirmed gauge value keep the level in.
            platform.lightGauge.setValue(platform.lightLevel);
        }
    }

    private void resetDefaults() {
        Korean.getBoardCanvas(korean).resetSettings();
        Korean.getPlatformInfo(korean).restoreBrightness();
    }

    public final void commandAction(Command command, Displayable source) {
        if (command == confirmCommand) {
            Korean.getBoardCanvas(korean).readSettings();
            final DeviceLight platform = Korean.getPlatformInfo(korean);
            if (platform.hasLightControl()) {
                // setLightLevel stores the gauge value and, on handsets with DeviceControl and no
                // mmpp backlight, also applies it to the display.
                platform.setLightLevel(platform.lightGauge.getValue());
            }
            Korean.getDisplay(korean).setCurrent(Korean.getMainMenu(korean));
        } else if (command == dismissCommand) {
            Korean.getDisplay(korean).setCurrent(Korean.getMainMenu(korean));
        } else if (command == restoreCommand) {
            // Copying the current settings back into the form discards any edits that have not
            // been confirmed.
            applySettings();
        } else if (command == defaultCommand) {
            // The defaults replace the in-memory settings right away, before they are copied into
            // the form.
            resetDefaults();
            applySettings();
        }
    }
}
