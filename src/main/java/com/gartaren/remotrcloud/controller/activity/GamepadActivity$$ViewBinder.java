/*
 * Binds the gamepad activity's view fields by looking each one up by id in the given source, and
 * wires the input layout's touch listener to the activity's hideKeyboard. bind does all the
 * lookups inside the InnerUnbinder constructor, so the fields are set before bind returns. unbind
 * reverses every assignment and detaches the listener, and a second unbind throws because the
 * target is cleared at its end.
 */
package com.gartaren.remotrcloud.controller.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.gartaren.remotrcloud.controller.input.InterfaceContainer;
import com.gartaren.remotrcloud.controller.views.TransmittableEditText;
import com.gartaren.vortex.controller.R;

public class GamepadActivity$$ViewBinder<T extends GamepadActivity> implements ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Holds the target only so that unbind can null its fields; a null target marks the bindings
     * as already released.
     */
    protected static class InnerUnbinder<T extends GamepadActivity> implements Unbinder {
        protected T target;

        /**
         * Kept separately because unbind clears target.inputLayout before it detaches this view's
         * touch listener.
         */
        private View inputLayoutView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            target.interfaceContainer = finder.findRequiredViewAsType(source, R.id.interface_container, "field 'interfaceContainer'", InterfaceContainer.class);
            target.input = finder.findRequiredViewAsType(source, R.id.input, "field 'input'", TransmittableEditText.class);
            View view;
            view = finder.findRequiredView(source, R.id.input_layout, "field 'inputLayout' and method 'hideKeyboard'");
            target.inputLayout = finder.castView(view, R.id.input_layout, "field 'inputLayout' and method 'hideKeyboard'");
            inputLayoutView = view;
            // The listener returns whatever hideKeyboard returns, and the activity returns false
            // there, so the touch still reaches the views below.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    return target.hideKeyboard(v);
                }
            });
            target.openKeyboard = finder.findRequiredViewAsType(source, R.id.open_keyboard, "field 'openKeyboard'", Button.class);
            target.openKeyboardLayout = finder.findRequiredViewAsType(source, R.id.open_keyboard_layout, "field 'openKeyboardLayout'", RelativeLayout.class);
            target.secondaryContainer = finder.findRequiredViewAsType(source, R.id.controller_related_stuff, "field 'secondaryContainer'", FrameLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.interfaceContainer = null;
            target.input = null;
            target.inputLayout = null;
            target.openKeyboard = null;
            target.openKeyboardLayout = null;
            target.secondaryContainer = null;

            // The listener is removed from the kept view, because the target's field has already
            // been set to null a few lines above.
            inputLayoutView.setOnTouchListener(null);
            inputLayoutView = null;
            this.target = null;
        }
    }
}
