/*
 * ButterKnife binder for SelectServerActivity. bind looks up the required RecyclerView by its id
 * in the source and stores it in the activity's serverRecycler field. The Unbinder it returns
 * later clears that field.
 */
package com.gartaren.remotrcloud.controller.activity;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.gartaren.vortex.controller.R;

public class SelectServerActivity$$ViewBinder<T extends SelectServerActivity> implements ViewBinder
{
    @Override
    public final Unbinder bind( Finder finder, Object target, Object source )
    {
        return new InnerUnbinder( ( SelectServerActivity ) target, finder, source );
    }

    protected static class InnerUnbinder<T extends SelectServerActivity> implements Unbinder
    {
        protected T target;

        protected InnerUnbinder( T target, Finder finder, Object source )
        {
            this.target = target;

            // The lookup fails at bind time if the layout lacks this id or holds something other
            // than a RecyclerView there.
            target.serverRecycler = finder.findRequiredViewAsType( source, R.id.server_chooser_rv, "field 'serverRecycler'", RecyclerView.class );
        }

        @Override
        public final void unbind()
        {
            T target = this.target;
            // A second unbind throws, because the first one nulls target.
            if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );

            target.serverRecycler = null;
            this.target = null;
        }
    }
}
