/*
 * Builds a four-way pad from four ButtonWidget children whose key codes depend on a DPadType
 * decoded from the model's key code: ARROWS, WASD, XINPUT_BUTTONS, XINPUT_DPAD or MOUSE. onMeasure
 * places the children at the top, right, bottom and left edges before the frame measures them.
 * lock, unlock and the feedback calls are passed on to the children, because each child handles
 * its own touches. writeTo saves only the type's value, so the children are created again from it
 * rather than stored.
 */
package com.gartaren.remotrcloud.controller.input.widgets;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.gartaren.remotrcloud.controller.input.delegates.InputDelegate;
import com.gartaren.remotrcloud.controller.input.types.DPadType;
import com.gartaren.remotrcloud.controller.input.types.InputKey;
import com.gartaren.remotrcloud.controller.input.types.MouseButton;
import com.gartaren.remotrcloud.controller.models.WidgetModel;
import com.gartaren.vortex.controller.R;

/**
 * The four button fields are either all set by setDpadType or all left null, and every method that
 * uses them checks all four before touching any.
 */
public class DpadWidget extends Widget {

    // Constants
    private static final String TAG = "DpadWidget";
    /**
     * Written as the model type by writeTo.
     */
    public static final String TYPE = "DpadWidget";

    // Variables
    private DPadType dpadType;
    private ButtonWidget upButton = null;
    private ButtonWidget rightButton = null;
    private ButtonWidget downButton = null;
    private ButtonWidget leftButton = null;

    private Button background;

    // Class implementation
    public DpadWidget(Context context, WidgetModel model, InputDelegate delegate) {
        super(context, model, delegate);

        background = new Button(context);
        background.setClickable(false);
        background.setFocusable(false);

        Log.d(TAG, "Creating " + model.getKeyCode());

        // Runs after super(...) because it reads the inherited context and inputDelegate fields
        // and adds the child buttons; the pad's own drawables are set afterwards.
        setDpadType(DPadType.fromValue(model.getKeyCode()));
        // Face-button pads get only the socket drawable, since their children draw as visible
        // coloured buttons. Every other type, including MOUSE whose children are also visible,
        // additionally gets the mask and content drawables.
        if (dpadType == DPadType.XINPUT_BUTTONS) {
            setBackgroundResource(R.drawable.zzz_analog_socket);
        } else {
            setBackgroundResource(R.drawable.zzz_analog_socket);
            setMaskResource(R.drawable.zzz_dpad_mask_inset);
            setContentResource(R.drawable.zzz_dpad_content);
        }
    }

    /**
     * A bare model holding only a label and a key code; the key modifier and all other fields stay
     * at WidgetModel's defaults, and the child ButtonWidget reads them as they are.
     */
    private WidgetModel createButtonModel(String buttonLabel, int keyCode) {
        WidgetModel model = new WidgetModel();
        model.setLabel(buttonLabel);
        model.setKeyCode(keyCode);

        return model;
    }

    /**
     * Each branch creates the up, right, down and left children in that order and adds each one as
     * soon as it is built. A type matching no branch is only logged, which leaves all four fields
     * null.
     */
    public void setDpadType(DPadType dpadType) {
        this.dpadType = dpadType;

        if (this.dpadType == DPadType.ARROWS) {
            // Arrow children are transparent, so only the pad's own drawables show and each child
            // is just a touch area.
            upButton = new ButtonWidget(
                    context
                    , createButtonModel(context.getString(R.string.label_arrow_up)
                            , context.getResources().getInteger(R.integer.ArrowUp))
                    , inputDelegate
                    , true);

            addView(upButton);

            rightButton = new ButtonWidget(
                    context
                    , createButtonModel(context.getString(R.string.label_arrow_right)
                            , context.getResources().getInteger(R.integer.ArrowRight))
                    , inputDelegate
                    , true);

            addView(rightButton);

            downButton = new ButtonWidget(
                    context
                    , createButtonModel(context.getString(R.string.label_arrow_down)
                            , context.getResources().getInteger(R.integer.ArrowDown))
                    , inputDelegate
                    , true);

            addView(downButton);

            leftButton = new ButtonWidget(
                    context
                    , createButtonModel(context.getString(R.string.label_arrow_left)
                            , context.getResources().getInteger(R.integer.ArrowLeft))
                    , inputDelegate
                    , true);

            addView(leftButton);
        } else if (this.dpadType == DPadType.WASD) {
            // Fixed positive codes, which ButtonWidget always sends through a ButtonPairHandler.
            upButton = new ButtonWidget(
                    context
                    , createButtonModel(context.getString(R.string.label_w)
                            , 17)
                    , inputDelegate
                    , true);

            addView(upButton);

            rightButton = new ButtonWidget(
                    context
                    , createButtonModel(context.getString(R.string.label_d)
                            , 32)
                    , inputDelegate
                    , true);

            addView(rightButton);

            downButton = new ButtonWidget(
                    context
                    , createButtonModel(context.getString(R.string.label_s)
                            , 31)
                    , inputDelegate
                    , true);

            addView(downButton);

            leftButton = new ButtonWidget(
                    context
                    , createButtonModel(context.getString(R.string.label_a)
                            , 30)
                    , inputDelegate
                    , true);

            addView(leftButton);
        } else if (this.dpadType == DPadType.XINPUT_BUTTONS) {
            // Face-button children are not transparent, so each one gets whatever coloured style
            // ButtonWidget picks for its code.
            upButton = new ButtonWidget(
                    context
                    , createButtonModel(context.getString(R.string.label_xinput_y)
                            , InputKey.XINPUT_Y.value)
                    , inputDelegate
                    , false);

            addView(upButton);

            rightButton = new ButtonWidget(
                    context
                    , createButtonModel(context.getString(R.string.label_xinput_b)
                            , InputKey.XINPUT_B.value)
                    , inputDelegate
                    , false);

            addView(rightButton);

            downButton = new ButtonWidget(
                    context
                    , createButtonModel(context.getString(R.string.label_xinput_a)
                            , InputKey.XINPUT_A.value)
                    , inputDelegate
                    , false);

            addView(downButton);

            leftButton = new ButtonWidget(
                    context
                    , createButtonModel(context.getString(R.string.label_xinput_x)
                            , InputKey.XINPUT_X.value)
                    , inputDelegate
                    , false);

            addView(leftButton);
        } else if (this.dpadType == DPadType.XINPUT_DPAD) {
            // Transparent like ARROWS; only the codes differ, and they come from the gamepad d-pad
            // InputKey constants.
            upButton = new ButtonWidget(
                    context
                    , createButtonModel(context.getString(R.string.label_arrow_up)
                            , InputKey.XINPUT_DPAD_UP.value)
                    , inputDelegate
                    , true);

            addView(upButton);

            rightButton = new ButtonWidget(
                    context
                    , createButtonModel(context.getString(R.string.label_arrow_right)
                            , InputKey.XINPUT_DPAD_RIGHT.value)
                    , inputDelegate
                    , true);

            addView(rightButton);

            downButton = new ButtonWidget(
                    context
                    , createButtonModel(context.getString(R.string.label_arrow_down)
                            , InputKey.XINPUT_DPAD_DOWN.value)
                    , inputDelegate
                    , true);

            addView(downButton);

            leftButton = new ButtonWidget(
                    context
                    , createButtonModel(context.getString(R.string.label_arrow_left)
                            , InputKey.XINPUT_DPAD_LEFT.value)
                    , inputDelegate
                    , true);

            addView(leftButton);
        } else if (this.dpadType == DPadType.MOUSE) {
            // Codes come from two sources: the wheel directions from InputKey and the two buttons
            // from MouseButton.value. The right mouse button takes the right position and the left
            // mouse button the bottom one.
            upButton = new ButtonWidget(
                    context
                    , createButtonModel(context.getString(R.string.label_mouse_wheel_forward)
                            , InputKey.MOUSE_WHEEL_FORWARD.value)
                    , inputDelegate
                    , false);

            addView(upButton);

            rightButton = new ButtonWidget(
                    context
                    , createButtonModel(context.getString(R.string.label_mouse_right_button)
                            , MouseButton.RIGHT.value)
                    , inputDelegate
                    , false);

            addView(rightButton);

            downButton = new ButtonWidget(
                    context
                    , createButtonModel(context.getString(R.string.label_mouse_left_button)
                            , MouseButton.LEFT.value)
                    , inputDelegate
                    , false);

            addView(downButton);

            leftButton = new ButtonWidget(
                    context
                    , createButtonModel(context.getString(R.string.label_mouse_wheel_backward)
                            , InputKey.MOUSE_WHEEL_BACKWARD.value)
                    , inputDelegate
                    , false);

            addView(leftButton);
        } else {
            Log.d(TAG, "Unsupported type: " + dpadType);
        }
    }

    public DPadType getDpadType() {
        return dpadType;
    }

    /**
     * Sizes and margins of the children are set before super.onMeasure, so the frame measures and
     * then lays out the children with the new values.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (upButton != null && downButton != null && leftButton != null && rightButton != null) {
            // Every button is a square whose side is width × (√2 − 1), about 0.414 of the width,
            // in both dimensions. Example: a 300 px width gives 124.26, cast to 124; the up
            // button's left margin is then (300 − 124) / 2 = 88 and the right button's is 300 −
            // 124 = 176.
            double buttonSize = width * (Math.sqrt(2) - 1);
            FrameLayout.LayoutParams params;

            // Up button
            params = (FrameLayout.LayoutParams) upButton.getLayoutParams();
            params.width = (int) buttonSize;
            params.height = (int) buttonSize;
            params.leftMargin = (width - params.width) / 2;
            params.topMargin = 0;

            // Right button
            params = (FrameLayout.LayoutParams) rightButton.getLayoutParams();
            params.width = (int) buttonSize;
            params.height = (int) buttonSize;
            params.leftMargin = width - params.width;
            // Horizontal positions use the width and vertical ones the height, so on a pad that is
            // not square the side buttons are still centred vertically.
            params.topMargin = (height - params.height) / 2;

            // Down button
            params = (FrameLayout.LayoutParams) downButton.getLayoutParams();
            params.width = (int) buttonSize;
            params.height = (int) buttonSize;
            params.leftMargin = (width - params.width) / 2;
            params.topMargin = height - params.height;

            // Left button
            params = (FrameLayout.LayoutParams) leftButton.getLayoutParams();
            params.width = (int) buttonSize;
            params.height = (int) buttonSize;
            params.leftMargin = 0;
            params.topMargin = (height - params.height) / 2;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void lock() {
        // The children are locked too, because each ButtonWidget checks its own isLocked() in
        // onTouchEvent; without this they would pass their touches to the Widget superclass.
        super.lock();

        if (upButton != null && downButton != null && leftButton != null && rightButton != null) {
            upButton.lock();
            downButton.lock();
            leftButton.lock();
            rightButton.lock();
        }
    }

    @Override
    public void unlock() {
        // Puts every child back into unlocked touch handling together with the pad.
        super.unlock();

        if (upButton != null && downButton != null && leftButton != null && rightButton != null) {
            upButton.unlock();
            downButton.unlock();
            leftButton.unlock();
            rightButton.unlock();
        }
    }

    @Override
    public void writeTo(WidgetModel model) {
        // Only the type is saved, not the children; a pad rebuilt from this model makes them again
        // through DPadType.fromValue. Here the model's key code field holds a DPadType value, not
        // a key.
        super.writeTo(model);

        model.setType(TYPE);
        model.setKeyCode(dpadType.value);
    }

    @Override
    public void enableFeedback() {
        // Passes the call to every direct child that is a FeedbackWidget and skips all other
        // children.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            if (view instanceof FeedbackWidget) {
                ((FeedbackWidget) view).enableFeedback();
            }
        }
    }

    @Override
    public void disableFeedback() {
        // Mirrors enableFeedback, turning feedback off on each child that is a FeedbackWidget.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            if (view instanceof FeedbackWidget) {
                ((FeedbackWidget) view).disableFeedback();
            }
        }
    }
}
