/*
 * A parameterless single-method callback with no result, for plain notifications.
 */
package com.zenvolio.core.util.handler;

public interface MyCallback {
    void call();
}
