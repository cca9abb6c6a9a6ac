/*
 * Lists servers found on the network and lets the user pick one. On each resume it builds a fresh
 * thread pool and subscribes a ServerSubscriber to an Observable fed by ServerDiscovery. Discovery
 * runs on that pool, and results are delivered on the main thread. It also opens the UdpSender
 * socket. onPause closes the socket, unsubscribes and shuts the pool down, so resume and pause
 * must stay paired. Picking a server sends it a wake packet through the shared UdpSender and then
 * opens the gamepad screen.
 */
package com.gartaren.remotrcloud.controller.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gartaren.remotrcloud.controller.adapters.ServerAdapter;
import com.gartaren.remotrcloud.controller.models.ServerModel;
import com.gartaren.remotrcloud.controller.models.UdpEvent;
import com.gartaren.remotrcloud.controller.udp.ServerDiscovery;
import com.gartaren.remotrcloud.controller.udp.UdpSender;
import com.gartaren.vortex.controller.R;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectServerActivity extends BaseActivity implements ServerAdapter.ServerSelectListener {

    /**
     * Set in onCreate and used in onDestroy to release the bound view field.
     */
    private Unbinder unbinder;

    /**
     * Shared UdpSender instance. Its ip is set to the chosen server, its socket is opened in
     * onResume and closed in onPause.
     */
    private UdpSender controlClient;

    private Subscription subscription;
    private ThreadPoolExecutor executorService;
    private ServerAdapter serverAdapter;

    /**
     * Adds each newly reported server to the adapter's list on the main thread. A model the list
     * already contains is skipped, so repeated replies from one server do not add duplicate rows.
     */
    private final class ServerSubscriber extends Subscriber<ServerModel> {

        @Override
        public final void onNext(ServerModel model) {
            if (!serverAdapter.servers.contains(model)) {
                serverAdapter.servers.add(model);
                serverAdapter.notifyDataSetChanged();
            }
        }
        /**
         * Completion and errors are not acted on; the list keeps whatever was found so far.
         */
        @Override
        public final void onCompleted() {
        }
        @Override
        public final void onError(Throwable e) {
        }
    }

    @BindView(R.id.server_chooser_rv)
    RecyclerView serverRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_server);
        this.unbinder = ButterKnife.bind(this);
        this.controlClient = UdpSender.getInstance();
        this.serverAdapter = new ServerAdapter(this);
        this.serverAdapter.setHasStableIds(true);
        this.serverAdapter.listener = this;
        this.serverRecycler.setAdapter(this.serverAdapter);
        this.serverRecycler.setItemViewCacheSize(5);
        this.serverRecycler.setDrawingCacheEnabled(true);
        this.serverRecycler.setHasFixedSize(true);
        this.serverRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets a 64-pixel left gap; the top, right and bottom offsets are zero.
                outRect.set(64, 0, 0, 0);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation, so the found servers scroll sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        serverRecycler.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ServerDiscovery serverDiscovery = ServerDiscovery.getInstance();
        // Ten fixed threads with an unbounded queue; a new pool is made on every resume and shut
        // down in onPause.
        executorService = new ThreadPoolExecutor(10, 10, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        // Subscribing hands the subscriber to ServerDiscovery. subscribeOn runs that on the pool,
        // and observeOn moves onNext calls to the main thread, where the adapter may be changed.
        Observable<ServerModel> observable = Observable.create((Observable.OnSubscribe<ServerModel>) subscriber -> ServerDiscovery.setServerListener(serverDiscovery, subscriber))
                .subscribeOn(Schedulers.from(executorService))
                .observeOn(AndroidSchedulers.mainThread());
        // Kept so onPause can stop delivery.
        this.subscription = observable.subscribe(new ServerSubscriber());
        this.controlClient.openSocket();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // These steps undo onResume's setup. shutdown lets queued tasks finish but accepts no new
        // ones.
        this.controlClient.socket.close();
        this.subscription.unsubscribe();
        this.executorService.shutdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        serverRecycler.setAdapter(null);
        this.unbinder.unbind();
    }

    @Override
    public final void onServerSelected(ServerModel model) {
        // The address must be set before sendAsync so the packet goes to the chosen server.
        controlClient.ip = model.getIp();
        // 14-byte packet whose first byte carries the event type
        byte[] bytes = new byte[14];
        // The remaining 13 bytes stay zero.
        bytes[0] = UdpEvent.WAKE_VORTEX_APP.getType();
        controlClient.sendAsync(bytes);
        Intent intent = new Intent(this, GamepadActivity.class);
        startActivity(intent);
    }
}
