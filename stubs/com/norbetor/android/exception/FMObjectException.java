// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): a map object that could not be made.
package com.norbetor.android.exception;

public class FMObjectException extends Exception {

    public FMObjectException(Class<?> clazz, String msg) {
        super(clazz.getSimpleName() + ": " + msg);
    }
}
