package com.gartaren.remotrcloud.controller.models;

/**
 * The first byte of every datagram between the phone and the PC.
 */
public enum UdpEvent {
    SERVER_BROADCAST(0x01),
    WAKE_VORTEX_APP(0x02),
    XINPUT(0x03),
    TOGGLE_MENUS(0x04),
    KEYBOARD_CHARACTER(0x05),
    KEYBOARD_BACKSPACE(0x06),
    KEYBOARD_ENTER(0x07),
    KEYBOARD_DEL(0x08),
    VOLUME_UP(0x09),
    VOLUME_DOWN(0x0A),
    OPEN_CONTROLLER_KEYBOARD(0x0B),
    FORCE_OPEN_CONTROLLER_KEYBOARD(0x0C),
    HIDE_CONTROLLER_KEYBOARD(0x0D),
    VORTEX_APP_CLOSED(0x0E);

    private final byte type;

    UdpEvent(final int type) {
        // Every constant fits in a signed byte, so the cast keeps its value.
        this.type = (byte) type;
    }

    public byte getType() {
        return type;
    }

    /**
     * Returns null for a byte that names no event.
     */
    public static UdpEvent fromByte(final byte type) {
        // A linear scan over the constants. An unknown first byte gives null, so callers must
        // check the result before switching on it.
        for (final UdpEvent event : values()) {
            if (event.type == type) {
                return event;
            }
        }
        return null;
    }
}
