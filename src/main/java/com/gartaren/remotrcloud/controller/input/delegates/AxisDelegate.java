/*
 * Callback contract for two-dimensional movement input, given as x and y floats.
 */
package com.gartaren.remotrcloud.controller.input.delegates;

public interface AxisDelegate {

    void onMove(final float x, final float y);
}
