/*
 * Declares how a widget's haptic feedback is switched on and off.
 */
package com.gartaren.remotrcloud.controller.input.widgets;

public interface FeedbackWidget {

    void enableFeedback();

    void disableFeedback();
}
