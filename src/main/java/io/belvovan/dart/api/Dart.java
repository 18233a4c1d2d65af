/*
 * Source whose supported seeds form a bit mask; maps field masks to data.
 */
package io.belvovan.dart.api;

public interface Dart<D extends Data> {

   int seeds();

   boolean available(int mask);

   D map(int fields);

   D data();

   Long timestamp();
}
