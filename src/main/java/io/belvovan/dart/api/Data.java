/*
 * Data that exposes its seed bit mask and tests requested masks against it.
 */
package io.belvovan.dart.api;

public interface Data {

   int seeds();

   boolean available(int mask);

}
