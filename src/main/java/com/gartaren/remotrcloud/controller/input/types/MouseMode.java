/*
 * Integer constants for two mouse modes; getModes returns a copy, so callers cannot change the
 * shared array.
 */
package com.gartaren.remotrcloud.controller.input.types;

public final class MouseMode {

    public final static int CURSOR = 0x01;
    public final static int TOUCH = 0x02;


    private static final int[] modes = new int[]{
            CURSOR,
            TOUCH,
    };

    public static int[] getModes() {
        return modes.clone();
    }

    protected MouseMode() {

    }
}
