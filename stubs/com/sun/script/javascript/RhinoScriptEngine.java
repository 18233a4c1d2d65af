/*
 * Stand-in for the JDK's former com.sun.script.javascript Rhino engine, which is not served: it
 * hands on to the javax.script Rhino engine of cat.inspiracio:rhino-js-engine. Its contexts
 * interpret scripts (optimization level -1), as Rhino must on Android, where it can generate no
 * classes.
 */
package com.sun.script.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;

public class RhinoScriptEngine extends com.sun.phobos.script.javascript.RhinoScriptEngine {

    static {
        ContextFactory.getGlobal().addListener(new ContextFactory.Listener() {
            @Override
            public void contextCreated(Context cx) {
                cx.setOptimizationLevel(-1);
            }

            @Override
            public void contextReleased(Context cx) {
            }
        });
    }
}
