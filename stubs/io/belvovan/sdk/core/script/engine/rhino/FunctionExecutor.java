/*
 * Stand-in for the host SDK's Rhino function executor (the host is not part of this project):
 * decompile gives a crop function's source; execute runs that source as a function on a
 * javax.script Rhino engine, on its own thread, and gives up past the timeout (milliseconds),
 * leaving that thread to end by itself.
 */
package io.belvovan.sdk.core.script.engine.rhino;

import io.belvovan.sdk.core.script.exceptionReport.ScriptExecutionException;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

public class FunctionExecutor {

    private final ScriptEngine engine;
    private final String source;

    public FunctionExecutor(ScriptEngine engine, String source) {
        this.engine = engine;
        this.source = source;
    }

    public static String decompile(Function function) {
        Context cx = Context.enter();
        try {
            return cx.decompileFunction(function, 0);
        } finally {
            Context.exit();
        }
    }

    /**
     * @throws ScriptException          when the source is no function
     * @throws ScriptExecutionException when the function fails or runs past the timeout
     */
    public Object execute(long timeout, Object[] args) throws ScriptExecutionException, ScriptException {
        // The function, held by an object that the engine can call it on.
        final Object holder = engine.eval("({run: " + source + "})");
        FutureTask<Object> task = new FutureTask<>(() -> ((Invocable) engine).invokeMethod(holder, "run", args));
        Thread thread = new Thread(task, "FunctionExecutor");
        thread.setDaemon(true);
        thread.start();
        try {
            return task.get(timeout, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw new ScriptExecutionException("Script function failed: " + e.getCause().getMessage(), e.getCause());
        } catch (TimeoutException | InterruptedException e) {
            task.cancel(true);
            throw new ScriptExecutionException("Script function stopped after " + timeout + " ms", e);
        }
    }
}
