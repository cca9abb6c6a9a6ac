/*
 * Press handler for one wheel direction that starts a repeating timer on press and stops it on
 * release. The timer task's run body is empty.
 */
package com.gartaren.remotrcloud.controller.input.handlers;

import com.gartaren.remotrcloud.controller.input.delegates.InputDelegate;
import com.gartaren.remotrcloud.controller.input.types.WheelDirection;

import java.util.Timer;
import java.util.TimerTask;

public final class MouseWheelHandler extends InputHandler {

    private Timer timer;
    private final WheelDirection wheelDirection;

    public MouseWheelHandler(final WheelDirection wheelDirection, final InputDelegate delegate) {
        super(delegate);
        this.wheelDirection = wheelDirection;
    }

    @Override
    public final void onPress() {
        // The null check keeps a second press, made before release, from starting another timer.
        if (timer == null) {
            timer = new Timer();
            // The task first runs after 200 ms and then every 200 ms while the timer is held.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                }
            }, 200, 200);
        }
    }

    @Override
    public final void onRelease() {
        if (timer != null) {
            timer.cancel();
            // Clearing the field lets the next press create a new Timer, because a cancelled Timer
            // cannot be scheduled again.
            timer = null;
        }
    }
}
