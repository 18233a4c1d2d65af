/*
 * Contract for a gravity sensor source: nullable readings, the position as a label, sensor
 * description, and registration for position-change events. The int constants copy GravityPosition
 * codes so callers can combine them into a mask for isPosition.
 */
package io.belvovan.dart.gravity;

import io.belvovan.dart.api.Dart;
import io.belvovan.dart.api.Token;
import io.belvovan.sting.motion.SensorAccuracy;

public interface GravityDart extends Dart<GravityData> {

    public static final String NAME = "gravity";

    /**
     * BACK is 1, SCREEN 2 and so on up to UNKNOWN 64, so BACK | SCREEN is 3.
     */
    public static final int BACK = GravityPosition.BACK.value();
    public static final int SCREEN = GravityPosition.SCREEN.value();
    public static final int UP_SIDE = GravityPosition.UP_SIDE.value();
    public static final int DOWN_SIDE = GravityPosition.DOWN_SIDE.value();
    public static final int LEFT_SIDE = GravityPosition.LEFT_SIDE.value();
    public static final int RIGHT_SIDE = GravityPosition.RIGHT_SIDE.value();
    public static final int UNKNOWN = GravityPosition.UNKNOWN.value();

    public Double x();

    public Double y();

    public Double z();

    public boolean isPosition(int mask);

    public String position();

    public String vendor();

    public String model();

    public Integer version();

    public SensorAccuracy accuracy();

    /**
     * period becomes the single filter value of the registration; listener is passed unchanged to
     * Tokens.register by GravityDartSkel.
     */
    public Token onPositionChanged(Integer period, Object listener);

}
