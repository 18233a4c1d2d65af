/*
 * Event announcing that a handler was registered, with crop id, topic, handler and filter;
 * instances come only from the build factories.
 */
package io.belvovan.dart.lib.events;

import io.belvovan.dart.lib.EventFilter;
import io.belvovan.dart.lib.EventImpl;

public final class EventListenerAdded<F> extends EventImpl<F> {

    /**
     * In Tokens, the crop id taken from CropContext.
     */
    private final String id;

    private final Object handler;

    private EventListenerAdded(String id, String topic, Object handler, EventFilter<F> filter) {
        super(topic, filter);
        this.id = id;
        this.handler = handler;
    }

    public final String id() {
        return id;
    }

    public final Object handler() {
        return handler;
    }

    public final static <F> EventListenerAdded<F> build(String id, String topic, Object handler, EventFilter<F> filter) {
        return new EventListenerAdded<>(id, topic, handler, filter);
    }

    public final static EventListenerAdded<?> build(String id, String topic, Object handler) {
        // Passes a null filter, so filters() returns null for these events.
        return build(id, topic, handler, null);
    }
}
