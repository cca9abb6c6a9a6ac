/*
 * ButterKnife binder for WelcomeActivity's two buttons. It finds each required view by id and
 * attaches a debouncing click listener that calls installVortex or nextActivity on the activity.
 * It keeps the views so unbind can detach the listeners. Binding and unbinding happen once each
 * per activity, from onCreate and onDestroy.
 */
package com.gartaren.remotrcloud.controller.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.gartaren.vortex.controller.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ViewBinder
{
    @Override
    public final Unbinder bind( Finder finder, Object target, Object source )
    {
        return new InnerUnbinder( ( WelcomeActivity ) target, finder, source );
    }

    protected static class InnerUnbinder<T extends WelcomeActivity> implements Unbinder
    {
        protected T target;
        /**
         * Held only so unbind can remove the listeners from these views.
         */
        private View installVortexView;
        private View nextView;

        /**
         * target is final because the anonymous listeners capture it.
         */
        protected InnerUnbinder( final T target, Finder finder, Object source )
        {
            this.target = target;

            View view;
            view = finder.findRequiredView( source, R.id.button_install_vortex, "method 'installVortex'" );
            this.installVortexView = view;
            // DebouncingOnClickListener ignores further clicks until it is re-enabled on a later
            // main-loop pass, so a quick double tap calls the method once.
            view.setOnClickListener( new DebouncingOnClickListener()
            {
                @Override
                public final void doClick( View v )
                {
                    target.installVortex( v );
                }
            } );

            view = finder.findRequiredView( source, R.id.button_welcome_next, "method 'nextActivity'" );
            this.nextView = view;
            view.setOnClickListener( new DebouncingOnClickListener()
            {
                @Override
                public final void doClick( View v )
                {
                    target.nextActivity( v );
                }
            } );
        }

        @Override
        public final void unbind()
        {
            T target = this.target;
            // Guards against a double unbind; target is nulled last.
            if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );

            View view;
            view = this.installVortexView;
            // Clearing the listener also drops the listener's captured reference to target.
            view.setOnClickListener( null );
            this.installVortexView = null;

            view = this.nextView;
            view.setOnClickListener( null );
            this.nextView = null;
            this.target = null;
        }
    }
}
