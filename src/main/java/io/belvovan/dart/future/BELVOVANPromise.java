/*
 * Promise that a producer completes with data by resolving, rejecting or sending progress notices.
 */
package io.belvovan.dart.future;

import io.belvovan.dart.api.Data;

public interface BELVOVANPromise<D extends Data> extends JSPromise {

   void resolve(D data);

   void reject(D data);

   void notify(D data);
}
