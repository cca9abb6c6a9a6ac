/*
 * Declares how a widget is switched between locked and unlocked states.
 */
package com.gartaren.remotrcloud.controller.input.widgets;

public interface LockableWidget {

    void lock();

    void unlock();
}
