import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Gauge;

/**
 * Processes backlight control for several mobile phones.
 */
final class DeviceLight {
    private boolean hasDeviceControl;

    private boolean hasBacklight;

    boolean isNokia;

    boolean isS60;

    private boolean isSonyEricsson;

    private boolean hasMotorolaLighting;

    /**
     * Contains backlight intensity level.
     */
    int lightLevel;

    /**
     * Gauge for backlight grading.
     */
    Gauge lightGauge;

    /**
     * Backreference to main <CODE>Korean</CODE> instance.
     */
    final Korean korean;

    /**
     * Checks which platform API extensions are supported by the handset.
     */
    DeviceLight(Korean korean, String platform) {
        this.korean = korean;
        hasDeviceControl = false;
        this.isS60 = false;
        hasBacklight = false;
        isSonyEricsson = false;
        isNokia = false;
        hasMotorolaLighting = false;

        // Interactive gauge from 0 to 100, starting at 100, on the same scale as lightLevel.
        lightGauge = new Gauge(Korean.getLocalizer(this.korean).translate("Display light:"), true, 100, 100);

        // Nokia DeviceControl
        try {
            // setLightLevel calls DeviceControl only when this probe found the class.
            Class.forName("com.nokia.mid.ui.DeviceControl");
            hasDeviceControl = true;
        } catch (ClassNotFoundException e) {
            hasDeviceControl = false;
        }

        // platform must not be null. A string naming both vendors counts as Sony Ericsson only.
        if (platform.indexOf("SonyEricsson") != -1) {
            isSonyEricsson = true;
        } else if (platform.indexOf("Nokia") != -1) {
            isNokia = true;
        }

        // Symbian
        if (platform.indexOf("S60") != -1) {
            isS60 = true;
        }

        // Sony-Ericsson
        if (System.getProperty("com.sonyericsson.java.platform") != null) {
            isSonyEricsson = true;
        }

        // DeviceControl alone marks the handset as Nokia, unless Sony Ericsson was detected by
        // name or by system property.
        if (hasDeviceControl && !isSonyEricsson) {
            isNokia = true;
        }

        // Motorola lighting
        try {
            Class.forName("com.motorola.multimedia.Lighting");
            hasMotorolaLighting = true;
        } catch (ClassNotFoundException e) {
            hasMotorolaLighting = false;
        }

        // Samsung Vibration
        try {
            Class.forName("com.samsung.util.Vibration");
        } catch (ClassNotFoundException e) {
        }
        
        // mmpp backlight
        try {
            Class.forName("mmpp.media.BackLight");
            hasBacklight = true;
        } catch (ClassNotFoundException e) {
            hasBacklight = false;
        }
    }

    /**
     * Resets the backlight level to maximum if light control is available.
     */
    final void restoreBrightness() {
        // This only records the level; the light itself changes only through setLightLevel.
        if (hasLightControl()) {
            lightLevel = 100;
        }
    }

    /**
     * Creates tile instance.
     */
    final Tile createTile() {
        Tile tile;
        try {
            Class.forName("javax.microedition.m2g.ScalableImage");
            tile = new Tile(korean);
        } catch (ClassNotFoundException e) {
            tile = new Tile(korean);
        }
        return tile;
    }

    /**
     * Returns true, if backlight can be switched by software.
     *
     * @return true, if backlight can be switched on / off at all
     */
    final boolean hasLightControl() {
        // The light counts as controllable if any one of the three APIs was found.
        if (hasBacklight || hasDeviceControl || hasMotorolaLighting) {
            return true;
        }
        return false;
    }

    /**
     * Sets the backlight level.
     *
     * @param level new backlight level
     */
    final void setLightLevel(int level) {
        // When the mmpp backlight class exists, no device call is made here and only lightLevel is
        // stored.
        if (!hasBacklight) {
            if (hasDeviceControl) {
                // Nokia DeviceControl
                DeviceControl.setLights(0, level);
            }
        }
        lightLevel = level;
    }
}
