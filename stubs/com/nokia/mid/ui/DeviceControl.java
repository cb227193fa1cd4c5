package com.nokia.mid.ui;

/**
 * Stand-in for Nokia's device API, which no registry serves: the device itself is not rebuilt.
 * It keeps the backlight level it is given and prints it, as a phone would switch its light.
 */
public class DeviceControl {

    private static int lightLevel;

    public static void setLights(int num, int level) {
        lightLevel = level;
        System.out.println("DeviceControl: light " + num + " set to " + lightLevel);
    }
}
