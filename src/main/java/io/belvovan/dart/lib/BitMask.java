/*
 * Checks that every bit of a code is also set in a mask.
 */
package io.belvovan.dart.lib;

public final class BitMask {

    public static final boolean matches(int code, int mask) {
        // Code 5 (0101) with mask 7 (0111) is true, code 8 with mask 7 is false, and code 0
        // matches any mask.
        return (code & mask) == code;
    }
}
