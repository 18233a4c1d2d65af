package io.belvovan.crop.api;

/**
 * Interface defining the basic elements of a Crop
 */
public interface Crop {

    /**
     * An ASCII string used to uniquely identify this crop (may be used in a query)
     *
     * @return the identifier of this crop
     */
    String identifier();

}
