/*
 * Gamepad buttons, each with its own single-bit code. The codes of several held buttons can be
 * OR-ed together without overlapping.
 */
package com.gartaren.remotrcloud.controller.input.types;

public enum GamepadButtonType {
    LEFT_SHOULDER(0x0100),
    RIGHT_SHOULDER(0x0200),

    LEFT_THUMB(0x0040),
    RIGHT_THUMB(0x0080),

    START(0x0010),
    BACK(0x0020),

    A(0x1000),
    B(0x2000),
    X(0x4000),
    Y(0x8000),

    DPAD_LEFT(0x0004),
    DPAD_UP(0x0001),
    DPAD_RIGHT(0x0008),
    DPAD_DOWN(0x0002),;

    public final int code;

    GamepadButtonType(final int code) {
        this.code = code;
    }
}
