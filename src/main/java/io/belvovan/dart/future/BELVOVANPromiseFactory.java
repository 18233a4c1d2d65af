/*
 * Creates promises with defaults, with a millisecond timeout, or from a config map whose timeout
 * entry gives the timeout.
 */
package io.belvovan.dart.future;

import io.belvovan.dart.api.Data;

import java.util.Map;

public interface BELVOVANPromiseFactory<D extends Data> {

   String CONFIG_TIMEOUT_ENTRY = "timeout";

   BELVOVANPromise<D> get(Map<String, Object> config);

   BELVOVANPromise<D> get();

   BELVOVANPromise<D> get(int timeoutMs);
}
