/*
 * Joystick behaviours, each with an integer code and a label string resource id; fromValue turns a
 * code back into its constant.
 */
package com.gartaren.remotrcloud.controller.input.types;

import com.gartaren.vortex.controller.R;

public enum JoystickType {
    LEFT_STICK(0x00, R.string.left_stick),
    RIGHT_STICK(0x01, R.string.right_stick),
    ARROWS(0x02, R.string.arrows),
    WASD(0x03, R.string.wasd),
    MOUSE(0x04, R.string.mouse_move),
    MOUSE_PLUS_LEFT(0x05, R.string.mouse_move_plus_left_button),
    MOUSE_PLUS_MIDDLE(0x06, R.string.mouse_move_plus_middle_button),
    MOUSE_PLUS_RIGHT(0x07, R.string.mouse_move_plus_right_button);

    public final int value;
    private final int labelId;

    JoystickType(final int value, final int labelId) {
        this.value = value;
        this.labelId = labelId;
    }

    /**
     * The codes are 0 to 7 in declaration order, so for n in that range fromValue(n) returns
     * values()[n]. Any other value returns null.
     */
    public static JoystickType fromValue(final int value) {
        for (final JoystickType joystickType : values()) {
            if (joystickType.value == value)
                return joystickType;
        }
        return null;
    }
}
