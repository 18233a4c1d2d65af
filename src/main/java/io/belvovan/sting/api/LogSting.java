package io.belvovan.sting.api;

/**
 * A simple log interface for crops developers
 */
public interface LogSting {

    /**
     * Name string for this sting; its value is "log".
     */
    public static final String NAME = "log";

    void debug(String message);

    void info(String message);

    void error(String message);

}
