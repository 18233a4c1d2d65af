/*
 * Base for data objects: keeps the seed mask given at construction plus the creation time, and
 * checks masks against that mask.
 */
package io.belvovan.dart.lib;

import io.belvovan.dart.api.Data;

public abstract class DataImpl implements Data {


   private final int supportedSeeds;

   public final long timestamp;

   protected DataImpl(int seeds) {
      this.supportedSeeds = seeds;
      // Fixed once, when the object is built.
      this.timestamp = System.currentTimeMillis();
   }

   @Override
   public int seeds() {
      return supportedSeeds;
   }

   @Override
   public boolean available(int mask) {
      return BitMask.matches(mask, supportedSeeds);
   }
}
