/*
 * JavaScript-facing promise: each callback registrar returns a JSPromise so calls can chain, and
 * waitEnd blocks the caller.
 */
package io.belvovan.dart.future;

import io.belvovan.JSDoc;

@JSDoc
public interface JSPromise {
   JSPromise onSuccess(Object callback);

   JSPromise onFailure(Object callback);

   JSPromise then(Object callback);

   JSPromise progress(Object callback);

   void waitEnd() throws InterruptedException;

}
