/*
 * Plain JUnit tests of how XInputGamepadModel packs a gamepad state into 13 bytes, and of its
 * setters returning true only when the state actually changes.
 */
package com.gartaren.remotrcloud.controller.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gartaren.remotrcloud.controller.input.types.GamepadButtonType;

import org.junit.Test;

import java.util.Arrays;

public class XInputGamepadModelTest {

    @Test
    public void bytesFollowTheXInputGamepadLayoutLittleEndian() {
        XInputGamepadModel pad = new XInputGamepadModel(2);
        pad.setButtonDown(GamepadButtonType.A);
        pad.setButtonDown(GamepadButtonType.START);
        pad.setLeftTrigger((byte) -1);
        pad.setRightTrigger((byte) 0x40);
        pad.setThumbLX(1f);
        pad.setThumbLY(1f);
        pad.setThumbRX(-0.5f);
        pad.setThumbRY(-1f);
        // The bytes are: pad index 2; buttons 0x1010 little-endian (A 0x1000, START 0x0010);
        // triggers 0xFF and 0x40; then the four sticks. Stick axes scale by 32767, and Y is
        // negated: LX 1 gives 0x7FFF, LY 1 gives 0x8001 (-32767), RX -0.5 gives 0xC001 (-16383),
        // and RY -1 gives 0x7FFF.
        assertArrayEquals(new byte[]{
                2,
                0x10, 0x10,
                (byte) 0xFF, 0x40,
                (byte) 0xFF, 0x7F,
                0x01, (byte) 0x80,
                0x01, (byte) 0xC0,
                (byte) 0xFF, 0x7F}, pad.getByteArray());

        pad.setButtonUp(GamepadButtonType.A);
        // Releasing A clears only its bit, so 0x1010 becomes 0x0010, written as bytes 10 00.
        assertArrayEquals(new byte[]{0x10, 0x00}, Arrays.copyOfRange(pad.getByteArray(), 1, 3));
    }

    @Test
    public void settersTellWhetherTheStateChanged() {
        XInputGamepadModel pad = new XInputGamepadModel(0);
        // A new pad with index 0 has every byte zero.
        assertArrayEquals(new byte[13], pad.getByteArray());

        // Setting the same value a second time must return false, for buttons, triggers and sticks
        // alike.
        assertTrue(pad.setButtonDown(GamepadButtonType.Y));
        assertFalse(pad.setButtonDown(GamepadButtonType.Y));
        assertTrue(pad.setButtonUp(GamepadButtonType.Y));
        assertFalse(pad.setButtonUp(GamepadButtonType.Y));

        assertTrue(pad.setLeftTrigger((byte) -1));
        assertFalse(pad.setLeftTrigger((byte) -1));
        assertTrue(pad.setRightTrigger((byte) 1));
        assertFalse(pad.setRightTrigger((byte) 1));

        assertTrue(pad.setThumbLX(0.25f));
        assertFalse(pad.setThumbLX(0.25f));
        assertTrue(pad.setThumbRY(0.25f));
        assertFalse(pad.setThumbRY(0.25f));
        // 1/128 up is sThumbLY -256 (0xFF00): only the high byte changes.
        assertTrue(pad.setThumbLY(1f / 128));
    }
}
