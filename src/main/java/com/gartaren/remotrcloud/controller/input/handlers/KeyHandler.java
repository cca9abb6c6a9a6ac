/*
 * Press handler for one key code. Pressing sends key state -1 and releasing sends 0 for that code,
 * the same values DPadHandler uses for held and released directions.
 */
package com.gartaren.remotrcloud.controller.input.handlers;

import com.gartaren.remotrcloud.controller.input.delegates.InputDelegate;

public final class KeyHandler extends InputHandler {

    private final int keyCode;

    public KeyHandler(final int keyCode, final InputDelegate inputDelegate) {
        super(inputDelegate);
        this.keyCode = keyCode;
    }

    @Override
    public final void onPress() {
        inputDelegate.setKeyState(keyCode, (byte) -1);
    }

    @Override
    public final void onRelease() {
        inputDelegate.setKeyState(keyCode, (byte) 0);
    }
}
