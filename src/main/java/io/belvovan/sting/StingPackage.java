/*
 * Supplies the Sting instances a package provides.
 */
package io.belvovan.sting;

import io.belvovan.sting.lib.Sting;

import java.util.List;

public interface StingPackage {
    List<Sting> getInstances();
}
