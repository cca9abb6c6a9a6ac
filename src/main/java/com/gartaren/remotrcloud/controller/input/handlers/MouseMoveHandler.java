/*
 * Samples the latest movement on a fixed timer instead of acting on each onMove call. onMove only
 * stores the values in volatile fields. A timer thread reads them every 16 ms, because 1000 / 60
 * is 16 in integer division. Each tick compares the pending values with the last seen values to
 * detect the stick leaving or returning to center, then records the pending values. The timer
 * starts in the constructor and runs until cancel is called.
 */
package com.gartaren.remotrcloud.controller.input.handlers;

import com.gartaren.remotrcloud.controller.input.delegates.InputDelegate;
import com.gartaren.remotrcloud.controller.input.types.MouseButton;
import com.gartaren.remotrcloud.controller.input.types.ScaleMode;

import java.util.Timer;
import java.util.TimerTask;

public final class MouseMoveHandler extends AxisInputHandler {


    public static final class MouseButtonIds {
        /**
         * These ids are passed to the constructor. NONE skips the center-transition tracking on
         * each tick.
         */
        public final static int NONE = 0x01;
        public final static int LEFT = 0x02;
        public final static int MIDDLE = 0x03;
        public final static int RIGHT = 0x04;


        private static final int[] modes = new int[]{
                NONE,
                LEFT,
                MIDDLE,
                RIGHT,
        };

        /**
         * Returns a copy so callers cannot change the shared list.
         */
        public static int[] getButtons() {
            return modes.clone();
        }

        protected MouseButtonIds() {

        }
    }

    /**
     * Stays null for NONE or for any id not listed in the switch.
     */
    MouseButton button = null;
    /**
     * onMove writes these fields on the caller's thread and the timer thread reads them, so
     * volatile makes each write visible to the next tick.
     */
    volatile float pendingX;
    volatile float pendingY;
    volatile float lastX;
    volatile float lastY;
    private final Timer timer = new Timer();

    public MouseMoveHandler(final int buttonId, final InputDelegate delegate) {
        super(delegate);

        switch (buttonId) {
            case MouseButtonIds.LEFT:
                button = MouseButton.LEFT;
                break;
            case MouseButtonIds.MIDDLE:
                button = MouseButton.MIDDLE;
                break;
            case MouseButtonIds.RIGHT:
                button = MouseButton.RIGHT;
                break;
        }

        // The timer runs until cancel() is called, when the widget leaves the window.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (buttonId != MouseButtonIds.NONE) {
                    if (pendingX != lastX || pendingY != lastY) {
                        // Moving from exactly (0,0) to any nonzero value counts as leaving center.
                        // The next branch counts a return to exactly (0,0).
                        if (lastX == 0f && lastY == 0f && (pendingX != 0f || pendingY != 0f)) {
                            if (button != null) {
                                // Todo: press mouse button
                            }
                        } else if (pendingX == 0f && pendingY == 0f && (lastX != 0f || lastY != 0f)) {
                            // Todo: release mouse button
                        }

                        // Each tick compares against the values stored here, so each transition is
                        // detected once.
                        lastX = pendingX;
                        lastY = pendingY;
                    }
                }
                if (pendingX != 0f || pendingY != 0f) {
                    if (delegate != null) {
                        // TODO: put scale mode in a preference
                        int scaleMode = ScaleMode.FIXED;
                        Math.round(pendingX * 16);
                        Math.round(pendingY * 16);
                    }
                }
            }
        }, 0, 1000 / 60);
    }

    @Override
    public final void onMove(final float x, final float y) {
        pendingX = x;
        pendingY = y;
    }

    /**
     * Stops the timer thread. A cancelled java.util.Timer cannot take new tasks, so this instance
     * stops sampling for good.
     */
    public final void cancel() {
        timer.cancel();
    }
}
