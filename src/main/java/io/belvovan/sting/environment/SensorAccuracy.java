/*
 * Names four accuracy levels, each printed as its label, and maps Android sensor status codes onto
 * them for the listeners' onAccuracyChanged in the Stings.
 */
package io.belvovan.sting.environment;

import android.os.Build;

import io.belvovan.JSDoc;

import java.util.HashMap;
import java.util.Map;

@JSDoc
public enum SensorAccuracy {
    UNRELIABLE ("UNRELIABLE"),  // The sensor is unreliable
    LOW        ("LOW"),         // The sensor has low accuracy
    MEDIUM     ("MEDIUM"),      // The sensor has medium accuracy
    HIGH       ("HIGH")         // The sensor has high accuracy
    ;

    private final String label;

    SensorAccuracy(String label){
        this.label = label;
    }

    @Override
    public final String toString() {
        return label;
    }

    /**
     * Builds a new HashMap on each call, so each caller gets its own map. It is package-private,
     * so only code in the same package, such as the Stings, can use it.
     */
    static Map<Integer, SensorAccuracy> accuracyMapping() {
        Map<Integer, SensorAccuracy> accuracyMapping = new HashMap<>();
        accuracyMapping.put(android.hardware.SensorManager.SENSOR_STATUS_ACCURACY_HIGH, HIGH);
        accuracyMapping.put(android.hardware.SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM, MEDIUM);
        accuracyMapping.put(android.hardware.SensorManager.SENSOR_STATUS_ACCURACY_LOW, LOW);
        accuracyMapping.put(android.hardware.SensorManager.SENSOR_STATUS_UNRELIABLE, UNRELIABLE);
        // SENSOR_STATUS_NO_CONTACT exists from API 20 (KITKAT_WATCH) and is treated as UNRELIABLE.
        // Earlier versions leave that code unmapped, so get returns null for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            accuracyMapping.put(android.hardware.SensorManager.SENSOR_STATUS_NO_CONTACT, UNRELIABLE);
        }
        return accuracyMapping;
    }
}
