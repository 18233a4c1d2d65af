package io.belvovan.dart.lib;

import java.util.HashMap;
import java.util.Map;

/**
 * Immutable values narrowing an event: keyed by the flags of type F, or holding one value under
 * "filterSingleValue". Two filters are equal when they hold the same values.
 */
public final class EventFilter<F> {

    public static final String SINGLE_VALUE = "filterSingleValue";

    private final Map<Object, Object> values;

    private EventFilter(Map<?, ?> values) {
        // A null map gives an empty filter. The copy keeps later changes by the caller from
        // altering equality or the hash.
        this.values = values == null ? new HashMap<>() : new HashMap<>(values);
    }

    public static <F> EventFilter<F> withValues(Map<F, Object> values) {
        return new EventFilter<>(values);
    }

    public static <F> EventFilter<F> singleValue(Object value) {
        Map<Object, Object> values = new HashMap<>();
        // A null value is stored as well, so containsKey(SINGLE_VALUE) is true even then.
        values.put(SINGLE_VALUE, value);
        return new EventFilter<>(values);
    }

    public Object get(Object key) {
        return values.get(key);
    }

    public boolean containsKey(Object key) {
        return values.containsKey(key);
    }

    @Override
    public boolean equals(Object other) {
        // Only the values are compared, not F, so filters of different flag types that hold the
        // same map are equal.
        return other instanceof EventFilter && values.equals(((EventFilter<?>) other).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
