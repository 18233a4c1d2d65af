/*
 * Receives events to publish.
 */
package io.belvovan.dart.lib;

public interface EventBus {

   void publish(Event event);
}
