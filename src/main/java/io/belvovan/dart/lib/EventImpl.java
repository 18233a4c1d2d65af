/*
 * Base event holding a topic and filter set at construction; subclasses add their own payload.
 */
package io.belvovan.dart.lib;

public abstract class EventImpl<F> implements Event<F> {

    private final String topic;

    private final EventFilter<F> filters;

    protected EventImpl(final String topic,
                        final EventFilter<F> filters) {
        this.topic = topic;
        this.filters = filters;
    }

    @Override
    public String topic() {
        return topic;
    }

    @Override
    public final EventFilter<F> filters() {
        return filters;
    }
}
