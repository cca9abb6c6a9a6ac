/*
 * Base view for controller widgets that sit in a FrameLayout and are placed by margins. On its
 * first global layout it turns the model's normalized size and center into pixels. While locked it
 * leaves touches to subclasses; while unlocked the user can drag it with one finger, pinch it with
 * two, or drop it onto a delete view to fade it out and remove it. writeTo turns the current
 * margins back into normalized values, and the feedback flag and vibrator give subclasses short
 * haptic pulses.
 */
package com.gartaren.remotrcloud.controller.input.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.os.Vibrator;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.gartaren.remotrcloud.controller.input.delegates.InputDelegate;
import com.gartaren.remotrcloud.controller.models.WidgetModel;
import com.gartaren.remotrcloud.controller.models.Writable;
import com.gartaren.remotrcloud.controller.views.TouchView;
import com.gartaren.vortex.controller.R;

public abstract class Widget extends TouchView
        implements ViewTreeObserver.OnGlobalLayoutListener, FeedbackWidget, LockableWidget, Writable<WidgetModel> {

    private static final String TAG = "Widget";

    /**
     * Widget width as a fraction of the parent's height; height uses the same fraction, or half of
     * it when isWide is set. Pinch resizing keeps it between 0.2 and 0.5.
     */
    private double sizeNormalized;
    /**
     * Normalized center from the model, used only for the first placement in onGlobalLayout.
     */
    private final double initXNormalized;
    private final double initYNormalized;

    /**
     * Set when the key code equals the XInputStart or XInputBack integer resource; such widgets
     * are half as tall as they are wide.
     */
    private boolean isWide;
    /**
     * Parent's measured size, zero until onGlobalLayout runs; writeTo skips any coordinate whose
     * parent size is still zero.
     */
    private int parentWidth;
    private int parentHeight;

    protected InputDelegate inputDelegate = null;
    /**
     * Starts locked, so a new widget ignores editing touches until unlock() is called.
     */
    private boolean locked = true;
    protected boolean movable = true;
    protected boolean feedback = false;

    private boolean deletable = true;

    private final Animation fadeInAnimation;
    private final Animation fadeOutAnimation;
    protected final Context context;
    /**
     * Raw screen coordinates of the previous event, the origin for each drag delta.
     */
    private float lastX = 0;
    private float lastY = 0;

    private View  deleteView;
    /**
     * Distance between the first two pointers at the last resize step; zero before any pinch.
     */
    private double oldSpacing;

    protected Vibrator vibrator;

    public Widget(Context context, final WidgetModel model, InputDelegate inputDelegate) {
        super(context);

        setBackgroundResource(R.drawable.controls_button);
        this.inputDelegate = inputDelegate;
        this.context = context;

        // setFillAfter keeps each animation's final state after it ends, so the faded view does
        // not snap back.
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        fadeInAnimation.setFillAfter(true);
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        fadeOutAnimation.setFillAfter(true);

        // onGlobalLayout overwrites this size and the margins once the parent has been measured.
        setLayoutParams(new FrameLayout.LayoutParams(20, 20));

        this.sizeNormalized = model.getSize();
        this.initXNormalized = model.getX();
        this.initYNormalized = model.getY();

        // The listener removes itself on its first call, so placement from the model happens once.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        final int keycode = model.getKeyCode();
        if (keycode == getResources().getInteger(R.integer.XInputStart) ||
                keycode == getResources().getInteger(R.integer.XInputBack))
            isWide = true;
        else
            isWide = false;
    }

    public boolean isLocked() {
        return locked;
    }

    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
    }

    @Override
    public void enableFeedback() {
        feedback = true;
    }

    @Override
    public void disableFeedback() {
        feedback = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An unlocked widget claims every touch, so its child views, such as a joystick knob, get
        // none while it is being edited.
        return !isLocked() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves a locked widget's touches to subclasses or the parent.
        if (isLocked()) return false;

        int action = MotionEventCompat.getActionMasked(event);
        // Index of the pointer that went down or up; index 1 is the second finger.
        int pointerID = MotionEventCompat.getActionIndex(event);

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();

        switch (action){
            case MotionEvent.ACTION_POINTER_DOWN :
                if(pointerID == 1){
                    // Records the starting finger distance as the second finger lands, the base
                    // for the first resize step.
                    this.oldSpacing = spacing(event);
                }
                break;

            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;

                // Show x to delete view
                if (isDeletable() && deleteView != null) {
                    deleteView.setVisibility(VISIBLE);

                    // Cancelling first restarts the fade-in if an earlier one is still running.
                    fadeInAnimation.cancel();
                    deleteView.startAnimation(fadeInAnimation);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isDeletable() && deleteView != null) {
                    // First we get the bounds of the x (deleteView)
                    final int[] deleteViewPosition = new int[2];
                    deleteView.getLocationOnScreen(deleteViewPosition);
                    // The widget's margins are within the parent, so the x is moved there too.
                    final int[] parentPosition = new int[2];
                    ((View) getParent()).getLocationOnScreen(parentPosition);
                    // Example: an x at (500, 300) on screen with the parent at (0, 100) becomes
                    // (500, 200), the same frame as the widget's margins.
                    deleteViewPosition[0] -= parentPosition[0];
                    deleteViewPosition[1] -= parentPosition[1];

                    final Rect widgetRect = new Rect(
                            params.leftMargin,
                            params.topMargin,
                            params.leftMargin + params.width,
                            params.topMargin + params.height
                    );

                    final Rect xRect = new Rect(
                            deleteViewPosition[0],
                            deleteViewPosition[1],
                            deleteViewPosition[0] + deleteView.getMeasuredWidth(),
                            deleteViewPosition[1] + deleteView.getMeasuredHeight()
                    );

                    deleteView.startAnimation(fadeOutAnimation); // start animation even if finger is not in x

                    // Remove the widget if it contains the x or the x contains the widget
                    if (widgetRect.contains(xRect) || xRect.contains(widgetRect)) {
                        // Example: a widget at (100,100)-(200,200) and an x at (130,130)-(170,170)
                        // means the widget holds the x, so it is removed; a partial overlap
                        // removes nothing.
                        removeSelf();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:

                if (movable) {

                    if (event.getPointerCount() >= 2) {

                        // This guards the division below when no ACTION_POINTER_DOWN has set a
                        // spacing.
                        if (oldSpacing == 0) {
                            oldSpacing = 1;
                        }

                        double newSpacing = spacing(event);

                        if (newSpacing != oldSpacing) {
                            // Example: size 0.3 with spacing going from 100 to 150 gives 0.45; a
                            // further step to 200 gives 0.6, which is clamped to 0.5.
                            sizeNormalized *= newSpacing / oldSpacing;
                            if (sizeNormalized > 0.5) {
                                sizeNormalized = 0.5;
                            } else if (sizeNormalized < 0.2f) {
                                sizeNormalized = 0.2f;
                            }
                            oldSpacing = newSpacing;
                            final float oldWidth = params.width;
                            final float oldHeight = params.height;
                            // Width follows the parent's height, as in onGlobalLayout, so the
                            // widget's shape does not depend on the parent's width.
                            int newWidthPixels = (int) (parentHeight * sizeNormalized);
                            int newHeightPixels;
                            if (isWide) {
                                newHeightPixels = (int) (parentHeight * 0.5 * sizeNormalized);
                            } else {
                                newHeightPixels = (int) (parentHeight * sizeNormalized);
                            }

                            params.width = newWidthPixels;
                            params.height = newHeightPixels;
                            final float xDif = newWidthPixels - oldWidth;
                            final float yDif = newHeightPixels - oldHeight;
                            // Shifting by half the growth keeps the center in place: a width going
                            // from 100 to 150 moves leftMargin left by 25.
                            params.leftMargin -= xDif / 2;
                            params.topMargin -= yDif / 2;
                        }

                    } else {
                        // One finger drags the widget by the raw movement since the last event.
                        params.leftMargin += (x - lastX);
                        params.topMargin += (y - lastY);
                    }

                    // Don't get out of the left side
                    if (params.leftMargin < -(params.width / 2)) {
                        params.leftMargin = -(params.width / 2);
                    // Don't get out of the right side of the parent
                    } else if (params.leftMargin + params.width / 2 > parentWidth) {
                        params.leftMargin = (parentWidth - params.width / 2);
                    }

                    // Don't get out of the top
                    if (params.topMargin < -(params.height / 2)) {
                        params.topMargin = -(params.height / 2);

                    // Don't get out of the bottom
                    } else if (params.topMargin + params.height / 2 > parentHeight) {
                        params.topMargin = (parentHeight - params.height / 2);
                    }
                    // Also updated on pinch steps, so a later one-finger drag starts from the
                    // latest finger position.
                    lastX = (x);
                    lastY = (y);
                    requestLayout();
                }
                break;
        }
        // Every event is consumed while the widget is unlocked.
        return true;
    }

    protected void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    protected boolean isDeletable() {
        return deletable;
    }

    /**
     * Pixel distance between pointers 0 and 1; both callers use it only when at least two pointers
     * are down.
     */
    private static double spacing(MotionEvent event) {
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    /**
     * The listener is attached to the shared fade-out animation before the widget starts it, so
     * removal follows the end of the widget's own fade.
     */
    private void removeSelf() {

        // Prepare animation listener to remove the widget
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Remove widget programatically
                Widget.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs from a posted Runnable, outside the animation callback; the
                        // null check skips a widget that already has no parent.
                        final FrameLayout parent = ((FrameLayout) Widget.this.getParent());
                        if (parent != null) {
                            parent.removeView(Widget.this);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Init animation
        startAnimation(fadeOutAnimation);
    }

    @Override
    public void writeTo(WidgetModel model) {
        // Stores the center as a fraction of the parent: leftMargin 450, width 100 and parentWidth
        // 1000 give x = 0.5.
        model.setSize(sizeNormalized);
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        // Before the first layout the parent size is zero, and the model keeps its existing x and
        // y.
        if(parentWidth != 0) {
            model.setX((double) (params.leftMargin + params.width / 2) / parentWidth);
        }
        if(parentHeight != 0) {
            model.setY((double) (params.topMargin + params.height / 2) / parentHeight);
        }
    }

    public void setDeleteView(View deleteView) {
        this.deleteView = deleteView;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so that later layouts do not reset a size or position the user has edited.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        final View parentView = (View) this.getParent();
        this.parentWidth = parentView.getMeasuredWidth();
        this.parentHeight = parentView.getMeasuredHeight();

        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        // Example: a 1200x800 parent with size 0.25 and center (0.5, 0.5) gives width 200, height
        // 200 (100 if wide), leftMargin 600 - 100 = 500 and topMargin 400 - 100 = 300.
        params.width = (int) (parentHeight * sizeNormalized);

        if (isWide) {
            params.height = (int) (0.5 * parentHeight * sizeNormalized);
        } else {
            params.height = (int) (parentHeight * sizeNormalized);
        }

        params.leftMargin = (int) (parentWidth * initXNormalized - params.width / 2);
        params.topMargin = (int) (parentHeight * initYNormalized - params.height / 2);
        requestLayout();
    }

    /**
     * A widget removed before its first layout stops waiting for it, since it then has no parent.
     */
    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    protected void pressedFeedback() {
        // Subclasses call these only when feedback is set, as JoystickWidget does, and may
        // override them with other patterns.
        vibrator.vibrate(20L);
    }

    protected void releasedFeedback() {
        vibrator.vibrate(10L);
    }
}
