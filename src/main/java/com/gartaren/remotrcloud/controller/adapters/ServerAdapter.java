/*
 * RecyclerView adapter over a mutable list of ServerModel. The owning screen adds items to servers
 * and calls notifyDataSetChanged. Each row shows an IP and a device name, and a tap reports the
 * row's model to listener.
 */
package com.gartaren.remotrcloud.controller.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartaren.remotrcloud.controller.models.ServerModel;
import com.gartaren.vortex.controller.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ServerAdapter extends RecyclerView.Adapter {
    /**
     * Must be set before any row is clicked; ItemClickListener reads it at click time.
     */
    public ServerSelectListener listener;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with a modifiable ArrayList, which callers need because they
     * add to it.
     */
    public List<ServerModel> servers = Collections.emptyList();

    static class ServerViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.server_model_device)
        TextView model;
        @BindView(R.id.server_model_ip)
        TextView ip;

        ServerViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface ServerSelectListener {
        void onServerSelected(ServerModel serverModel);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServerViewHolder viewHolder = (ServerViewHolder) holder;
        ServerModel model = this.servers.get(position);
        String modelIp = model.getIp().toString();
        if (modelIp.startsWith("/")) {
            modelIp = modelIp.substring(1);
        }
        viewHolder.ip.setText(modelIp);
        viewHolder.model.setText(model.getDeviceName());
        // The listener is replaced on every bind, so a recycled row reports the model now at its
        // position.
        viewHolder.itemView.setOnClickListener(ItemClickListener.create(this, model));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServerViewHolder(this.inflater.inflate(R.layout.server_chooser_item, parent, false));
    }

    public ServerAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.servers = new ArrayList<>();
    }

    @Override
    public final int getItemCount() {
        return this.servers.size();
    }

}
