/*
 * Failed server request whose message starts with its category, for example
 * "NO_NETWORK_CONNECTION: No network connection"; log passes that message and any cause to an
 * slf4j logger.
 */
package com.braroren.roof.utils;

import org.slf4j.Logger;

/**
 * A failed server request, with the category of the failure.
 */
public class ServerException extends Exception {
    private static final long serialVersionUID = 1L;

    public enum Category {
        NO_NETWORK_CONNECTION,
        IO_PROBLEM,
        HTTP_PROBLEM
    }

    public ServerException(Category category, String message) {
        super(category + ": " + message);
    }

    public ServerException(Category category, Throwable cause) {
        // The cause's toString goes into the message and the cause itself is kept for the stack
        // trace.
        super(category + ": " + cause, cause);
    }

    public void log(Logger logger) {
        logger.error(getMessage(), getCause());
    }
}
