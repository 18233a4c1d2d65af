package io.belvovan.crop.api;

import java.util.Stack;

/**
 * Manage a local (thread) context for using dart
 *
 */
public final class CropContext {

    /**
     * Each thread gets its own stack, created lazily on the first push, so nested crop scopes
     * unwind in reverse order.
     */
    private static final ThreadLocal<Stack<String>> crops = new ThreadLocal<>();

    /**
     * Push a new Crop Id into the current thread context
     * @param crop a crop Id
     */
    public static final void push(String crop) {
        if (crops.get() == null) {
            crops.set(new Stack<>());
        }

        crops.get().push(crop);
    }

    /**
     * Get crop Id that is in top of the stack
     *
     * @return the crop Id located at top of the stack
     */
    public static final String peek() {
        // Throws if this thread never pushed a crop, and EmptyStackException if every pushed id
        // was popped.
        return crops.get().peek();
    }

    /**
     * Remove the top crop ID from the stack
     *
     * @return the crop Id removed from the stack
     */
    public static final String pop() {
        // Must pair with an earlier push on the same thread, otherwise the stack is missing or
        // empty and this throws.
        return crops.get().pop();
    }
}
