/*
 * Resends the idle gamepad bytes over UdpSender from a dedicated HandlerThread. XInputDelegate
 * writes lastBytes and then calls resend when the state is idle, or stop when it is not.
 * ResendTask runs on the handler thread and rechecks lastBytes before each send, so the chain ends
 * once the state is no longer idle.
 */
package com.gartaren.remotrcloud.controller.input;

import android.os.Handler;
import android.os.HandlerThread;

import com.gartaren.remotrcloud.controller.models.UdpEvent;
import com.gartaren.remotrcloud.controller.udp.UdpSender;

import java.util.Arrays;

// Sends the idle gamepad state again up to two more times, 450 ms apart, while the state stays idle.
public final class SpamProtection {
    UdpSender udpSender;
    ResendTask resendTask;
    HandlerThread thread;
    /**
     * Volatile because the sending thread writes it while ResendTask reads it on the handler
     * thread.
     */
    volatile byte[] lastBytes;
    Handler handler = null;
    byte[] idleState = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    //Counter for number of resends
    volatile int count = 0;

    final class ResendTask implements Runnable {
        @Override
        public final void run() {
            // Trace: the first run moves count from 0 to 1 and sends, and the second moves it from
            // 1 to 2 and sends. The third run sees 2, resets count to 0 and posts nothing more. A
            // non-idle lastBytes ends the chain at once.
            if(count<2) {
                if (!Arrays.equals(lastBytes, idleState)) {
                    count = 0;
                } else {
                    count++;
                    udpSender.send(UdpEvent.XINPUT, idleState);
                    handler.postDelayed(this, 450);
                }
            } else {
                count = 0;
            }
        }
    }

    public SpamProtection(UdpSender udpSender) {
        resendTask = new ResendTask();
        this.udpSender = udpSender;
        thread = new HandlerThread("SpamProtectionThread");
        thread.start();
    }

    public void resend() {
        if(handler == null) {
            // Created on the first resend. The thread was started in the constructor, so getLooper
            // returns its looper.
            handler = new Handler(thread.getLooper());
        }
        handler.postDelayed(resendTask, 450);
        //Run after some timeout
    }

    public void stop() {
        if(handler != null) {
            // Removes pending runs of the task and resets count. When no handler exists yet,
            // nothing was ever posted.
            handler.removeCallbacks(resendTask);
            count = 0;
        }
    }

}
