package com.dorvadex.xianRead.sensor;

/** The "shake to open" sensor of the ads, set by a ShakeSensorBean. */
public class ShakeSensor {

    /** Hears the shakes the sensor detects. */
    public interface ShakeListener {
    }
}
