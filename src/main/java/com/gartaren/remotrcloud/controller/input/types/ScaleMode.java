/*
 * Integer constants FIXED and SCALED; MouseMoveHandler's timer tick picks FIXED.
 */
package com.gartaren.remotrcloud.controller.input.types;

public final class ScaleMode {

    public final static int FIXED = 0x01;
    public final static int SCALED = 0x02;


    private static final int[] modes = new int[]{
            FIXED,
            SCALED,
    };

    protected ScaleMode() {

    }
}
