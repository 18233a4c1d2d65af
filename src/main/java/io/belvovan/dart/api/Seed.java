/*
 * A seed contributes an integer value and tests whether a code matches it.
 */
package io.belvovan.dart.api;

public interface Seed {
   int value();

   boolean matches(int code);

}
