/*
 * Forwards each movement unchanged to the delegate's onAxis. It tags the movement with the axis id
 * given at construction and with the base class's axisIndex of 0 as the gamepad id.
 */
package com.gartaren.remotrcloud.controller.input.handlers;

import com.gartaren.remotrcloud.controller.input.delegates.InputDelegate;

public final class StickHandler extends AxisInputHandler {

    private final int axis;

    public StickHandler(final int axis, final InputDelegate inputDelegate) {
        super(inputDelegate);
        this.axis = axis;
    }

    @Override
    public final void onMove(final float x, final float y) {
        inputDelegate.onAxis(axisIndex, axis, x, y);
    }
}
