/*
 * Event delivering data for a topic and filter; matches compares it against a given topic and
 * filter.
 */
package io.belvovan.dart.lib.events;

import io.belvovan.dart.api.Data;
import io.belvovan.dart.lib.EventFilter;
import io.belvovan.dart.lib.EventImpl;

public final class EventListenerTriggered<D extends Data, F> extends EventImpl<F> {

    private final D data;

    private EventListenerTriggered(String topic, D data, EventFilter<F> filters) {
        super(topic, filters);
        this.data = data;
    }

    public final D data() {
        return data;
    }

    public final boolean matches(String topic, EventFilter<F> filters) {
        // Topic ignores case while filters use equals: topic Steps matches steps only when the
        // filters are equal; this event's own filter must be non-null.
        return topic().equalsIgnoreCase(topic) && filters().equals(filters);

    }

    public final static <D extends Data, F> EventListenerTriggered<D, F> build(String topic, D data, EventFilter<F> filters) {
        return new EventListenerTriggered<>(topic, data, filters);
    }
}
