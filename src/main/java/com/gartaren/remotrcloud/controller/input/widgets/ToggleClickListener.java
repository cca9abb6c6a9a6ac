/*
 * Handles clicks on a toggle widget. It forwards the action named by the model's label to the
 * input delegate, then flips the widget's enabled flag and swaps the indicator image to match. The
 * flag only counts clicks locally; it is never read back from the delegate.
 */
package com.gartaren.remotrcloud.controller.input.widgets;

import android.view.View;

import com.gartaren.remotrcloud.controller.input.delegates.InputDelegate;
import com.gartaren.remotrcloud.controller.models.WidgetModel;
import com.gartaren.vortex.controller.R;

final class ToggleClickListener implements View.OnClickListener {

    private final ToggleButtonWidget toggleWidget;
    private final WidgetModel model;
    private final InputDelegate inputDelegate;

    private ToggleClickListener(ToggleButtonWidget toggleWidget, WidgetModel model, InputDelegate inputDelegate) {
        this.toggleWidget = toggleWidget;
        this.model = model;
        this.inputDelegate = inputDelegate;
    }

    /**
     * The constructor is private, so ToggleButtonWidget obtains its listener through this factory.
     */
    public static View.OnClickListener create(ToggleButtonWidget toggleWidget, WidgetModel model, InputDelegate inputDelegate) {
        return new ToggleClickListener(toggleWidget, model, inputDelegate);
    }

    @Override
    public void onClick(View v) {
        // VIBRATE calls toggleFeedback() and LOCK calls toggleLock(); any other label only flips
        // the indicator.
        switch (model.getLabel()) {
            case "VIBRATE":
                inputDelegate.toggleFeedback();
                break;
            case "LOCK":
                inputDelegate.toggleLock();
        }
        // Example: from true, the first click sets false and shows the off indicator, and the
        // second restores true and the on indicator.
        if (toggleWidget.enabled) {
            toggleWidget.enabled = false;
            toggleWidget.indicatorView.setImageResource(R.drawable.zzz_toggle_indicator_off);
        } else {
            toggleWidget.enabled = true;
            toggleWidget.indicatorView.setImageResource(R.drawable.zzz_toggle_indicator_on);
        }
    }
}
