/*
 * Event carrying an exception for a crop: the id becomes the topic and the exception rides in the
 * filter as its single value.
 */
package io.belvovan.dart.lib.events;

import io.belvovan.dart.lib.EventFilter;
import io.belvovan.dart.lib.EventImpl;

/**
 * Raised to report Crop Exception to BelvoVan.
 */
public class EventExceptionReported extends EventImpl<String> {
    public EventExceptionReported(String id, Exception exception) {
        super(id, EventFilter.singleValue(exception));
    }

    public final String id() {
        return topic();
    }

    public final Exception exception() {
        // Reads back the value stored by singleValue in the constructor.
        return (Exception) filters().get(EventFilter.SINGLE_VALUE);
    }
}
