package io.belvovan.sting.lib;

import io.belvovan.crop.api.CropContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Base for stings whose calls can run under a given crop context id.
 */
public abstract class Sting {

    /**
     * The descriptor class implemented by this sting.
     * It's used to intercept the invocation subsequently to
     * attach the appropriated crop context during the execution.
     */
    private final Class<?> desc;

    /**
     * Initiate a sting
     *
     * @param desc the descriptor implemented by this sting
     */
    protected Sting(Class<?> desc) {
        this.desc = desc;
    }

    /**
     * Get the current crop context id
     *
     * @return a crop context id
     */
    protected String getId() {
        // Valid only while a crop is pushed, as during a proxied call.
        return CropContext.peek();
    }

    /**
     * An invocation handler used define a crop context id before Sting's method call
     */
    private static class StingInterceptor implements InvocationHandler {

        private final Sting sting;

        private final String crop;

        public StingInterceptor(Sting sting, String crop) {
            this.sting = sting;
            this.crop = crop;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Pushed before the call and popped in finally, so the stack stays balanced even when
            // the method throws.
            CropContext.push(crop);
            try {
                return method.invoke(sting, args);
            } catch (InvocationTargetException e) {
                // The sting's own exception reaches the caller, not its reflection wrapper.
                throw e.getCause();
            } finally {
                CropContext.pop();
            }
        }
    }

    /**
     * Proxify the sting to, prior to each method call, define a crop context id.
     *
     * @param crop the crop context id
     * @param <S>  the sting type
     * @return the proxied sting
     */
    public <S> S inject(String crop) {
        // The cast is unchecked; S must be desc or a supertype of it, or callers get
        // ClassCastException.
        return (S) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{desc},
                new StingInterceptor(this, crop));
    }

    public void start() {
    }

    public void stop() {
    }

    public void stopEvent(String eventName) {

    }

    /**
     * Available by default; subclasses may override.
     */
    public boolean isAvailable() {
        return true;
    }
}
