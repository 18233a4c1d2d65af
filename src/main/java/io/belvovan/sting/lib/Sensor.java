package io.belvovan.sting.lib;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Describes a sensor; ordered by name only, so compareTo is not consistent with equals.
 */
public class Sensor implements Comparable<Sensor>{

    /**
     * Sensor's name
     */
    public final String name;

    /**
     * Associated sting's name
     */
    public final String stingName;

    /**
     * Sensor Description.
     */
    public final String description;

    /**
     * The resID of the Image to use as the icon for the Sensor
     */
    public final int iconID;

    /**
     * A list of the required Permission strings for the driver
     */
    public final Set<String> permissions;

    public Sensor(String name,
                  String sting,
                  String description,
                  int iconID,
                  String... permissions) {
        // Duplicate permission strings collapse into one set entry.
        this(name, sting, description, iconID, new HashSet<>(Arrays.asList(permissions)));
    }

    public Sensor(String name,
                  String sting,
                  String description,
                  int iconID,
                  Set<String> permissions) {
        this.name = name;
        this.stingName = sting;
        this.description = description;
        this.iconID = iconID;
        // Read-only view, so later changes to the caller's set still show through.
        this.permissions = Collections.unmodifiableSet(permissions);
    }

    @Override
    public int compareTo(Sensor another) {
        // A null name throws here.
        return name.compareTo(another.name);
    }
}
