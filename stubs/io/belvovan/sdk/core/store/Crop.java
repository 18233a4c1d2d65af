/*
 * Stand-in for the host SDK's store crop (the host is not part of this project): an installed
 * crop as the host's screens know it, by its slug (the crop id) and version.
 */
package io.belvovan.sdk.core.store;

public class Crop {

    private final String slug;
    private final int version;

    public Crop(String slug, int version) {
        this.slug = slug;
        this.version = version;
    }

    public String getSlug() {
        return slug;
    }

    public int getVersion() {
        return version;
    }
}
