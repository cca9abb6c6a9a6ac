/*
 * Base for movement handlers that keeps the delegate subclasses report to and leaves onMove to
 * each subclass.
 */
package com.gartaren.remotrcloud.controller.input.handlers;

import com.gartaren.remotrcloud.controller.input.delegates.AxisDelegate;
import com.gartaren.remotrcloud.controller.input.delegates.InputDelegate;

public abstract class AxisInputHandler implements AxisDelegate {

    protected final InputDelegate inputDelegate;
    /**
     * The constructor sets this to 0, and StickHandler passes it as the gamepad id to onAxis.
     */
    protected final int axisIndex;

    public AxisInputHandler(final InputDelegate inputDelegate) {
        this.inputDelegate = inputDelegate;
        this.axisIndex = 0;
    }
}
