/*
 * Callback contract for a control that is pressed and later released.
 */
package com.gartaren.remotrcloud.controller.input.delegates;

public interface PressDelegate {

    void onPress();

    void onRelease();
}
