/*
 * Turns widget callbacks into changes on four XInputGamepadModel instances and sends the changed
 * gamepad's bytes over UDP as XINPUT events. Button and trigger input always changes gamepad 0,
 * while axis input picks the gamepad by controllerId. Every send also tells SpamProtection whether
 * the new state is idle, so it can schedule or cancel its resends. The three toggle calls are
 * passed straight to the InputListener.
 */
package com.gartaren.remotrcloud.controller.input;

import com.gartaren.remotrcloud.controller.input.delegates.InputDelegate;
import com.gartaren.remotrcloud.controller.input.types.GamepadButtonType;
import com.gartaren.remotrcloud.controller.input.types.MouseMode;
import com.gartaren.remotrcloud.controller.input.types.StickMode;
import com.gartaren.remotrcloud.controller.models.UdpEvent;
import com.gartaren.remotrcloud.controller.models.XInputGamepadModel;
import com.gartaren.remotrcloud.controller.udp.UdpSender;

import java.util.Arrays;

public final class XInputDelegate implements InputDelegate {

    public interface InputListener {
        void onToggleFeedback();
        void onToggleLock();
        void onToggleMenus();
    }

    private InputListener listener;

    /**
     * Indexed 0 to 3 by controllerId in onAxis. Buttons and triggers use only index 0.
     */
    private XInputGamepadModel[] gamepads;

    private byte[] lastState;
    private UdpSender udpSender = UdpSender.getInstance();

    private SpamProtection spamProtection;

    public XInputDelegate(InputListener listener) {
        this.gamepads = new XInputGamepadModel[]{new XInputGamepadModel(0), new XInputGamepadModel(1), new XInputGamepadModel(2), new XInputGamepadModel(3)};
        spamProtection = new SpamProtection(udpSender);
        this.listener = listener;
    }

    @Override
    public final void onButtonPressed(GamepadButtonType buttonType) {
        // The setter's boolean result becomes sendState's shouldSend, so a false result sends
        // nothing.
        sendState(gamepads[0], gamepads[0].setButtonDown(buttonType));
    }

    @Override
    public final void onButtonReleased(GamepadButtonType buttonType) {
        sendState(gamepads[0], gamepads[0].setButtonUp(buttonType));
    }

    @Override
    public final void onAxis(int controllerId, int stickId, float x, float y) {
        // Axis events for any other controllerId are dropped.
        if ((controllerId >= 0) && (controllerId <= 3)) {
            // stickId is 1-based into StickMode.getModes(), so stickId 1 reads the first mode.
            int mode = StickMode.getModes()[stickId - 1];
            // RELATIVE mode drives the right thumbstick and ABSOLUTE drives the left. Any other
            // mode changes nothing.
            if (mode == StickMode.RELATIVE) {
                boolean t1 = gamepads[controllerId].setThumbRX(x);
                boolean t2 =  gamepads[controllerId].setThumbRY(y);
                // Both setters have already run, so X and Y are both stored, and a change in
                // either one is enough to send.
                sendState(gamepads[controllerId],t1|t2);
            } else if (mode == StickMode.ABSOLUTE) {
                boolean t1 = gamepads[controllerId].setThumbLX(x);
                boolean t2 = gamepads[controllerId].setThumbLY(y);
                sendState(gamepads[controllerId],t1|t2);
            }
        }
    }

    @Override
    public final void setKeyState(int side, byte value) {
        // side is 1-based and indexes MouseMode.getModes(). CURSOR mode drives the left trigger
        // and TOUCH mode drives the right trigger. Other keys, such as a D-pad stick's keyboard
        // codes, match no mode and change nothing.
        int[] modes = MouseMode.getModes();
        int mode = (side >= 1 && side <= modes.length) ? modes[side - 1] : 0;
        if (mode == MouseMode.CURSOR) {
            sendState(gamepads[0], gamepads[0].setLeftTrigger(value));
        } else if (mode == MouseMode.TOUCH) {
            sendState(gamepads[0], gamepads[0].setRightTrigger(value));
        }
    }

    private void sendState(XInputGamepadModel gamepad, boolean shouldSend) {
        if(shouldSend) {
            lastState = gamepad.getByteArray();
            // lastBytes is set before resend or stop, so ResendTask compares against the state
            // just sent.
            spamProtection.lastBytes = lastState;
            if(Arrays.equals(spamProtection.lastBytes, spamProtection.idleState)) {
                // An idle state schedules the follow-up resends. Any other state cancels pending
                // resends and resets their count.
                spamProtection.resend();
            } else {
                spamProtection.stop();
            }
            // The current state is sent once here, whether or not resends were scheduled.
            udpSender.send(UdpEvent.XINPUT, gamepad.getByteArray());
        }
    }

    @Override
    public final void toggleFeedback() {
        // The three toggles hold no state here. They only forward to the listener given to the
        // constructor.
        listener.onToggleFeedback();
    }

    @Override
    public final void toggleLock() {
        listener.onToggleLock();
    }

    @Override
    public final void toggleMenus() {
        listener.onToggleMenus();
    }
}
