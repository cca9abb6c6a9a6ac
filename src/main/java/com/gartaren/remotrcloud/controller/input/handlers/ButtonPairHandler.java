/*
 * Holds two codes and the shared delegate. Its onPress and onRelease have empty bodies, so a press
 * or release on this handler sends nothing to the delegate.
 */
package com.gartaren.remotrcloud.controller.input.handlers;

import com.gartaren.remotrcloud.controller.input.delegates.InputDelegate;

public final class ButtonPairHandler extends InputHandler {

    private final int firstCode;
    private final int secondCode;

    public ButtonPairHandler(final int firstCode, final int secondCode, final InputDelegate inputDelegate) {
        super(inputDelegate);
        this.firstCode = firstCode;
        this.secondCode = secondCode;
    }

    @Override
    public final void onPress() {
    }

    @Override
    public final void onRelease() {
    }
}
