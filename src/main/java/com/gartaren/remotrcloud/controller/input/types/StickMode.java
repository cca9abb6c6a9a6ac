/*
 * Integer constants for absolute and relative stick modes; getModes returns a new copy each call,
 * so changes to it leave the shared array intact.
 */
package com.gartaren.remotrcloud.controller.input.types;

public final class StickMode {
    public final static int ABSOLUTE = 0x01;
    public final static int RELATIVE = 0x02;


    private static final int[] modes = new int[]{
            ABSOLUTE,
            RELATIVE,
    };

    public static int[] getModes() {
        return modes.clone();
    }

    protected StickMode() {

    }
}
