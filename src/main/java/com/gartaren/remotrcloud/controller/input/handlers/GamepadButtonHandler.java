/*
 * Press handler bound to one gamepad button. A press calls the delegate's onButtonPressed and a
 * release calls onButtonReleased, each with the same button value given at construction.
 */
package com.gartaren.remotrcloud.controller.input.handlers;

import com.gartaren.remotrcloud.controller.input.delegates.InputDelegate;
import com.gartaren.remotrcloud.controller.input.types.GamepadButtonType;

public final class GamepadButtonHandler extends InputHandler {

    private final GamepadButtonType button;

    public GamepadButtonHandler(final GamepadButtonType button, final InputDelegate inputDelegate) {
        super(inputDelegate);
        this.button = button;
    }

    @Override
    public final void onPress() {
        inputDelegate.onButtonPressed(button);
    }

    @Override
    public final void onRelease() {
        inputDelegate.onButtonReleased(button);
    }
}
