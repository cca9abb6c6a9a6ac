/*
 * ButterKnife binder for a server row's holder. bind finds the device-name and IP TextViews by id
 * and stores them in the holder's model and ip fields. unbind nulls both fields and its own
 * target.
 */
package com.gartaren.remotrcloud.controller.adapters;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.gartaren.vortex.controller.R;

public class ServerAdapter$ServerViewHolder$$ViewBinder<T extends ServerAdapter.ServerViewHolder> implements ViewBinder
{
    @Override
    public final Unbinder bind( Finder finder, Object target, Object source )
    {
        return new InnerUnbinder( ( ServerAdapter.ServerViewHolder ) target, finder, source );
    }

    protected static class InnerUnbinder<T extends ServerAdapter.ServerViewHolder> implements Unbinder
    {
        protected T target;

        protected InnerUnbinder( T target, Finder finder, Object source )
        {
            this.target = target;

            // Both views are required: a row layout that lacks either id, or holds a non-TextView
            // there, fails at bind time.
            target.model = finder.findRequiredViewAsType( source, R.id.server_model_device, "field 'model'", TextView.class );
            target.ip = finder.findRequiredViewAsType( source, R.id.server_model_ip, "field 'ip'", TextView.class );
        }

        @Override
        public final void unbind()
        {
            T target = this.target;
            // Unbinding twice throws, since target is already null.
            if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );

            target.model = null;
            target.ip = null;
            this.target = null;
        }
    }
}
