/*
 * Builds an on-screen controller button from a WidgetModel. The constructor turns the model's key
 * code into a PressDelegate that sends input through the InputDelegate. It then picks a background
 * and label colours, or a logo, from the same code. When isLocked() is true, onTouchEvent calls
 * that delegate's onPress on touch down and onRelease on up or cancel, and shows the label pressed
 * in between; otherwise touches go to the Widget superclass. writeTo stores the key code, modifier
 * and label read at construction, so a widget rebuilt from the model gets the same handler and
 * look.
 */
package com.gartaren.remotrcloud.controller.input.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.MotionEventCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gartaren.remotrcloud.controller.DensityUtils;
import com.gartaren.remotrcloud.controller.input.delegates.InputDelegate;
import com.gartaren.remotrcloud.controller.input.delegates.PressDelegate;
import com.gartaren.remotrcloud.controller.input.handlers.ButtonPairHandler;
import com.gartaren.remotrcloud.controller.input.handlers.GamepadButtonHandler;
import com.gartaren.remotrcloud.controller.input.handlers.KeyHandler;
import com.gartaren.remotrcloud.controller.input.handlers.MouseButtonHandler;
import com.gartaren.remotrcloud.controller.input.handlers.MouseWheelHandler;
import com.gartaren.remotrcloud.controller.input.types.GamepadButtonType;
import com.gartaren.remotrcloud.controller.input.types.InputKey;
import com.gartaren.remotrcloud.controller.input.types.MouseButton;
import com.gartaren.remotrcloud.controller.input.types.MouseMode;
import com.gartaren.remotrcloud.controller.input.types.WheelDirection;
import com.gartaren.remotrcloud.controller.models.WidgetModel;
import com.gartaren.remotrcloud.controller.views.LabelView;
import com.gartaren.vortex.controller.R;

/**
 * The label view is both the visible face and the pressed-state indicator: coloured backgrounds go
 * on it rather than on the widget, except in the transparent case, which styles the widget itself.
 */
public class ButtonWidget extends Widget {
    // Variables
    private String label;
    /**
     * Raw key code from the model. Positive codes go to a ButtonPairHandler; zero and negative
     * codes are looked up as InputKey values.
     */
    private int key;
    /**
     * Sent with key to ButtonPairHandler; for any other code it is only kept so writeTo can save
     * it.
     */
    private int keyModifier;
    /**
     * Built once in the constructor and never replaced after it, except by the logo fallback;
     * onTouchEvent checks it for null on every down, up and cancel.
     */
    private PressDelegate pressListener;

    /**
     * Fills the whole widget once its layout params are widened at the end of the constructor, and
     * holds the background drawable, the text and the pressed state.
     */
    private LabelView labelView;

    /**
     * Set to true only in the logo branch of the constructor.
     */
    boolean vortexLogoButton = false;

    // Class implementation
    public ButtonWidget(Context context, WidgetModel model, InputDelegate delegate, boolean transparent) {
        super(context, model, delegate);

        // Kept only for writeTo; applyLabel reads the text from the model again.
        label = model.getLabel();
        key = model.getKeyCode();
        keyModifier = model.getKeyModifier();

        // Example: a model key code of 30 gives ButtonPairHandler(30, keyModifier, delegate); a
        // code of 0 or below skips this and is matched against InputKey instead.
        if (key > 0) {
            pressListener = new ButtonPairHandler(key, keyModifier, delegate);
        } else {
            // Codes with no InputKey match, or with a match not listed below, leave pressListener
            // null. Touches then show no pressed state, and the event returns false.
            InputKey inputKey = InputKey.fromValue(key);
            if (inputKey != null) {
                switch (inputKey) {
                    case LEFT_MOUSE_BUTTON:
                        pressListener = new MouseButtonHandler(MouseButton.LEFT, delegate);
                        break;
                    case RIGHT_MOUSE_BUTTON:
                        pressListener = new MouseButtonHandler(MouseButton.RIGHT, delegate);
                        break;
                    case MIDDLE_MOUSE_BUTTON:
                        pressListener = new MouseButtonHandler(MouseButton.MIDDLE, delegate);
                        break;
                    case XINPUT_LEFT_TRIGGER:
                        pressListener = new KeyHandler(MouseMode.CURSOR, delegate);
                        break;
                    case XINPUT_RIGHT_TRIGGER:
                        pressListener = new KeyHandler(MouseMode.TOUCH, delegate);
                        break;
                    case XINPUT_LEFT_SHOULDER:
                        pressListener = new GamepadButtonHandler(GamepadButtonType.LEFT_SHOULDER, delegate);
                        break;
                    case XINPUT_RIGHT_SHOULDER:
                        pressListener = new GamepadButtonHandler(GamepadButtonType.RIGHT_SHOULDER, delegate);
                        break;
                    case XINPUT_LEFT_THUMB:
                        pressListener = new GamepadButtonHandler(GamepadButtonType.LEFT_THUMB, delegate);
                        break;
                    case XINPUT_RIGHT_THUMB:
                        pressListener = new GamepadButtonHandler(GamepadButtonType.RIGHT_THUMB, delegate);
                        break;
                    case XINPUT_START:
                        pressListener = new GamepadButtonHandler(GamepadButtonType.START, delegate);
                        break;
                    case XINPUT_BACK:
                        pressListener = new GamepadButtonHandler(GamepadButtonType.BACK, delegate);
                        break;
                    case XINPUT_A:
                        pressListener = new GamepadButtonHandler(GamepadButtonType.A, delegate);
                        break;
                    case XINPUT_B:
                        pressListener = new GamepadButtonHandler(GamepadButtonType.B, delegate);
                        break;
                    case XINPUT_X:
                        pressListener = new GamepadButtonHandler(GamepadButtonType.X, delegate);
                        break;
                    case XINPUT_Y:
                        pressListener = new GamepadButtonHandler(GamepadButtonType.Y, delegate);
                        break;
                    case XINPUT_DPAD_LEFT:
                        pressListener = new GamepadButtonHandler(GamepadButtonType.DPAD_LEFT, delegate);
                        break;
                    case XINPUT_DPAD_UP:
                        pressListener = new GamepadButtonHandler(GamepadButtonType.DPAD_UP, delegate);
                        break;
                    case XINPUT_DPAD_RIGHT:
                        pressListener = new GamepadButtonHandler(GamepadButtonType.DPAD_RIGHT, delegate);
                        break;
                    case XINPUT_DPAD_DOWN:
                        pressListener = new GamepadButtonHandler(GamepadButtonType.DPAD_DOWN, delegate);
                        break;
                    case MOUSE_WHEEL_FORWARD:
                        pressListener = new MouseWheelHandler(WheelDirection.FORWARD, delegate);
                        break;
                    case MOUSE_WHEEL_BACKWARD:
                        pressListener = new MouseWheelHandler(WheelDirection.BACKWARD, delegate);
                        break;
                    default:
                        break;
                }
            }
        }

        // Created before any styling call, because setButtonBackground and applyLabel both write
        // to it; it takes no clicks or focus, so touches reach the widget.
        labelView = new LabelView(getContext());
        labelView.setClickable(false);
        labelView.setFocusable(false);

        // Styling compares the same code with integer resources rather than InputKey, so the look
        // and the handler are chosen independently of each other.
        int keyCode = model.getKeyCode();
        Resources resources = getResources();

        // A transparent button gets the invisible drawable on the widget itself, skips applyLabel
        // and, below, is never given the label view, so it is only a touch area over whatever its
        // parent draws.
        if (transparent) {
            setBackgroundResource(R.drawable.zzz_invisible_button);
        } else if (keyCode == resources.getInteger(R.integer.XInputStart)
                || keyCode == resources.getInteger(R.integer.XInputBack)) {
            // Start and Back share the wide gray drawable and the normal gray text colours.
            setButtonBackground(R.drawable.zzz_gray_wide);

            applyLabel(model.getLabel(),
                    resources.getColor(R.color.gray_button_text),
                    resources.getColor(R.color.gray_button_text_shadow));

        } else if (keyCode == resources.getInteger(R.integer.XInputA)) {
            setButtonBackground(R.drawable.zzz_green);

            applyLabel(model.getLabel(),
                    resources.getColor(R.color.green_button_text),
                    resources.getColor(R.color.green_button_text_shadow));

        } else if (keyCode == resources.getInteger(R.integer.XInputB)) {
            setButtonBackground(R.drawable.zzz_red);

            applyLabel(model.getLabel(),
                    resources.getColor(R.color.red_button_text),
                    resources.getColor(R.color.red_button_text_shadow));

        } else if (keyCode == resources.getInteger(R.integer.XInputX)) {
            setButtonBackground(R.drawable.zzz_blue);

            applyLabel(model.getLabel(),
                    resources.getColor(R.color.blue_button_text),
                    resources.getColor(R.color.blue_button_text_shadow));

        } else if (keyCode == resources.getInteger(R.integer.XInputY)) {
            setButtonBackground(R.drawable.zzz_yellow);

            applyLabel(model.getLabel(),
                    resources.getColor(R.color.yellow_button_text),
                    resources.getColor(R.color.yellow_button_text_shadow));

        } else if (keyCode == resources.getInteger(R.integer.VortexLogoButton)) {
            // The logo button cannot be moved in edit mode. If no handler was mapped for its code,
            // a press calls delegate.toggleMenus() and a release does nothing.
            setButtonBackground(R.drawable.zzz_invisible_button);
            movable = false;
            vortexLogoButton = true;

            if (pressListener == null) {
                pressListener = new PressDelegate() {
                    @Override
                    public void onPress() {
                        delegate.toggleMenus();
                    }

                    @Override
                    public void onRelease() {

                    }
                };
            }

            // The logo gets its own frame that fills the widget, while the label view itself keeps
            // an invisible background and no text.
            FrameLayout background = new FrameLayout(context);
            background.setBackgroundResource(R.drawable.zzz_vortex_nougat);

            float sidePadding = getResources().getDimension(R.dimen.vortex_vector_icon_margin);
            // getDimension returns pixels, and dividing by densityDpi / 160 turns the value into
            // dp for DensityUtils.dpToPx below. Example: at 480 dpi the factor is 3.0, so a 24 px
            // margin becomes 8 dp.
            float density = getContext().getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;

            sidePadding /= density;

            ImageView logo = new ImageView(context);

            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
            int leftPadding = (int)DensityUtils.dpToPx(sidePadding, context);
            // The top margin gets 2 dp more and the bottom 2 dp less than the sides, which moves
            // the logo 2 dp down while keeping the same total height. With 8 dp sides that is 10
            // dp top and 6 dp bottom before conversion.
            int topPadding = (int)DensityUtils.dpToPx(sidePadding + 2, context);
            int rightPadding = leftPadding;
            int bottomPadding = (int)DensityUtils.dpToPx(sidePadding - 2, context);

            imageParams.setMargins(leftPadding, topPadding, rightPadding, bottomPadding);

            logo.setLayoutParams(imageParams);
            logo.setImageResource(R.drawable.zzz_vortex_logo);

            background.addView(logo);
            background.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

            addView(background);
        } else {
            // Codes matching none of the resource integers above get the plain gray style.
            setButtonBackground(R.drawable.zzz_gray);

            applyLabel(model.getLabel(),
                    resources.getColor(R.color.gray_button_text),
                    resources.getColor(R.color.gray_button_text_shadow));
        }

        // Done after styling, so the label view is added last and lies on top of any logo frame.
        // addView has just given it FrameLayout params, and these are widened here so it fills the
        // widget.
        if (!transparent) {
            addView(labelView);

            // Apply layout params to label
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)labelView.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Each styled branch passes a text and shadow colour pair taken from resources; the same
     * shadow location is used for every style.
     */
    private void applyLabel(String label, int labelColor, int shadowColor) {
        labelView.setTextColor(labelColor);
        labelView.setShadowColor(shadowColor);
        labelView.setText(label);
        labelView.setShadowLocation(1);
    }

    /**
     * The drawable goes on the label view, which is stretched to the widget's size, not on the
     * widget itself.
     */
    void setButtonBackground(int resId) {
        labelView.setBackgroundResource(resId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Starts true so that a handled down, up or cancel keeps the gesture; each path without a
        // handler sets it to false.
        boolean result = true;

        // Only while isLocked() is true does a touch drive the press handler; otherwise the
        // superclass result is returned unchanged.
        if (isLocked()) {
            int action = MotionEventCompat.getActionMasked(event);

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (feedback) {
                        pressedFeedback();
                    }

                    if (inputDelegate != null) {
                        // Runs before the handler check, so click listeners and accessibility
                        // still get the tap when pressListener is null.
                        performClick();
                        // Returning true only when a handler ran keeps the gesture. Without a
                        // delegate or handler the event returns false, so no later events for that
                        // gesture reach this view, and the label is not shown pressed.
                        if (pressListener != null) {
                            labelView.setPressed(true);
                            pressListener.onPress();
                            break;
                        }
                    }

                    result = false;
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (feedback) {
                        releasedFeedback();
                    }

                    if (inputDelegate != null) {
                        // Cleared before the handler check, so the label cannot stay pressed even
                        // if no handler exists.
                        labelView.setPressed(false);

                        if (pressListener != null) {
                            pressListener.onRelease();
                            break;
                        }
                    }

                    result = false;
                    break;
                // Moves are not consumed; a cancelled touch releases like a lifted finger.
                default:
                    result = false;
            }
        } else {
            result = super.onTouchEvent(event);
        }

        return result;
    }

    /**
     * Saves the values read in the constructor, not anything built from them; the handler and
     * styling are derived again from the key code when a widget is created from this model.
     */
    @Override
    public void writeTo(WidgetModel model) {
        super.writeTo(model);

        model.setType("ButtonWidget");
        model.setKeyCode(key);
        model.setKeyModifier(keyModifier);
        model.setLabel(label);
    }
}
