/*
 * Stand-in for the platform's kd.bos.logging.Log: hands on to SLF4J, "{}" placeholders and a
 * trailing exception included.
 */
package kd.bos.logging;

import org.slf4j.Logger;

public class Log {
    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public void info(String message, Object... args) {
        logger.info(message, args);
    }

    public void error(String message, Object... args) {
        logger.error(message, args);
    }
}
