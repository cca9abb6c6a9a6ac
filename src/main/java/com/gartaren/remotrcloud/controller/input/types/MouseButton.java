/*
 * Mouse buttons with negative codes that match InputKey's mouse button values.
 */
package com.gartaren.remotrcloud.controller.input.types;

public enum MouseButton {
    LEFT(-1),
    MIDDLE(-3),
    RIGHT(-2);

    public final int value;

    MouseButton(final int value) {
        this.value = value;
    }
}
