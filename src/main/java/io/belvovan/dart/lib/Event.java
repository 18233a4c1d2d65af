/*
 * Event published on a bus, identified by a topic and carrying a filter.
 */
package io.belvovan.dart.lib;

public interface Event<F> {

   String topic();

   EventFilter<F> filters();
}
