/*
 * Click handler for one server row. It keeps the adapter and the row's model, and on click passes
 * the model to whichever listener the adapter holds at that moment.
 */
package com.gartaren.remotrcloud.controller.adapters;

import android.view.View;

import com.gartaren.remotrcloud.controller.models.ServerModel;

final class ItemClickListener implements View.OnClickListener {
    private final ServerAdapter adapter;
    private final ServerModel model;

    private ItemClickListener(ServerAdapter adapter, ServerModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    public static View.OnClickListener create(ServerAdapter adapter, ServerModel model) {
        return new ItemClickListener(adapter, model);
    }

    @Override
    public final void onClick(View view) {
        adapter.listener.onServerSelected(model);
    }
}
