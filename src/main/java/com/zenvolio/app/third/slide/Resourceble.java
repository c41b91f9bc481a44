/*
 * Implemented by MenuItem; ViewAnim reads the name and icon through it to bind each row.
 */
package com.zenvolio.app.third.slide;

/**
 * An entry of the slide menu: its name and icon.
 */
public interface Resourceble {

    int getImageRes();

    String getName();
}
