/*
 * Wheel directions whose codes, -20 and -21, match InputKey's wheel values.
 */
package com.gartaren.remotrcloud.controller.input.types;

public enum WheelDirection {
    FORWARD(-20),
    BACKWARD(-21);

    private final int value;

    WheelDirection(int value) {
        this.value = value;
    }
}
