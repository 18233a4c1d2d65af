/*
 * Declares the "localStorage" dart: store takes a map and returns a Long id that remove and
 * retrieve accept.
 */
package io.belvovan.dart.localstorage;

import io.belvovan.dart.api.Dart;

import java.util.Map;

public interface LocalStorageDart extends Dart<LocalStorageData> {
    public final static String NAME = "localStorage";

    Long store(Map<String, Object> data);

    void remove(Long id);

    String retrieve(Long id);

    String entries();

    void drop();
}
