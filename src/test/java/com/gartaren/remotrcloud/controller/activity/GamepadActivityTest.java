/*
 * Drives GamepadActivity under Robolectric and checks what reaches a FakePc socket: XINPUT states
 * from buttons, triggers and sticks, resend timing of the idle state, menu and keyboard events,
 * and the activity's reactions to events the PC sends. Each test starts from a freshly set-up
 * activity whose UdpSender points at the fake PC, with leftover datagrams drained. Datagrams are
 * read by event type, and ones that do not match are passed over. Helpers dispatch synthetic
 * MotionEvents straight to widget views, find widgets by type or label, and build expected 13-byte
 * payloads. Further tests cover locking, haptics, saving and loading presets, and added widgets.
 */
package com.gartaren.remotrcloud.controller.activity;

import static com.gartaren.remotrcloud.controller.FakePc.idleFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gartaren.remotrcloud.controller.FakePc;
import com.gartaren.remotrcloud.controller.input.InterfaceContainer;
import com.gartaren.remotrcloud.controller.input.delegates.InputDelegate;
import com.gartaren.remotrcloud.controller.input.widgets.ButtonWidget;
import com.gartaren.remotrcloud.controller.input.widgets.DpadWidget;
import com.gartaren.remotrcloud.controller.input.widgets.JoystickWidget;
import com.gartaren.remotrcloud.controller.input.widgets.ToggleButtonWidget;
import com.gartaren.remotrcloud.controller.input.widgets.Widget;
import com.gartaren.remotrcloud.controller.input.types.DPadType;
import com.gartaren.remotrcloud.controller.input.types.InputKey;
import com.gartaren.remotrcloud.controller.input.types.JoystickType;
import com.gartaren.remotrcloud.controller.models.UdpEvent;
import com.gartaren.remotrcloud.controller.models.WidgetModel;
import com.gartaren.remotrcloud.controller.udp.UdpSender;
import com.gartaren.vortex.controller.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * The Robolectric runner supplies the looper, vibrator and input method shadows the tests read.
 */
@RunWith(RobolectricTestRunner.class)
public class GamepadActivityTest {
    /**
     * Payload of a pad at rest: index 0, no buttons, zero triggers and centred sticks; every full
     * release should end with it.
     */
    private static final byte[] IDLE = new byte[13];

    private FakePc pc;
    private ActivityController<GamepadActivity> controller;
    private GamepadActivity activity;
    /**
     * The activity's interfaceContainer, which holds the widgets the tests press and rearrange.
     */
    private InterfaceContainer container;

    /**
     * Binds the fake PC before the activity starts and aims the UdpSender singleton at it, so
     * every datagram lands there; the 100 ms idle lets startup sends arrive before drain discards
     * them together with late resends from a previous test.
     */
    @Before
    public void setUp() throws Exception {
        pc = new FakePc();
        UdpSender.getInstance().ip = InetAddress.getByName(FakePc.ADDRESS);
        controller = Robolectric.buildActivity(GamepadActivity.class).setup();
        activity = controller.get();
        container = activity.interfaceContainer;
        idleFor(100);
        pc.drain();
    }

    @After
    public void tearDown() {
        pc.close();
    }

    /**
     * Builds the expected payload with sticks centred: buttons little-endian in bytes 1 and 2,
     * triggers in 3 and 4. For 0x0201, byte 1 is 0x01 and byte 2 is 0x02; a trigger of 255 becomes
     * byte -1.
     */
    private static byte[] state(int buttons, int leftTrigger, int rightTrigger) {
        byte[] state = new byte[13];
        state[1] = (byte) buttons;
        state[2] = (byte) (buttons >> 8);
        state[3] = (byte) leftTrigger;
        state[4] = (byte) rightTrigger;
        return state;
    }

    /** Waits for the XINPUT datagram that carries this state; others (late idle resends) are passed over. */
    private void assertSends(byte[] state) throws Exception {
        // Each receive waits up to 2 s for the next XINPUT datagram, so non-matching states are
        // skipped as long as they keep coming and the test fails only after 2 s of silence; the
        // event byte is dropped before comparing.
        for (byte[] got; (got = pc.receive(UdpEvent.XINPUT, 2000)) != null; ) {
            if (Arrays.equals(state, Arrays.copyOfRange(got, 1, got.length))) return;
        }
        fail("no XINPUT " + Arrays.toString(state));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0, with one pointer at (x, y) in the view's own
        // coordinates; dispatching to the view directly bypasses its parents.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, int action) {
        // Presses at the view's centre, so the hit lands inside the widget whatever its size.
        touch(view, action, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Touches the stick's centre and pulls the knob by (dx, dy); the knob reads raw, container coordinates. */
    private static void dragStick(View stick, float dx, float dy) {
        // The margins are the stick's offset in the container, so margin plus half the size is its
        // centre in container space; with leftMargin 40 and width 200, centreX is 140.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) stick.getLayoutParams();
        float centreX = params.leftMargin + stick.getWidth() / 2f;
        float centreY = params.topMargin + stick.getHeight() / 2f;
        for (MotionEvent event : new MotionEvent[]{
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, centreX, centreY, 0),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, centreX + dx, centreY + dy, 0)}) {
            // Shifting by the margins makes x and y local to the stick again before dispatch, so
            // 140 becomes 100.
            event.offsetLocation(-params.leftMargin, -params.topMargin);
            stick.dispatchTouchEvent(event);
        }
    }

    /** Two fingers that spread from one distance to another. */
    private static void pinch(View view, float from, float to) {
        // Pointer 0 keeps id 0 and stays at the origin, so the distance between the fingers is
        // just pointer 1's x.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        properties[1].id = 1;
        coords[1].x = from;
        // The first event carries only pointer 0; the second adds pointer 1, its index packed into
        // the action's pointer-index bits, so the view sees a two-finger gesture begin.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // Moving pointer 1 changes the spread from one distance to the other; 100 to 110 is a 1.1
        // scale.
        coords[1].x = to;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Gets a widget's current type, label, key code, position and size by having it write them
     * into a fresh model.
     */
    private static WidgetModel modelOf(View widget) {
        WidgetModel model = new WidgetModel();
        ((Widget) widget).writeTo(model);
        return model;
    }

    /**
     * Depth-first search for a ButtonWidget with this label that descends only into DpadWidgets,
     * whose arms are buttons; returns null when nothing matches.
     */
    private static ButtonWidget button(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ButtonWidget && label.equals(modelOf(child).getLabel())) return (ButtonWidget) child;
            if (child instanceof DpadWidget) {
                ButtonWidget arm = button((ViewGroup) child, label);
                if (arm != null) return arm;
            }
        }
        return null;
    }

    /**
     * Only direct children of the container, in child order, so indexes such as get(1) depend on
     * the order in which the layout adds widgets.
     */
    private List<View> widgets(Class<?> type) {
        List<View> found = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (type.isInstance(container.getChildAt(i))) found.add(container.getChildAt(i));
        }
        return found;
    }

    @Test
    public void everyButtonSendsItsOwnBitWhilePressed() throws Exception {
        // Labels and the XInput bits they should set, paired by index; the arrow labels come from
        // the d-pad's arms.
        String[] labels = {"A", "B", "X", "Y", "↑", "→", "↓", "←", "LB", "RB", "START", "BACK"};
        int[] bits = {0x1000, 0x2000, 0x4000, 0x8000, 0x0001, 0x0008, 0x0002, 0x0004, 0x0100, 0x0200, 0x0010, 0x0020};
        for (int i = 0; i < labels.length; i++) {
            ButtonWidget button = button(container, labels[i]);
            assertNotNull(labels[i], button);
            tap(button, MotionEvent.ACTION_DOWN);
            // Each press must send only its own bit, and the release must return to idle before
            // the next button, so no bit carries over into another button's state.
            assertSends(state(bits[i], 0, 0));
            tap(button, MotionEvent.ACTION_UP);
            assertSends(IDLE);
        }
    }

    @Test
    public void triggersSendFullPullWhilePressed() throws Exception {
        // A trigger sends a full pull of 255 and 0 on release; both can be held at once, each in
        // its own byte.
        tap(button(container, "LT"), MotionEvent.ACTION_DOWN);
        assertSends(state(0, 255, 0));
        tap(button(container, "RT"), MotionEvent.ACTION_DOWN);
        assertSends(state(0, 255, 255));
        tap(button(container, "LT"), MotionEvent.ACTION_UP);
        assertSends(state(0, 0, 255));
        tap(button(container, "RT"), MotionEvent.ACTION_UP);
        assertSends(IDLE);
    }

    @Test
    public void sticksSendTheirThumbValuesWhileDraggedAndZeroWhenLetGo() throws Exception {
        for (View stick : widgets(JoystickWidget.class)) {
            // Key code 0 marks the left stick; any other stick is checked as the right one.
            boolean left = modelOf(stick).getKeyCode() == 0;
            // Pulls the knob straight up by half the stick's height, which should be full
            // deflection.
            dragStick(stick, 0, -stick.getHeight() / 2f);

            // The touch-down sends the knob under the finger first; the pushed state follows.
            int at = left ? 6 : 10;
            short x = 0;
            short y = 0;
            // Keeps the latest values and stops once y passes 30000 of the 32767 maximum, or after
            // 2 s with no datagram.
            for (byte[] got; y < 30000 && (got = pc.receive(UdpEvent.XINPUT, 2000)) != null; ) {
                // Signed little-endian decode: the low byte is masked and the high byte keeps its
                // sign, so 0xFF then 0x7F gives 32767.
                x = (short) ((got[at] & 0xFF) | got[at + 1] << 8);
                y = (short) ((got[at + 2] & 0xFF) | got[at + 3] << 8);
            }
            assertTrue("pushed up gives positive y: " + y, y > 30000);
            // A vertical pull must leave x within 2000 of zero, about 6% of full scale.
            assertTrue("x " + x, Math.abs(x) < 2000);

            // Lifting the finger must recentre the stick, which with nothing else held is the idle
            // state.
            tap(stick, MotionEvent.ACTION_UP);
            assertSends(IDLE);
        }
    }

    @Test
    public void cancelledTouchesLetGoOfSticksAndButtons() throws Exception {
        View stick = widgets(JoystickWidget.class).get(0);
        // Pushes the first stick fully right and then cancels instead of lifting; a cancel must
        // release just as an up does.
        dragStick(stick, stick.getWidth() / 2f, 0);
        tap(stick, MotionEvent.ACTION_CANCEL);
        assertSends(IDLE);

        ButtonWidget a = button(container, "A");
        tap(a, MotionEvent.ACTION_DOWN);
        assertSends(state(0x1000, 0, 0));
        tap(a, MotionEvent.ACTION_CANCEL);
        assertSends(IDLE);
    }

    @Test
    public void idleStateIsSentAgainTwice450msApart() throws Exception {
        // Lets the startup idle resends finish, so that drain leaves none to be counted below.
        idleFor(1000);
        pc.drain();
        ButtonWidget a = button(container, "A");
        tap(a, MotionEvent.ACTION_DOWN);
        tap(a, MotionEvent.ACTION_UP);
        // The quick press and release first send the pressed state; after that, only idle
        // datagrams may follow.
        assertSends(state(0x1000, 0, 0));

        // SpamProtection's delays run on the device's clock, which the looper moves on.
        List<Long> idleTimes = new ArrayList<>();
        long start = SystemClock.uptimeMillis();
        // Loops for 1.5 s of device time; each step waits 20 ms of real time for a datagram and
        // then moves the clock on 30 ms, so each send is timed to within one step.
        while (SystemClock.uptimeMillis() - start < 1500) {
            byte[] got = pc.receive(UdpEvent.XINPUT, 20);
            if (got != null) {
                assertTrue(Arrays.equals(IDLE, Arrays.copyOfRange(got, 1, got.length)));
                idleTimes.add(SystemClock.uptimeMillis() - start);
            }
            idleFor(30);
        }
        // Three idles are expected: one after the release and two resends, each at least 400 ms
        // after the one before; 400 rather than 450 leaves room for the 30 ms sampling.
        assertEquals(idleTimes.toString(), 3, idleTimes.size());
        assertTrue(idleTimes.toString(), idleTimes.get(1) - idleTimes.get(0) >= 400 && idleTimes.get(2) - idleTimes.get(1) >= 400);
    }

    @Test
    public void logoButtonTogglesThePcMenus() throws Exception {
        // The logo is a ButtonWidget labelled VORTEXBUTTON; a full tap must send TOGGLE_MENUS with
        // no payload, so the datagram is only the event byte.
        ButtonWidget logo = button(container, "VORTEXBUTTON");
        tap(logo, MotionEvent.ACTION_DOWN);
        tap(logo, MotionEvent.ACTION_UP);
        byte[] got = pc.receive(UdpEvent.TOGGLE_MENUS, 2000);
        assertNotNull(got);
        assertEquals(1, got.length);
    }

    private static int indicator(View toggle) {
        // The resource id the indicator icon's drawable was created from, read through
        // Robolectric's shadow, tells the on image from the off image.
        return shadowOf(((ImageView) toggle.findViewById(R.id.indicator_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void lockToggleSwitchesBetweenInputAndEditing() throws Exception {
        // By child order, the lock is the second ToggleButtonWidget and the vibrate toggle is the
        // first.
        View lock = widgets(ToggleButtonWidget.class).get(1);
        View abxy = widgets(DpadWidget.class).get(0);
        ButtonWidget a = button(container, "A");

        ((ViewGroup) lock).getChildAt(0).performClick();
        // Clicking the toggle's first child unlocks the container and switches the indicator to
        // its off image.
        assertFalse(container.isLocked());
        assertEquals(R.drawable.zzz_toggle_indicator_off, indicator(lock));

        // Unlocked, a touch drags the widget and sends nothing.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) abxy.getLayoutParams();
        int before = params.leftMargin;
        // Dragging 30 px to the left must lower the widget's leftMargin by exactly 30.
        touch(abxy, MotionEvent.ACTION_DOWN, 100, 100);
        touch(abxy, MotionEvent.ACTION_MOVE, 70, 100);
        touch(abxy, MotionEvent.ACTION_UP, 70, 100);
        assertEquals(before - 30, params.leftMargin);
        int width = params.width;
        // Spreading two fingers from 100 to 110 px scales the width by 1.1, within 2 px.
        pinch(abxy, 100, 110);
        assertEquals(width * 1.1, params.width, 2);
        tap(a, MotionEvent.ACTION_DOWN);
        tap(a, MotionEvent.ACTION_UP);
        // While unlocked, a button press sends nothing: no XINPUT arrives within 500 ms.
        assertEquals(null, pc.receive(UdpEvent.XINPUT, 500));

        ((ViewGroup) lock).getChildAt(0).performClick();
        // Clicking again locks, restores the on indicator and makes buttons send again.
        assertTrue(container.isLocked());
        assertEquals(R.drawable.zzz_toggle_indicator_on, indicator(lock));
        tap(a, MotionEvent.ACTION_DOWN);
        assertSends(state(0x1000, 0, 0));
        tap(a, MotionEvent.ACTION_UP);
    }

    @Test
    public void vibrateToggleSwitchesHapticFeedback() {
        View vibrate = widgets(ToggleButtonWidget.class).get(0);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        ButtonWidget b = button(container, "B");

        tap(b, MotionEvent.ACTION_DOWN);
        // With feedback on, a press vibrates 20 ms and a release 10 ms; the shadow reports the
        // most recent duration.
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
        tap(b, MotionEvent.ACTION_UP);
        assertEquals(10, shadowOf(vibrator).getMilliseconds());

        ((ViewGroup) vibrate).getChildAt(0).performClick();
        assertFalse(container.isFeedbackEnabled());
        assertEquals(R.drawable.zzz_toggle_indicator_off, indicator(vibrate));
        tap(b, MotionEvent.ACTION_DOWN);
        // With feedback off, the last duration stays at the release's 10 ms, which shows the press
        // did not vibrate.
        assertEquals(10, shadowOf(vibrator).getMilliseconds());
        tap(b, MotionEvent.ACTION_UP);

        ((ViewGroup) vibrate).getChildAt(0).performClick();
        assertTrue(container.isFeedbackEnabled());
        assertEquals(R.drawable.zzz_toggle_indicator_on, indicator(vibrate));
        tap(b, MotionEvent.ACTION_DOWN);
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
        tap(b, MotionEvent.ACTION_UP);

        // A button added after feedback is back on must vibrate too; it is the container's last
        // child.
        container.addButtonWidget("LB", InputKey.XINPUT_LEFT_SHOULDER.value, 0);
        tap(container.getChildAt(container.getChildCount() - 1), MotionEvent.ACTION_DOWN);
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
    }

    // The PC's events and the keyboard

    private boolean softKeyboardShown() {
        // Reads whether the input method shadow reports the soft keyboard as visible.
        return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    @Test
    public void pcEventsShowAndHideTheKeyboardAndCloseTheScreen() throws Exception {
        // UDP gives no delivery guarantee, so sendUntil resends every 100 ms until the screen
        // changes; it gives up silently after 50 tries, so the asserts that follow do the
        // checking.
        pc.sendUntil(UdpEvent.OPEN_CONTROLLER_KEYBOARD, new byte[0], () -> activity.openKeyboardLayout.isShown());
        // Opening shows the keyboard button's layout but not the text field.
        assertTrue(activity.openKeyboard.isShown());
        assertFalse(activity.inputLayout.isShown());

        // Frames come only as the test's clock moves on.
        ShadowChoreographer.setPaused(true);
        // The intro animation is kept so that a different animation object shows HIDE was handled.
        Animation intro = activity.openKeyboardLayout.getAnimation();
        pc.sendUntil(UdpEvent.HIDE_CONTROLLER_KEYBOARD, new byte[0], () -> activity.openKeyboardLayout.getAnimation() != intro);
        assertTrue("shown while it slides up", activity.openKeyboardLayout.isShown());
        // The slide-up's last frame, as the screen would draw it.
        Animation outro = activity.openKeyboardLayout.getAnimation();
        // Computing the transformation at start time plus duration runs the slide-up to its end,
        // and the short idle then lets the layout become GONE.
        outro.getTransformation(outro.getStartTime() + outro.getDuration(), new Transformation());
        idleFor(10);
        assertEquals(View.GONE, activity.openKeyboardLayout.getVisibility());

        // Force-open also shows the text field, focuses it and raises the soft keyboard.
        pc.sendUntil(UdpEvent.FORCE_OPEN_CONTROLLER_KEYBOARD, new byte[0], () -> activity.inputLayout.isShown());
        assertTrue(activity.openKeyboard.isShown());
        assertTrue(activity.input.hasFocus());
        assertTrue(softKeyboardShown());

        // The PC's app-closed event finishes the activity.
        pc.sendUntil(UdpEvent.VORTEX_APP_CLOSED, new byte[0], () -> activity.isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pausingEndsTheEventThreadAndResumingListensAgain() throws Exception {
        // Snapshot of the live threads, so only those started by the pause and resume cycles are
        // counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        for (int i = 0; i < 5; i++) controller.pause().resume();
        // Five cycles may leave at most one new live thread, the listener of the last resume, so
        // each pause must end its own.
        assertTrue("threads left behind", FakePc.threadsStartedSince(before) <= 1);
        // Events still arrive after the cycles, which shows the last resume listens again.
        pc.sendUntil(UdpEvent.OPEN_CONTROLLER_KEYBOARD, new byte[0], () -> activity.openKeyboardLayout.isShown());
        assertTrue(activity.openKeyboard.isShown());
    }

    @Test
    public void keyboardButtonOpensTheFieldAndATouchOutsideHidesIt() {
        activity.openKeyboard.performClick();
        assertTrue(activity.inputLayout.isShown());
        assertTrue(softKeyboardShown());

        // A touch near the input layout's bottom-left corner counts as outside the field and hides
        // both the layout and the soft keyboard.
        touch(activity.inputLayout, MotionEvent.ACTION_DOWN, 5, activity.inputLayout.getHeight() - 5);
        assertEquals(View.GONE, activity.inputLayout.getVisibility());
        assertFalse(softKeyboardShown());
    }

    @Test
    public void typedCharactersGoOutAsUtf8() throws Exception {
        activity.openKeyboard.performClick();
        // Each appended character goes out at once as one KEYBOARD_CHARACTER datagram with its
        // UTF-8 bytes: 'a' is one byte, and é is the two bytes 0xC3 0xA9.
        activity.input.getText().append("a");
        assertArrayEquals(new byte[]{UdpEvent.KEYBOARD_CHARACTER.getType(), 'a'}, pc.receive(UdpEvent.KEYBOARD_CHARACTER, 2000));
        activity.input.getText().append("é");
        assertArrayEquals(new byte[]{UdpEvent.KEYBOARD_CHARACTER.getType(), (byte) 0xC3, (byte) 0xA9},
                pc.receive(UdpEvent.KEYBOARD_CHARACTER, 2000));
    }

    private void assertKeySends(int keyCode, UdpEvent event) throws Exception {
        // A full key press must give one datagram with no payload and no second one within 200 ms,
        // so down and up do not both send.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        assertArrayEquals(new byte[]{event.getType()}, pc.receive(event, 2000));
        assertEquals(null, pc.receive(event, 200));
    }

    @Test
    public void specialKeysSendTheirEvents() throws Exception {
        // The field is opened so the keys reach it; delete, forward delete and the volume keys
        // leave it open, Enter sends and closes it, and none of them sends a character.
        activity.openKeyboard.performClick();
        assertKeySends(KeyEvent.KEYCODE_DEL, UdpEvent.KEYBOARD_BACKSPACE);
        assertKeySends(KeyEvent.KEYCODE_FORWARD_DEL, UdpEvent.KEYBOARD_DEL);
        assertKeySends(KeyEvent.KEYCODE_VOLUME_UP, UdpEvent.VOLUME_UP);
        assertKeySends(KeyEvent.KEYCODE_VOLUME_DOWN, UdpEvent.VOLUME_DOWN);
        assertTrue(activity.inputLayout.isShown());
        assertKeySends(KeyEvent.KEYCODE_ENTER, UdpEvent.KEYBOARD_ENTER);
        assertFalse(activity.inputLayout.isShown());
        assertEquals(null, pc.receive(UdpEvent.KEYBOARD_CHARACTER, 200));
    }

    // Layouts

    private List<WidgetModel> savedModels() {
        // Collects the models of every widget except the ToggleButtonWidgets, in child order, so
        // the lists before and after line up by index.
        List<WidgetModel> models = new ArrayList<>();
        for (View widget : widgets(Widget.class)) {
            if (!(widget instanceof ToggleButtonWidget)) models.add(modelOf(widget));
        }
        return models;
    }

    @Test
    public void savedLayoutLoadsBackTheSameWorkingWidgets() throws Exception {
        View stick = widgets(JoystickWidget.class).get(0);
        // Unlocking lets the touch drag the first stick 30 px left, so the saved layout differs
        // from the default one loaded below.
        container.unlock();
        touch(stick, MotionEvent.ACTION_DOWN, 50, 50);
        touch(stick, MotionEvent.ACTION_MOVE, 20, 50);
        List<WidgetModel> before = savedModels();

        // Round trip: save under a name, clear, load the default layout, then load the save over
        // it; loadInterface returns true for a name that was saved.
        container.saveInterface("mine");
        container.clearInterface();
        assertFalse(container.containsWidgets());
        container.loadXInputInterface();
        assertTrue(container.loadInterface("mine"));
        // Lets the new widgets lay out before their positions are read.
        idleFor(100);

        List<WidgetModel> after = savedModels();
        assertEquals(before.size(), after.size());
        for (int i = 0; i < before.size(); i++) {
            WidgetModel a = before.get(i);
            WidgetModel b = after.get(i);
            assertEquals(a.getType(), b.getType());
            assertEquals(a.getKeyCode(), b.getKeyCode());
            assertEquals(a.getLabel(), b.getLabel());
            // Type, key code and label must match exactly and size almost exactly; positions, as
            // fractions of the container, may differ by up to 0.01.
            assertEquals(a.getSize(), b.getSize(), 1e-9);
            assertEquals(a.getX(), b.getX(), 0.01);
            assertEquals(a.getY(), b.getY(), 0.01);
        }
        // After relocking, the loaded widgets must still send: A gives bit 0x1000.
        container.lock();
        tap(button(container, "A"), MotionEvent.ACTION_DOWN);
        assertSends(state(0x1000, 0, 0));
    }

    @Test
    public void neverSavedPresetLoadsNothing() {
        // An unknown name returns false and leaves the container with no widgets, even though
        // setUp had loaded some.
        assertFalse(container.loadInterface("never saved"));
        assertFalse(container.containsWidgets());
    }

    @Test
    public void addedArrowStickPressesAndReleasesTheUpArrow() {
        List<String> keys = new ArrayList<>();
        // A dynamic proxy replaces the input delegate; it records each setKeyState call as
        // key=value and returns null from every method.
        container.setInputDelegate((InputDelegate) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{InputDelegate.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("setKeyState")) keys.add(args[0] + "=" + args[1]);
                    return null;
                }));
        container.addJoystickWidget(JoystickType.ARROWS);
        idleFor(100);
        // The added stick is the third one, after the layout's two.
        View stick = widgets(JoystickWidget.class).get(2);
        dragStick(stick, 0, -stick.getHeight() / 2f);
        tap(stick, MotionEvent.ACTION_UP);
        // An upward pull and release must give exactly two calls: key 57416 set to -1, then to 0.
        assertEquals(Arrays.asList("57416=-1", "57416=0"), keys);
    }

    @Test
    public void mouseStickTimerStopsWhenALayoutReplacesIt() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        container.addJoystickWidget(JoystickType.MOUSE);
        // A mouse stick starts a java.util.Timer, whose thread name begins with Timer; get fails
        // the test if no such thread started.
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer")).findFirst().get();
        container.loadXInputInterface();
        // Loading another layout must end that thread within 2 s.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void addedWidgetsSendThroughTheContainerAndFollowItsLock() throws Exception {
        // Starts from an empty container, so each widget added below is the only one of its kind.
        container.clearInterface();
        container.addButtonWidget("RB", InputKey.XINPUT_RIGHT_SHOULDER.value, 0);
        container.addDpadWidget(DPadType.XINPUT_DPAD);
        container.unlock();
        // A stick added while unlocked starts unlocked, and locking the container locks it too.
        container.addJoystickWidget(JoystickType.LEFT_STICK);
        idleFor(100);
        Widget stick = (Widget) widgets(JoystickWidget.class).get(0);
        assertFalse(stick.isLocked());
        container.lock();
        assertTrue(stick.isLocked());

        tap(button(container, "RB"), MotionEvent.ACTION_DOWN);
        assertSends(state(0x0200, 0, 0));
        tap(button(container, "↑"), MotionEvent.ACTION_DOWN);
        // RB held plus the d-pad's up arm gives 0x0200 | 0x0001 = 0x0201.
        assertSends(state(0x0201, 0, 0));
        // Pushing the stick right must raise LX, bytes 6 and 7, above 30000; the loop returns on
        // the first datagram that does.
        dragStick(stick, stick.getWidth() / 2f, 0);
        for (byte[] got; (got = pc.receive(UdpEvent.XINPUT, 2000)) != null; ) {
            if ((short) ((got[6] & 0xFF) | got[7] << 8) > 30000) return;
        }
        fail("the added stick sent no push");
    }
}
