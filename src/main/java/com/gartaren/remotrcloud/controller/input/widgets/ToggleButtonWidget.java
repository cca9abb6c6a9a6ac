/*
 * Builds an on/off toggle from an inflated layout and picks its type icon from the model's label.
 * Clicks go to ToggleClickListener, which reads and changes the package-visible enabled flag and
 * indicator image. The widget is not movable and reports itself as always locked, so Widget's base
 * touch handling never drags, resizes or deletes it.
 */
package com.gartaren.remotrcloud.controller.input.widgets;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gartaren.remotrcloud.controller.input.delegates.InputDelegate;
import com.gartaren.remotrcloud.controller.models.WidgetModel;
import com.gartaren.vortex.controller.R;

public final class ToggleButtonWidget extends Widget {

    ImageView indicatorView;
    /**
     * Starts true; ToggleClickListener flips it on each click.
     */
    boolean enabled = true;
    private ViewGroup toggleView;
    private ImageView typeIcon;

    public ToggleButtonWidget(Context context, WidgetModel model, InputDelegate inputDelegate) {
        super(context, model, inputDelegate);
        movable = false;
        toggleView = (RelativeLayout) inflate(context, R.layout.toggle_button2, null);
        toggleView.setClickable(true);
        toggleView.setSoundEffectsEnabled(false);
        indicatorView = toggleView.findViewById(R.id.indicator_icon);
        typeIcon = toggleView.findViewById(R.id.type_icon);
        // Labels other than VIBRATE and LOCK leave the type icon unset here.
        switch (model.getLabel()) {
            case "VIBRATE":
                typeIcon.setImageResource(R.drawable.ic_vibration_black_24dp);
                break;
            case "LOCK":
                typeIcon.setImageResource(R.drawable.ic_lock_black_24dp);
                break;
        }
        addView(toggleView);
        toggleView.setOnClickListener(ToggleClickListener.create(this, model, inputDelegate));
    }

    @Override
    public final boolean isLocked() {
        return true;
    }
}
