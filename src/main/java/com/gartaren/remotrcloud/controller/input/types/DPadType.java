/*
 * Lists d-pad output kinds with integer codes 0 to 4. fromValue scans the constants and returns
 * the one whose code matches, or null when none does.
 */
package com.gartaren.remotrcloud.controller.input.types;

public enum DPadType {
    ARROWS(0x00),
    WASD(0x01),
    XINPUT_BUTTONS(0x02),
    XINPUT_DPAD(0x03),
    MOUSE(0x04);

    public final int value;

    DPadType(final int value) {
        this.value = value;
    }

    public static DPadType fromValue(final int value) {
        for (final DPadType dPadType : values()) {
            if (dPadType.value == value) {
                return dPadType;
            }
        }
        return null;
    }
}
