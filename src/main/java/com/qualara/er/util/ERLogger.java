/*
 * Wraps one log4j Logger, looked up by name when the object is built, and passes each message on
 * at the level of the same name. Callers can check isDebugEnabled before building debug text that
 * the logger would drop.
 */
package com.qualara.er.util;

import org.apache.log4j.Logger;

/**
 * Logging of the ER application, through a log4j logger of the given name.
 */
public class ERLogger {
    static final String COPYRIGHT = "Copyright Example Corp. 2006";

    private Logger i_logger;

    public ERLogger(String name) {
        i_logger = Logger.getLogger(name);
    }

    public void logError(String message, Throwable throwable) {
        i_logger.error(message, throwable);
    }

    public void logWarn(String message) {
        i_logger.warn(message);
    }

    public void logInfo(String message) {
        i_logger.info(message);
    }

    public void logDebug(String message) {
        i_logger.debug(message);
    }

    public boolean isDebugEnabled() {
        return i_logger.isDebugEnabled();
    }
}
