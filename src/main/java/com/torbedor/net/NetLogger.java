/*
 * Logging hook for the net package, with one method for error messages and one for info messages,
 * each tagged with a logger name.
 */
package com.torbedor.net;

public interface NetLogger {
    public void E(String loggerName, String msg);

    public void I(String loggerName, String msg);
}
