/*
 * Checked exception that the chat client throws or passes to its error handler, carrying only a
 * message.
 */
package com.zenvolio.core.network.websocket.exception;

public class MetallicaException extends Exception {

    public MetallicaException(String message) {
        super(message);
    }
}
