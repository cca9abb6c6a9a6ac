/*
 * Turns a virtual analog stick into input: the model's key code picks a handler, which is an
 * absolute or relative stick, an arrows or WASD pad, or mouse movement with an optional button. A
 * knob view dragged inside the widget reports its center's offset from the socket center to that
 * handler as two values of about −1 to 1. The knob acts on touches only while the widget is
 * locked; when unlocked it declines them and Widget's move, resize and delete handling runs
 * instead. onMeasure sizes the knob to half the widget and onSizeChanged centers it. The handler
 * gets (0, 0) on attach and again on release or cancel.
 */
package com.gartaren.remotrcloud.controller.input.widgets;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.gartaren.remotrcloud.controller.input.delegates.AxisDelegate;
import com.gartaren.remotrcloud.controller.input.delegates.InputDelegate;
import com.gartaren.remotrcloud.controller.input.handlers.DPadHandler;
import com.gartaren.remotrcloud.controller.input.handlers.MouseMoveHandler;
import com.gartaren.remotrcloud.controller.input.handlers.StickHandler;
import com.gartaren.remotrcloud.controller.input.types.JoystickType;
import com.gartaren.remotrcloud.controller.input.types.StickMode;
import com.gartaren.remotrcloud.controller.models.WidgetModel;
import com.gartaren.remotrcloud.controller.views.LabelView;
import com.gartaren.vortex.controller.R;

public final class JoystickWidget extends Widget {

    private final JoystickType joystickType;
    private LabelView analogView = null;
    private AxisDelegate stickHandler;

    public JoystickWidget(Context context, final WidgetModel model, InputDelegate inputDelegate) {
        super(context, model, inputDelegate);
        // The key code holds the joystick type; writeTo saves joystickType.value back into it.
        joystickType = JoystickType.fromValue(model.getKeyCode());

        if (joystickType != null) {
            switch (joystickType) {
                case LEFT_STICK:
                    stickHandler = new StickHandler(StickMode.ABSOLUTE, inputDelegate);
                    break;
                case RIGHT_STICK:
                    stickHandler = new StickHandler(StickMode.RELATIVE, inputDelegate);
                    break;
                case ARROWS:
                    stickHandler = new DPadHandler(DPadHandler.DPadMode.ARROWS, inputDelegate);
                    break;
                case WASD:
                    stickHandler = new DPadHandler(DPadHandler.DPadMode.WASD, inputDelegate);
                    break;
                case MOUSE:
                    stickHandler = new MouseMoveHandler(MouseMoveHandler.MouseButtonIds.NONE, inputDelegate);
                    break;
                case MOUSE_PLUS_LEFT:
                    stickHandler = new MouseMoveHandler(MouseMoveHandler.MouseButtonIds.LEFT, inputDelegate);
                    break;
                case MOUSE_PLUS_MIDDLE:
                    stickHandler = new MouseMoveHandler(MouseMoveHandler.MouseButtonIds.MIDDLE, inputDelegate);
                    break;
                case MOUSE_PLUS_RIGHT:
                    stickHandler = new MouseMoveHandler(MouseMoveHandler.MouseButtonIds.RIGHT, inputDelegate);
                    break;
                default:
                    break;
            }
        }

        setBackgroundResource(R.drawable.zzz_analog_socket);

        analogView = new LabelView(getContext()) {

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Only a locked widget drives the knob; returning false when unlocked lets the
                // widget's onTouchEvent below fall through to Widget's editing logic.
                if (JoystickWidget.this.isLocked()) {

                    final FrameLayout.LayoutParams params =
                            (FrameLayout.LayoutParams) JoystickWidget.this.getLayoutParams();

                    // rawX minus the widget's left margin gives the finger's offset in the widget,
                    // and subtracting half the knob width turns it into a knob left margin that
                    // puts the knob's center under the finger.
                    final int x = ((int) event.getRawX()) - params.leftMargin - (analogView.getWidth() / 2);
                    final int y = ((int) event.getRawY()) - params.topMargin - (analogView.getWidth() / 2);
                    final int action = event.getAction() & MotionEvent.ACTION_MASK;
                    final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) analogView.getLayoutParams();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // ACTION_DOWN has no break and falls through to ACTION_MOVE, so the
                            // first touch also places the knob and reports a value.
                            if(feedback) pressedFeedback();
                            analogView.setPressed(true);
                            performClick();
                        case MotionEvent.ACTION_MOVE:
                            layoutParams.leftMargin = x;
                            layoutParams.topMargin = y;

                            // Keep the knob inside the socket circle
                            final float socketRadius = JoystickWidget.this.getHeight() / 2f;
                            final float knobRadius = analogView.getWidth() / 2f;
                            // The socket center is taken as (socketRadius, socketRadius), so the
                            // widget is treated as a square of side getHeight(); distance and
                            // angle are the knob center's offset from it.
                            final double distance = Math.hypot(layoutParams.leftMargin + knobRadius - socketRadius,layoutParams.topMargin + knobRadius - socketRadius);
                            final double angle = Math.atan2(layoutParams.topMargin + knobRadius - socketRadius, layoutParams.leftMargin + knobRadius - socketRadius);
                            // Example: socketRadius 100, knobRadius 50, margins (200, 50) give
                            // offset (150, 0), distance 150 and angle 0, so leftMargin becomes 100
                            // + 100 - 50 = 150 and topMargin stays 50.
                            if(distance > socketRadius) {
                                layoutParams.leftMargin = (int) (socketRadius + socketRadius * Math.cos(angle) - knobRadius);
                                layoutParams.topMargin = (int) (socketRadius + socketRadius * Math.sin(angle) - knobRadius);
                            }
                            // Each value is the knob center's offset divided by socketRadius;
                            // continuing the example, (150 + 50) / 100 - 1 = 1 and (50 + 50) / 100
                            // - 1 = 0.
                            stickHandler.onMove((layoutParams.leftMargin + knobRadius) / socketRadius - 1, (layoutParams.topMargin + knobRadius) / socketRadius - 1);
                            analogView.requestLayout();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if(feedback) releasedFeedback();
                            analogView.setPressed(false);
                            // Release or cancel re-centers the knob and sends (0, 0) so no input
                            // stays held.
                            layoutParams.leftMargin = JoystickWidget.this.getWidth() / 2 - (analogView.getWidth() / 2);
                            layoutParams.topMargin = JoystickWidget.this.getWidth() / 2 - (analogView.getWidth() / 2);
                            analogView.requestLayout();
                            stickHandler.onMove(0, 0);
                            break;
                    }
                    // While locked, every action is consumed, including ones not listed above.
                    return true;
                }
                return false;
            }
        };
        analogView.setTextColor(getResources().getColor(R.color.analog_button_text));
        analogView.setShadowColor(getResources().getColor(R.color.analog_button_text_shadow));
        analogView.setShadowLocation(-1);
        analogView.setText(model.getLabel());
        analogView.setBackgroundResource(R.drawable.zzz_analog_button);
        analogView.setClickable(false);
        addView(analogView);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The handler starts from a neutral (0, 0) each time the widget is attached.
        stickHandler.onMove(0, 0);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A mouse handler's timer stops with the widget.
        if (stickHandler instanceof MouseMoveHandler) ((MouseMoveHandler) stickHandler).cancel();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The knob gets half the widget's width and height before the normal measure runs, so the
        // knob is measured at those sizes; a 200x200 widget gets a 100x100 knob.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) analogView.getLayoutParams();
        params.width = width / 2;
        params.height = height / 2;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Margins of a quarter of each side center the half-size knob: with w = 200 the knob spans
        // 50 to 150.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) analogView.getLayoutParams();
        params.leftMargin = w / 4;
        params.topMargin = h / 4;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The knob handles the widget's touches first; only when it declines them, because the
        // widget is unlocked, does Widget's onTouchEvent run.
        return analogView.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public final void writeTo(WidgetModel model) {
        super.writeTo(model);
        model.setType("JoystickWidget");
        model.setKeyCode(joystickType.value);
    }

    @Override
    protected final void releasedFeedback() {
        // Entries alternate off and on times in milliseconds: no delay, 15 on, 50 off, 15 on; -1
        // plays the pattern once without repeating.
        long[] pattern = { 0, 15, 50, 15 };
        vibrator.vibrate(pattern,-1);
    }
}
