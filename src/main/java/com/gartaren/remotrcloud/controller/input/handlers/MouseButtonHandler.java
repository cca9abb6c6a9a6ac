/*
 * Holds one MouseButton and the delegate. Its onPress and onRelease have empty bodies, so a press
 * or release on this handler sends nothing to the delegate.
 */
package com.gartaren.remotrcloud.controller.input.handlers;

import com.gartaren.remotrcloud.controller.input.delegates.InputDelegate;
import com.gartaren.remotrcloud.controller.input.types.MouseButton;

public final class MouseButtonHandler extends InputHandler {

    private final MouseButton button;

    public MouseButtonHandler(final MouseButton button, final InputDelegate delegate) {
        super(delegate);
        this.button = button;
    }

    @Override
    public final void onPress() {
    }

    @Override
    public final void onRelease() {
    }
}
