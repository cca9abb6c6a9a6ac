package com.gartaren.remotrcloud.controller.models;

import com.gartaren.remotrcloud.controller.input.types.GamepadButtonType;

/**
 * State of one XInput pad, kept as the 13-byte XINPUT payload, little-endian like XINPUT_GAMEPAD:
 * pad index, wButtons (2), bLeftTrigger, bRightTrigger, sThumbLX, sThumbLY, sThumbRX, sThumbRY
 * (2 each). Every setter returns whether the state changed.
 */
public final class XInputGamepadModel {
    private final byte[] state = new byte[13];

    public XInputGamepadModel(int index) {
        state[0] = (byte) index;
    }

    public boolean setButtonDown(GamepadButtonType button) {
        return setShort(1, buttons() | button.code);
    }

    public boolean setButtonUp(GamepadButtonType button) {
        return setShort(1, buttons() & ~button.code);
    }

    public boolean setLeftTrigger(byte value) {
        return set(3, value);
    }

    public boolean setRightTrigger(byte value) {
        return set(4, value);
    }

    // Screen y grows downward and XInput y upward, so the y setters negate.
    public boolean setThumbLX(float x) {
        return setShort(5, toThumb(x));
    }

    public boolean setThumbLY(float y) {
        return setShort(7, toThumb(-y));
    }

    public boolean setThumbRX(float x) {
        return setShort(9, toThumb(x));
    }

    public boolean setThumbRY(float y) {
        return setShort(11, toThumb(-y));
    }

    public byte[] getByteArray() {
        // Returns a copy, so a sender can't change the stored state behind the change checks.
        return state.clone();
    }

    private int buttons() {
        // Rebuilds the little-endian wButtons. The mask on the low byte keeps its sign bit from
        // spreading into bits 8 and up.
        return (state[1] & 0xFF) | (state[2] & 0xFF) << 8;
    }

    private static int toThumb(float offset) {
        // Clamps to [-1, 1], then scales. For example, 1 gives 32767, -1 gives -32767 and 0.5
        // gives 16384, rounded up from 16383.5.
        return Math.round(Math.max(-1f, Math.min(1f, offset)) * 32767);
    }

    private boolean setShort(int at, int value) {
        boolean low = set(at, (byte) value);
        // The non-short-circuit | makes sure the high byte is always written. Either byte changing
        // reports a change.
        return set(at + 1, (byte) (value >> 8)) | low;
    }

    private boolean set(int at, byte value) {
        boolean changed = state[at] != value;
        state[at] = value;
        return changed;
    }
}
