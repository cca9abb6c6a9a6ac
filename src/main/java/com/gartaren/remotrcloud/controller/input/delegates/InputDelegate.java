/*
 * Contract that handlers report input to: key states, gamepad axis values, gamepad button presses
 * and releases, and three toggle actions.
 */
package com.gartaren.remotrcloud.controller.input.delegates;

import com.gartaren.remotrcloud.controller.input.types.GamepadButtonType;

public interface InputDelegate {

    /**
     * The handlers shown pass -1 when a key goes down and 0 when it comes back up.
     */
    void setKeyState(final int key, final byte keyState);

    void onAxis(final int gamepadId, final int axis, final float x, final float y);

    void onButtonPressed(final GamepadButtonType button);

    void onButtonReleased(final GamepadButtonType button);

    void toggleLock();

    void toggleFeedback();

    void toggleMenus();
}
