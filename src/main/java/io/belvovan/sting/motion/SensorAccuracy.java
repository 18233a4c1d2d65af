package io.belvovan.sting.motion;

import android.hardware.SensorManager;
import android.os.Build;

import io.belvovan.JSDoc;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains the different accuracy possibilities of sensor data.
 */
@JSDoc
public enum SensorAccuracy {
    /**
     * Used when we can't retrieve data from the sensor.
     */
    UNRELIABLE("UNRELIABLE"),
    /**
     * Used when we got low accuracy from incoming data.
     */
    LOW("LOW"),
    /**
     * Used when data were retrieved with a medium accuracy.
     */
    MEDIUM("MEDIUM"),
    /**
     * Used if the sensor perform a high accuracy.
     */
    HIGH("HIGH");

    /**
     * Returned by toString(), so it is the text exposed for each constant.
     */
    private final String label;

    SensorAccuracy(String label) {
        this.label = label;
    }

    /**
     * {@inheritDoc}
     *
     * @see Enum#toString()
     */
    @SuppressWarnings("NullableProblems")
    @Override
    public final String toString() {
        return this.label;
    }

    /**
     * Retrieves a mapping to link Android SensorManager Accuracy with SensorAccuracy constants.
     *
     * @return the android constant to sensoristing SensorAccuracy mapping.
     * @see SensorAccuracy
     */
    static Map<Integer, SensorAccuracy> accuracyMapping() {
        // A new map is built on every call; lookups of codes not in the map return null.
        Map<Integer, SensorAccuracy> accuracyMapping = new HashMap<>();
        accuracyMapping.put(SensorManager.SENSOR_STATUS_ACCURACY_HIGH, SensorAccuracy.HIGH);
        accuracyMapping.put(SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM, SensorAccuracy.MEDIUM);
        accuracyMapping.put(SensorManager.SENSOR_STATUS_ACCURACY_LOW, SensorAccuracy.LOW);
        accuracyMapping.put(SensorManager.SENSOR_STATUS_UNRELIABLE, SensorAccuracy.UNRELIABLE);
        // SENSOR_STATUS_NO_CONTACT exists only from this API level, so it is added only there and
        // read as UNRELIABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            //noinspection deprecation
            accuracyMapping.put(SensorManager.SENSOR_STATUS_NO_CONTACT, SensorAccuracy.UNRELIABLE);
        }
        return accuracyMapping;
    }
}
