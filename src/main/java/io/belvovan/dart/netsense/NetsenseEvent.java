package io.belvovan.dart.netsense;

/**
 * The events a crop can listen to; the label is the topic the bus carries.
 */
public enum NetsenseEvent {
    INIT("netsense:init"),
    PACKET("netsense:packet"),
    IN_PACKET("netsense:packet:in"),
    OUT_PACKET("netsense:packet:out"),
    DNS_PACKET("netsense:packet:dns");

    private final String label;

    NetsenseEvent(String label) {
        this.label = label;
    }

    /**
     * Returns the label, not the constant name, so a constant can be renamed without changing its
     * topic.
     */
    @Override
    public final String toString() {
        return label;
    }
}
