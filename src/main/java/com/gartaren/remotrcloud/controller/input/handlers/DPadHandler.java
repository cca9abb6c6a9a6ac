/*
 * Turns analog x/y movement into digital direction key presses. A bit mask records which
 * directions are held. Each onMove call checks each axis against a dead zone and presses the
 * direction the axis points to if it is not yet held. It releases the opposite direction, or both
 * directions when the axis is back inside the zone. Key codes come from a bit-to-code map that the
 * constructor fills once for the chosen mode.
 */
package com.gartaren.remotrcloud.controller.input.handlers;

import android.util.SparseIntArray;

import com.gartaren.remotrcloud.controller.input.delegates.InputDelegate;

public final class DPadHandler extends AxisInputHandler {

    public static final class DPadMode {
        public static final int ARROWS = 0x01;
        public static final int WASD = 0x02;

        private static final int[] modes = new int[]{
                ARROWS,
                WASD,
        };

        /**
         * Returns a copy so callers cannot change the shared list.
         */
        public static int[] getModes() {
            return modes.clone();
        }

        protected DPadMode() {

        }
    }

    /**
     * Axis values from -0.25 to 0.25 count as centered: x = 0.2 releases left and right, and x =
     * 0.3 presses right.
     */
    private static final float DEAD_ZONE_VALUE = 0.25f;

    /**
     * Holds the held directions as bits: 0x01 up, 0x02 right, 0x04 down, 0x08 left, the same keys
     * as in directionCodes.
     */
    private int activeDirections;
    private SparseIntArray directionCodes = new SparseIntArray();


    public DPadHandler(final int dPadMode, final InputDelegate inputDelegate) {
        super(inputDelegate);

        directionCodes = new SparseIntArray();
        // keyboard scan codes per direction bit
        switch (dPadMode) {
            // For a mode outside these cases the map stays empty, so every direction looks up as
            // code 0.
            case DPadMode.ARROWS:
                directionCodes.put(0x01, 57416); // up
                directionCodes.put(0x04, 57424); // down
                directionCodes.put(0x08, 57419); // left
                directionCodes.put(0x02, 57421); // right
                break;
            case DPadMode.WASD:
                directionCodes.put(0x01, 17); // W
                directionCodes.put(0x04, 31); // S
                directionCodes.put(0x08, 30); // A
                directionCodes.put(0x02, 32); // D
                break;
        }
    }

    @Override
    public final void onMove(final float x, final float y) {
        // The two axes are handled separately, so a diagonal holds two keys at once. The isActive
        // checks send a key event only on a change, not on every call.
        if (x < -DEAD_ZONE_VALUE) {
            if (!isActive(0x08))
                setDirection(0x08);
            if (isActive(0x02))
                clearDirection(0x02);
        } else {
            if (x > DEAD_ZONE_VALUE) {
                if (!isActive(0x02))
                    setDirection(0x02);
                if (isActive(0x08))
                    clearDirection(0x08);
            } else {
                if (isActive(0x08))
                    clearDirection(0x08);
                if (isActive(0x02))
                    clearDirection(0x02);
            }
        }

        // Negative y maps to up and positive y maps to down.
        if (y < -DEAD_ZONE_VALUE) {
            if (!isActive(0x01))
                setDirection(0x01);
            if (isActive(0x04))
                clearDirection(0x04);
        } else {
            if (y > DEAD_ZONE_VALUE) {
                if (!isActive(0x04))
                    setDirection(0x04);
                if (isActive(0x01))
                    clearDirection(0x01);
            } else {
                if (isActive(0x01))
                    clearDirection(0x01);
                if (isActive(0x04))
                    clearDirection(0x04);
            }
        }
    }

    /**
     * Sets the bit before sending -1, so the next onMove sees the key as held and does not press
     * it again.
     */
    private void setDirection(final int direction) {
        activeDirections |= direction;
        inputDelegate.setKeyState(getCode(direction), (byte) -1);
    }

    private void clearDirection(final int direction) {
        activeDirections &= ~direction;
        inputDelegate.setKeyState(getCode(direction), (byte) 0);
    }

    /**
     * SparseIntArray.get returns 0 for a direction that has no entry.
     */
    private int getCode(final int direction) {
        return directionCodes.get(direction);
    }

    /**
     * Compares against the whole argument, so a mask with several bits is true only when all of
     * them are set.
     */
    private boolean isActive(final int direction) {
        return ((activeDirections & direction) == direction);
    }
}
