/*
 * A FrameLayout that holds on-screen controller widgets, builds them from WidgetModel objects and
 * keeps their lock and feedback state matched to its own two flags. Layouts are saved as Gson JSON
 * arrays of WidgetModel in the default SharedPreferences, one string per preset name. Loading a
 * layout always clears the current widgets first, then adds one widget per recognised model type.
 * Every widget goes through addWidget, which gives it the shared delete view and the current
 * flags. The delegates and delete view are read when each widget is created, so they should be set
 * before widgets are added or loaded.
 */
package com.gartaren.remotrcloud.controller.input;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.gartaren.remotrcloud.controller.input.delegates.InputDelegate;
import com.gartaren.remotrcloud.controller.input.types.DPadType;
import com.gartaren.remotrcloud.controller.input.types.JoystickType;
import com.gartaren.remotrcloud.controller.input.widgets.ButtonWidget;
import com.gartaren.remotrcloud.controller.input.widgets.DpadWidget;
import com.gartaren.remotrcloud.controller.input.widgets.FeedbackWidget;
import com.gartaren.remotrcloud.controller.input.widgets.JoystickWidget;
import com.gartaren.remotrcloud.controller.input.widgets.LockableWidget;
import com.gartaren.remotrcloud.controller.input.widgets.ToggleButtonWidget;
import com.gartaren.remotrcloud.controller.input.widgets.Widget;
import com.gartaren.remotrcloud.controller.models.WidgetModel;

import java.util.ArrayList;
import java.util.List;

public class InterfaceContainer extends FrameLayout {
    /**
     * Prefix of every stored layout key: saveInterface and loadInterface join it to the preset
     * name with a colon, so preset "XInput" is stored under "INTERFACE:XInput".
     */
    public static final String INTERFACE_PREF = "INTERFACE";
    protected final Context context;
    /**
     * Created on first use by getPrefs, so constructing the view does not touch preferences.
     */
    private SharedPreferences prefs =  null;

    protected InputDelegate inputDelegate;
    /**
     * Used only for buttons labelled VORTEXBUTTON that loadInterface builds from models. While it
     * is null, those buttons use inputDelegate like the rest.
     */
    protected InputDelegate localButtonsDelegate;
    /**
     * Passed to each widget in addWidget. Widgets that are already attached keep the view they
     * were given.
     */
    private View deleteView;

    /**
     * Both flags start true, so widgets start locked with feedback on until unlock or
     * disableFeedback is called.
     */
    private boolean feedback = true;
    private boolean locked = true;

    /**
     * JSON array of widget models, in the same form saveInterface writes. loadXInputInterface
     * hands it to loadInterface. Its single VORTEXBUTTON entry is the one button loadInterface may
     * route to localButtonsDelegate.
     */
    private final String xinputPreset = "[{\"type\":\"ButtonWidget\",\"label\":\"VORTEXBUTTON\",\"x\":0.50,\"y\":0.095,\"size\":0.16,\"key_code\":-500,\"key_modifier\":0},{\"type\":\"DpadWidget\",\"x\":0.903124988079071,\"y\":0.8424999713897705,\"size\":0.30000001192092896,\"key_code\":2},{\"type\":\"DpadWidget\",\"x\":0.35000001192092896,\"y\":0.65625,\"size\":0.35379164814949036,\"key_code\":3},{\"type\":\"ButtonWidget\",\"label\":\"RT\",\"x\":0.936718761920929,\"y\":0.5849999785423279,\"size\":0.20000000298023224,\"key_code\":-7,\"key_modifier\":0},{\"type\":\"ButtonWidget\",\"label\":\"LT\",\"x\":0.07109375298023224,\"y\":0.49125000834465027,\"size\":0.20000000298023224,\"key_code\":-6,\"key_modifier\":0},{\"type\":\"ButtonWidget\",\"label\":\"LB\",\"x\":0.20000000298023224,\"y\":0.5162500143051147,\"size\":0.20000000298023224,\"key_code\":-4,\"key_modifier\":0},{\"type\":\"ButtonWidget\",\"label\":\"RB\",\"x\":0.805468738079071,\"y\":0.6075000166893005,\"size\":0.20000000298023224,\"key_code\":-5,\"key_modifier\":0},{\"type\":\"ButtonWidget\",\"label\":\"START\",\"x\":0.65,\"y\":0.095,\"size\":0.28,\"key_code\":-10,\"key_modifier\":0},{\"type\":\"ButtonWidget\",\"label\":\"BACK\",\"x\":0.35,\"y\":0.095,\"size\":0.28,\"key_code\":-11,\"key_modifier\":0},{\"type\":\"JoystickWidget\",\"label\":\"LS\",\"x\":0.12109375,\"y\":0.7975000143051147,\"size\":0.399394154548645,\"key_code\":0},{\"type\":\"JoystickWidget\",\"label\":\"RS\",\"x\":0.6890624761581421,\"y\":0.8337500095367432,\"size\":0.3349742889404297,\"key_code\":1}]";

    private static final String TAG = "InterfaceIO";

    public void setLocalButtonsDelegate(InputDelegate localButtonsDelegate) {
        this.localButtonsDelegate = localButtonsDelegate;
    }

    public InterfaceContainer(Context context) {
        this(context, null);
    }

    public InterfaceContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterfaceContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setInputDelegate(InputDelegate delegate) {
        this.inputDelegate = delegate;
    }

    public void setDeleteView(View deleteView) {
        this.deleteView = deleteView;
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Only the flag is stored for widgets added later; addWidget reads it and the feedback flag,
     * so new widgets match the current state.
     */
    public void lock() {
        locked = true;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof LockableWidget) {
                LockableWidget widget = (LockableWidget) getChildAt(i);
                widget.lock();
            }
        }
    }

    /**
     * Clears the flag so widgets added later start unlocked, then unlocks each LockableWidget
     * child. Other children are skipped.
     */
    public void unlock() {
        locked = false;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof LockableWidget) {
                LockableWidget widget = (LockableWidget) getChildAt(i);
                widget.unlock();
            }
        }
    }

    public boolean isFeedbackEnabled() {
        return feedback;
    }

    /**
     * Only FeedbackWidget children are changed. The stored flag also covers widgets added
     * afterwards.
     */
    public void enableFeedback() {
        feedback = true;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FeedbackWidget) {
                FeedbackWidget widget = (FeedbackWidget) getChildAt(i);
                widget.enableFeedback();
            }
        }
    }

    public void disableFeedback() {
        feedback = false;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FeedbackWidget) {
                FeedbackWidget widget = (FeedbackWidget) getChildAt(i);
                widget.disableFeedback();
            }
        }
    }

    /**
     * Only Widget children count, so other views placed in this layout never make this true.
     */
    public boolean containsWidgets() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Widget) {
                return true;
            }
        }
        return false;
    }

    public void clearInterface() {
        // Matching children are collected first and removed afterwards. Removing inside the index
        // loop would shift later children down and skip the one that moves into each removed slot.
        List<View> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Widget) {
                views.add(getChildAt(i));
            }
        }
        for (View view : views) {
            removeView(view);
        }
    }

    /**
     * The delete view is set before the widget is attached, and the lock and feedback states are
     * applied after attaching. This keeps a newly added widget in step with the container.
     */
    public void addWidget(Widget widget){
        widget.setDeleteView(deleteView);
        addView(widget);

        if (isLocked()) {
            widget.lock();
        } else {
            widget.unlock();
        }

        if (isFeedbackEnabled()) {
            widget.enableFeedback();
        } else {
            widget.disableFeedback();
        }
    }

    /**
     * New widgets are placed at 0.5, 0.5, in the same position units the preset uses, with a fixed
     * default size. The type's value becomes the key code.
     */
    public void addDpadWidget(DPadType type) {
        WidgetModel wm = new WidgetModel();
        wm.setKeyCode(type.value);
        wm.setX(0.5);
        wm.setY(0.5);
        wm.setSize(0.3);
        addWidget(new DpadWidget(getContext(), wm, inputDelegate));
    }

    public void addJoystickWidget(JoystickType type) {
        WidgetModel wm = new WidgetModel();
        wm.setKeyCode(type.value);
        wm.setX(0.5);
        wm.setY(0.5);
        wm.setSize(0.4);
        addWidget(new JoystickWidget(getContext(), wm, inputDelegate));
    }

    /**
     * Unlike the D-pad and joystick methods, the caller supplies the key code, modifier and label
     * directly.
     */
    public void addButtonWidget(String label, int keyCode, int keyModifier) {
        WidgetModel wm = new WidgetModel();
        wm.setKeyCode(keyCode);
        wm.setKeyModifier(keyModifier);
        wm.setLabel(label);
        wm.setX(0.5);
        wm.setY(0.5);
        wm.setSize(0.3);
        addWidget(new ButtonWidget(getContext(), wm, inputDelegate, false));
    }

    /**
     * Uses the model as given and the delegate passed in, not the container's inputDelegate.
     */
    public void addToggleButtonWidget(WidgetModel wm, InputDelegate inputDelegate) {
        addWidget(new ToggleButtonWidget(getContext(), wm, inputDelegate));
    }

    /**
     * The layout comes from the built-in string, not from preferences, and it is not saved until
     * saveInterface is called.
     */
    public void loadXInputInterface() {
        clearInterface();
        loadInterface("XInput", xinputPreset);
    }

    public void saveInterface(String preset) {
        List<WidgetModel> models = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            // Only ButtonWidget, JoystickWidget and DpadWidget children are written. The first
            // matching instanceof branch wins, and any other child is left out of the saved
            // layout.
            if (getChildAt(i) instanceof ButtonWidget) {
                ButtonWidget widget = (ButtonWidget) getChildAt(i);
                WidgetModel wm = new WidgetModel();
                widget.writeTo(wm);
                models.add(wm);
            } else if (getChildAt(i) instanceof JoystickWidget) {
                JoystickWidget widget = (JoystickWidget) getChildAt(i);
                WidgetModel wm = new WidgetModel();
                widget.writeTo(wm);
                models.add(wm);
            } else if (getChildAt(i) instanceof DpadWidget) {
                DpadWidget widget = (DpadWidget) getChildAt(i);
                WidgetModel wm = new WidgetModel();
                widget.writeTo(wm);
                models.add(wm);
            }
        }

        Gson gson = new Gson();
        SharedPreferences.Editor edit = getPrefs().edit();

        // Models keep child order, which is the order loadInterface adds them back on the next
        // load.
        String string = gson.toJson(models.toArray(), WidgetModel[].class);


        edit.putString(INTERFACE_PREF + ":" + preset, string);
        // apply makes the value readable through getString at once, while the write to disk
        // happens in the background.
        edit.apply();
    }

    public boolean loadInterface(String preset) {
        // A preset that was never saved falls back to "[]". That clears the current widgets, adds
        // none and returns false.
        return loadInterface(preset, getPrefs().getString(INTERFACE_PREF + ":" + preset, "[]"));
    }

    public boolean loadInterface(String presetName, String json) {
        Gson gson = new Gson();
        // The "type" field of each model decides which widget class is built below.
        WidgetModel[] models = gson.fromJson(json, WidgetModel[].class);
        return loadInterface(presetName, models);
    }

    public boolean loadInterface(String presetName, WidgetModel[] models) {
        // Clearing first means loading replaces the layout rather than adding to it.
        clearInterface();
        for (WidgetModel model : models) {
            if ("ButtonWidget".equals(model.getType())) {
                ButtonWidget bw;
                Log.d(TAG, "Loading button " + model.getX() + " " + model.getY());
                // A VORTEXBUTTON goes to localButtonsDelegate only when one is set. Otherwise it
                // is an ordinary button on inputDelegate.
                if (model.getLabel().equals("VORTEXBUTTON") && localButtonsDelegate != null) {
                    bw = new ButtonWidget(context, model, localButtonsDelegate, false);
                }
                else {
                    bw = new ButtonWidget(context, model, inputDelegate, false);
                }
                addWidget(bw);
            } else if ("JoystickWidget".equals(model.getType())) {
                addWidget(new JoystickWidget(context, model, inputDelegate));
            } else if ("DpadWidget".equals(model.getType())) {
                // Models whose type matches none of the three names are skipped without a widget.
                addWidget(new DpadWidget(context, model, inputDelegate));
            }
        }
        requestLayout();
        // Returns whether any widget ended up attached, so an empty or fully unrecognised list
        // gives false.
        return containsWidgets();
    }
}
