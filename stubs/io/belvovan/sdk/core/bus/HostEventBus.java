/*
 * Stand-in for the host's event bus (the host is not part of this project). It keeps the handler
 * that each EventListenerAdded announces for its topic and filter, drops it on
 * EventListenerRemoved, and calls the handlers that an EventListenerTriggered matches with its
 * data. A handler is a crop script's callback: a Rhino function.
 */
package io.belvovan.sdk.core.bus;

import io.belvovan.dart.lib.Event;
import io.belvovan.dart.lib.EventBus;
import io.belvovan.dart.lib.EventFilter;
import io.belvovan.dart.lib.events.EventListenerAdded;
import io.belvovan.dart.lib.events.EventListenerRemoved;
import io.belvovan.dart.lib.events.EventListenerTriggered;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A trigger with null filters matches a listener on topic alone, ignoring case, and calls each
 * matching handler inside a Rhino context, with the data converted for the handler's parent scope.
 * Removal drops the entry with the same topic (ignoring case), an equal filter and the identical
 * handler. Triggers loop over a copy, so a handler that publishes during its call can change the
 * list.
 */
public class HostEventBus implements EventBus {

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public synchronized void publish(Event event) {
        if (event instanceof EventListenerAdded) {
            EventListenerAdded<?> added = (EventListenerAdded<?>) event;
            listeners.add(new Listener(added.topic(), added.filters(), added.handler()));
        } else if (event instanceof EventListenerRemoved) {
            EventListenerRemoved<?> removed = (EventListenerRemoved<?>) event;
            listeners.remove(new Listener(removed.topic(), removed.filters(), removed.handler()));
        } else if (event instanceof EventListenerTriggered) {
            EventListenerTriggered triggered = (EventListenerTriggered) event;
            for (Listener listener : new ArrayList<>(listeners)) {
                boolean matches = triggered.filters() == null
                        ? triggered.topic().equalsIgnoreCase(listener.topic)
                        : triggered.matches(listener.topic, listener.filter);
                if (matches) {
                    call((Function) listener.handler, triggered.data());
                }
            }
        }
    }

    private static void call(Function handler, Object data) {
        Context cx = Context.enter();
        try {
            Scriptable scope = handler.getParentScope();
            handler.call(cx, scope, scope, new Object[]{Context.javaToJS(data, scope)});
        } finally {
            Context.exit();
        }
    }

    private static final class Listener {
        final String topic;
        final EventFilter<?> filter;
        final Object handler;

        Listener(String topic, EventFilter<?> filter, Object handler) {
            this.topic = topic;
            this.filter = filter;
            this.handler = handler;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Listener)) {
                return false;
            }
            Listener other = (Listener) o;
            return topic.equalsIgnoreCase(other.topic) && Objects.equals(filter, other.filter) && handler == other.handler;
        }

        @Override
        public int hashCode() {
            return topic.toLowerCase().hashCode();
        }
    }
}
