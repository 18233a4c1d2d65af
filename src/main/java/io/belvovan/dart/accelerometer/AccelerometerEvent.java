/*
 * Names the event kinds an accelerometer publishes, only acceleration detected here, with the
 * colon-separated label that publish sends onto the bus through toString. Codes and parsing follow
 * the same one-bit-per-constant scheme as the seed and filter enums.
 */
package io.belvovan.dart.accelerometer;

import io.belvovan.dart.lib.BitMask;

import java.util.EnumSet;

public enum AccelerometerEvent {

    ACCELERATION_DETECTED("accelerometer:acceleration:detected");

    private final int value;
    private final String label;

    /**
     * With one constant the only code is 1; a constant added after it would get 2.
     */
    private AccelerometerEvent(String label) {
        this.value = 1 << ordinal();
        this.label = label;
    }

    public int value() {
        return value;
    }


    public final boolean matches(int value) {
        return BitMask.matches(this.value, value);
    }

    public final boolean equals(String label) {
        return this.label.equalsIgnoreCase(label);
    }

    /**
     * publish in AccelerometerDartSkel relies on this returning the label rather than the constant
     * name.
     */
    public final String toString() {
        return label;
    }


    public static final EnumSet<AccelerometerEvent> parse(String ... labels) {
        EnumSet<AccelerometerEvent> res = EnumSet.noneOf(AccelerometerEvent.class);
        for(String label : labels) {
            for(AccelerometerEvent val : AccelerometerEvent.values()) {
                if (val.equals(label)) {
                    res.add(val);
                }
            }
        }
        return res;
    }

    public static final EnumSet<AccelerometerEvent> parse(int ... codes) {
        EnumSet<AccelerometerEvent> res = EnumSet.noneOf(AccelerometerEvent.class);
        for(int code : codes) {
            for(AccelerometerEvent val : AccelerometerEvent.values()) {
                if (val.matches(code)) {
                    res.add(val);
                }
            }
        }
        return res;
    }
}
