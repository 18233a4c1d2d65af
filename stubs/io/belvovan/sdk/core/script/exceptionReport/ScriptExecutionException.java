/*
 * Stand-in for the host SDK's script failure (the host is not part of this project): a crop
 * script function that failed or ran past its time.
 */
package io.belvovan.sdk.core.script.exceptionReport;

public class ScriptExecutionException extends Exception {

    public ScriptExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
