/*
 * ViewAnim passes it to onSwitch and keeps whatever onSwitch returns.
 */
package com.zenvolio.app.third.slide;

/**
 * The screen behind the slide menu, captured while the menu opens.
 */
public interface Shotable {

    void takeScreenShot();
}
