/*
 * Base for press-and-release handlers that holds the delegate subclasses forward events to, while
 * each subclass supplies onPress and onRelease.
 */
package com.gartaren.remotrcloud.controller.input.handlers;

import com.gartaren.remotrcloud.controller.input.delegates.InputDelegate;
import com.gartaren.remotrcloud.controller.input.delegates.PressDelegate;

public abstract class InputHandler implements PressDelegate {

    protected final InputDelegate inputDelegate;

    public InputHandler(final InputDelegate inputDelegate) {
        this.inputDelegate = inputDelegate;
    }
}
