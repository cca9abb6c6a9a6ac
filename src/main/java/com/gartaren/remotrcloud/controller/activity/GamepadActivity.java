/*
 * Runs the gamepad screen: it loads an XInput interface into a container, adds local vibrate and
 * lock toggles, and sends typed characters and special keys to a server over UDP through the
 * shared UdpSender. Server events come from ServerDiscovery's receiver thread and are handled on
 * the main thread. onCreate binds the views and sets up the delegates. onResume opens the sender
 * socket and subscribes to events on a new executor, and onPause closes the socket, unsubscribes
 * and shuts that executor down, so the two must stay paired. Nothing is sent while udpSender.ip is
 * null.
 */
package com.gartaren.remotrcloud.controller.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.gartaren.remotrcloud.controller.input.InterfaceContainer;
import com.gartaren.remotrcloud.controller.input.XInputDelegate;
import com.gartaren.remotrcloud.controller.input.delegates.InputDelegate;
import com.gartaren.remotrcloud.controller.input.types.GamepadButtonType;
import com.gartaren.remotrcloud.controller.models.UdpEvent;
import com.gartaren.remotrcloud.controller.models.WidgetModel;
import com.gartaren.remotrcloud.controller.udp.SendCharacterTask;
import com.gartaren.remotrcloud.controller.udp.ServerDiscovery;
import com.gartaren.remotrcloud.controller.udp.UdpSender;
import com.gartaren.remotrcloud.controller.views.TransmittableEditText;
import com.gartaren.vortex.controller.R;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GamepadActivity extends BaseActivity implements View.OnKeyListener, XInputDelegate.InputListener {
    @BindView(R.id.interface_container)
    InterfaceContainer interfaceContainer;

    @BindView(R.id.input)
    TransmittableEditText input;

    @BindView(R.id.input_layout)
    RelativeLayout inputLayout;

    @BindView(R.id.open_keyboard)
    Button openKeyboard;

    @BindView(R.id.open_keyboard_layout)
    RelativeLayout openKeyboardLayout;

    @BindView(R.id.controller_related_stuff)
    FrameLayout secondaryContainer;

    private Unbinder unbinder;
    private InputDelegate interfaceDelegate;
    private Subscription subscription;
    private ThreadPoolExecutor executor;
    private UdpSender udpSender = UdpSender.getInstance();

    /**
     * Sends each single typed character as soon as it is inserted. count == 1 means one character
     * replaced none or more at index start; for example, typing "a" after "hell" gives start 4 and
     * count 1, and "a" is sent. Pastes (count above 1) and deletions (count 0) are not sent here;
     * backspace and delete go through dispatchKeyEvent instead.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            if (count == 1) {
                String character = String.valueOf(s.charAt(start));
                // With no server address yet, the character is dropped instead of queued. The task
                // runs on the sender's shared pool, not on this activity's executor.
                if (udpSender.ip != null) {
                    udpSender.executor.execute(SendCharacterTask.create(udpSender, character));
                }
            }
        }

        @Override
        public final void afterTextChanged(Editable s) { }
    };

    /**
     * Handles the two local toggle widgets added in onCreate: the button, axis and key-state
     * callbacks do nothing, and only the toggle callbacks change the container's state or send a
     * menu event.
     */
    private InputDelegate localButtonsDelegate =  new InputDelegate() {
        @Override
        public final void onButtonPressed(GamepadButtonType buttonType) { }

        @Override
        public final void onButtonReleased(GamepadButtonType buttonType) { }

        @Override
        public final void onAxis(int id, int type, float normalizedX, float normalizedY) { }

        @Override
        public final void setKeyState(int keyCode, byte focus) { }

        @Override
        public final void toggleFeedback() {
            if (interfaceContainer.isFeedbackEnabled())
                interfaceContainer.disableFeedback();
            else
                interfaceContainer.enableFeedback();
        }

        @Override
        public final void toggleLock() {
            if (interfaceContainer.isLocked())
                interfaceContainer.unlock();
            else
                interfaceContainer.lock();
        }

        @Override
        public final void toggleMenus() {
            udpSender.send(UdpEvent.TOGGLE_MENUS, null);
        }
    };

    static {
        // Turns on loading of vector drawables from resources through AppCompat once per process,
        // before any layout of this activity is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote2);

        // Must come before any field access below, since every @BindView field is null until bind
        // runs.
        unbinder = ButterKnife.bind(this);
        input.setOnKeyListener(this);

        interfaceDelegate = new XInputDelegate(this);

        // Shows the text input layout, focuses the field and forces the soft keyboard open, so
        // that typed characters reach textWatcher.
        openKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                inputLayout.setVisibility(View.VISIBLE);
                input.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
            }
        });

        interfaceContainer.setLocalButtonsDelegate(localButtonsDelegate);
        interfaceContainer.setInputDelegate(interfaceDelegate);
        interfaceContainer.loadXInputInterface();

        input.addTextChangedListener(textWatcher);

        // The vibrate and lock toggles mirror each other horizontally, at x 0.95 and 0.05 with the
        // same y and size.
        WidgetModel vibrate = new WidgetModel();
        vibrate.setType("ToggleWidget");
        vibrate.setLabel("VIBRATE");
        vibrate.setX(0.95);
        vibrate.setY(0.095);
        vibrate.setSize(0.14);
        vibrate.setKeyCode(-502);
        vibrate.setKeyModifier(0);
        interfaceContainer.addToggleButtonWidget(vibrate, localButtonsDelegate);

        WidgetModel lock = new WidgetModel();
        lock.setType("ToggleWidget");
        lock.setLabel("LOCK");
        lock.setX(0.05);
        lock.setY(0.095);
        lock.setSize(0.14);
        lock.setKeyCode(-501);
        lock.setKeyModifier(0);
        interfaceContainer.addToggleButtonWidget(lock, localButtonsDelegate);

        // Feedback starts enabled, so the first press on the vibrate toggle turns it off.
        interfaceContainer.enableFeedback();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ServerDiscovery serverDiscovery = ServerDiscovery.getInstance();
        // A new pool on every resume is required because onPause shuts the previous one down, and
        // a shut-down ThreadPoolExecutor rejects new tasks.
        executor = new ThreadPoolExecutor(10, 10, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

        // Subscribing only registers the subscriber as ServerDiscovery's event listener, and the
        // events then arrive on its receiver thread; observeOn moves each one to the main thread
        // so the subscriber may touch views. getInstance starts the receiver thread the first time
        // it is called.
        Observable<UdpEvent> eventStream = Observable.create((Observable.OnSubscribe<UdpEvent>) subscriber -> ServerDiscovery.setEventListener(serverDiscovery, subscriber))
                .subscribeOn(Schedulers.from(executor))
                .observeOn(AndroidSchedulers.mainThread());

        subscription = eventStream.subscribe(new UdpEventSubscriber());

        // onPause closes this socket, so each resume opens a new one.
        udpSender.openSocket();
    }

    @Override
    protected void onPause() {
        super.onPause();
        udpSender.socket.close();
        subscription.unsubscribe();
        // shutdown lets tasks already queued finish, but the pool takes no new ones.
        executor.shutdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Returns false so the touch on the input layout is not consumed; the keyboard hides and the
     * touch still passes on.
     */
    @OnTouch
    boolean hideKeyboard(View v) {
        hideSoftKeyboard();
        return false;
    }

    private void hideSoftKeyboard() {
        inputLayout.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    /**
     * Back pressed while the text field has focus hides the input layout and keyboard and is
     * consumed, so it does not reach the activity's own back handling. Every other key returns
     * false for default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideSoftKeyboard();
            input.clearFocus();
            handled = true;
        }
        return handled;
    }

    /**
     * Called by XInputDelegate through InputListener, and does the same as the local lock toggle:
     * it flips the container's lock state.
     */
    @Override
    public final void onToggleLock() {
        if (interfaceContainer.isLocked())
            interfaceContainer.unlock();
        else
            interfaceContainer.lock();
    }

    @Override
    public final void onToggleFeedback() {
        if (interfaceContainer.isFeedbackEnabled())
            interfaceContainer.disableFeedback();
        else
            interfaceContainer.enableFeedback();
    }

    @Override
    public final void onToggleMenus() {
        udpSender.send(UdpEvent.TOGGLE_MENUS, null);
    }

    /**
     * Intercepts keys at the activity before any view sees them. On key down, backspace, delete
     * and the volume keys are sent to the server and consumed, so the text field never deletes
     * locally and the device volume does not change. Enter hides the keyboard and sends, then
     * returns false without calling super, so no view receives it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean handled = false;
        int keycode = keyEvent.getKeyCode();

        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keycode) {
                case KeyEvent.KEYCODE_DEL: // Backspace
                    udpSender.send(UdpEvent.KEYBOARD_BACKSPACE, null);
                    return true;
                case KeyEvent.KEYCODE_ENTER:
                    hideSoftKeyboard();
                    udpSender.send(UdpEvent.KEYBOARD_ENTER, null);
                    return false;
                case KeyEvent.KEYCODE_FORWARD_DEL: // Delete
                    udpSender.send(UdpEvent.KEYBOARD_DEL, null);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    udpSender.send(UdpEvent.VOLUME_UP, null);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    udpSender.send(UdpEvent.VOLUME_DOWN, null);
                    return true;
            }
        }

        // Volume key-ups are consumed as well, so the system never sees a release without its
        // matching press.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            switch (keycode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    return true;
            }
        }

        // handled is still false at this point, so every event not returned above goes to the
        // default dispatch.
        if (!handled)
            handled = super.dispatchKeyEvent(keyEvent);

        return handled;
    }

    /**
     * Receives server events on the main thread. Errors and completion are ignored, and event
     * types without a case do nothing.
     */
    private final class UdpEventSubscriber extends Subscriber<UdpEvent> {
        private UdpEventSubscriber() { }

        @Override
        public final void onCompleted() { }

        @Override
        public final void onError(Throwable e) { }

        @Override
        public final void onNext(UdpEvent event) {
            switch (event) {
                case VORTEX_APP_CLOSED:
                    finish();
                    break;
                // Slides down the layout holding the open-keyboard button; the user still has to
                // tap it to type.
                case OPEN_CONTROLLER_KEYBOARD:
                    Animation intro = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.keyboard_slide_down);
                    openKeyboardLayout.startAnimation(intro);
                    openKeyboardLayout.setVisibility(View.VISIBLE);
                    break;
                // Does the same as the OPEN case, then also opens the input layout and forces the
                // soft keyboard, like a tap on the open-keyboard button.
                case FORCE_OPEN_CONTROLLER_KEYBOARD:
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.keyboard_slide_down);
                    openKeyboardLayout.startAnimation(animation);
                    openKeyboardLayout.setVisibility(View.VISIBLE);
                    inputLayout.setVisibility(View.VISIBLE);
                    input.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(input, InputMethodManager.SHOW_FORCED);
                    break;
                case HIDE_CONTROLLER_KEYBOARD:
                    // The layout stays visible while the slide-up plays and becomes GONE only in
                    // onAnimationEnd; hiding it at once would cut the animation short.
                    Animation outro = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.keyboard_slide_up);
                    openKeyboardLayout.startAnimation(outro);
                    outro.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public final void onAnimationStart(Animation animation) { }

                        @Override
                        public final void onAnimationEnd(Animation animation) {
                            openKeyboardLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public final void onAnimationRepeat(Animation animation) { }
                    });
                    break;
            }
        }
    }
}
