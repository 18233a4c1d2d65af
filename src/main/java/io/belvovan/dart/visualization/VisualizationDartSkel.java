package io.belvovan.dart.visualization;

import io.belvovan.dart.api.Seed;
import io.belvovan.dart.lib.DartImpl;
import io.belvovan.dart.lib.EventBus;

import java.util.EnumSet;
import java.util.Set;

/**
 * Base for visualization darts; by default every VisualizationSeed is supported, and map ignores
 * its flags and always returns an empty VisualizationData.
 */
public abstract class VisualizationDartSkel extends DartImpl<VisualizationData> implements VisualizationDart {

    private final EventBus bus;

    @Override
    public VisualizationData map(int flags) {
        return new VisualizationData();
    }

    public void stop() {
    }

    /**
     * Create a new Skeleton supporting the provided {@link io.belvovan.dart.visualization.VisualizationSeed}
     * @param fields Supported VisualizationSeed
     */
    protected VisualizationDartSkel(EventBus bus, Set<? extends Seed> fields) {
        super(VisualizationDart.class, fields);
        this.bus = bus;
    }

    /**
     * Create a new Skeleton with all VisualizationSeed supported
     */
    protected VisualizationDartSkel(EventBus bus) {
        // Delegates with every VisualizationSeed constant, so adding a seed enables it here
        // without further changes.
        this(bus, EnumSet.allOf(VisualizationSeed.class));
    }

}
