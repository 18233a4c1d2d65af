/*
 * Handle to a registered listener: its topic, and cancel to remove it.
 */
package io.belvovan.dart.api;

public interface Token {

   void cancel();

   String topic();

}
