/*
 * Robolectric tests drive SelectServerActivity from the outside, with a FakePc that sends UDP
 * events to it and takes what it sends back. Each test gets a new activity and a new FakePc, and
 * the FakePc is closed after the test. The tests check four things: broadcasts fill the server
 * list with one row per server; pause and resume cycles leave no listener threads behind; clicking
 * a row sends a wake datagram and starts GamepadActivity; and the up arrow finishes the screen.
 */
package com.gartaren.remotrcloud.controller.activity;

import static com.gartaren.remotrcloud.controller.FakePc.idleFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gartaren.remotrcloud.controller.FakePc;
import com.gartaren.remotrcloud.controller.models.UdpEvent;
import com.gartaren.vortex.controller.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SelectServerActivityTest {
    /**
     * The tests expect device_name to show in server_model_device and ip to show in
     * server_model_ip.
     */
    private static final byte[] DESKTOP = "{\"ip\":\"127.0.0.2\",\"device_name\":\"DESKTOP\"}".getBytes(UTF_8);

    private FakePc pc;
    private ActivityController<SelectServerActivity> controller;
    private SelectServerActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        pc = new FakePc();
        // setup() takes the activity through create, start, resume and visible, so it is resumed
        // before any packet is sent.
        controller = Robolectric.buildActivity(SelectServerActivity.class).setup();
        activity = controller.get();
        list = activity.serverRecycler;
    }

    @After
    public void tearDown() {
        pc.close();
    }

    /**
     * This reads the attached child views, not adapter positions, so item matches the row only
     * while every row is on screen, as with the one or two rows here.
     */
    private String text(int item, int id) {
        return ((TextView) list.getChildAt(item).findViewById(id)).getText().toString();
    }

    @Test
    public void broadcastsFillTheListWithEachServerOnce() throws Exception {
        pc.sendUntil(UdpEvent.SERVER_BROADCAST, DESKTOP, () -> list.getChildCount() == 1);
        assertEquals("DESKTOP", text(0, R.id.server_model_device));
        assertEquals("127.0.0.2", text(0, R.id.server_model_ip));

        // Sending the same server again and waiting 300 must leave the adapter at one item, so
        // repeated broadcasts are dropped.
        pc.send(UdpEvent.SERVER_BROADCAST, DESKTOP);
        idleFor(300);
        assertEquals(1, list.getAdapter().getItemCount());

        // A cut-off JSON payload and an empty one must not add rows. The LAPTOP broadcast that
        // follows also shows the listener still works after them.
        pc.send(UdpEvent.SERVER_BROADCAST, "{\"ip\":".getBytes(UTF_8));
        idleFor(300);
        assertEquals(1, list.getAdapter().getItemCount());
        pc.send(UdpEvent.SERVER_BROADCAST, new byte[0]);
        idleFor(300);
        assertEquals(1, list.getAdapter().getItemCount());

        // A new server is added after the existing row, at index 1.
        pc.sendUntil(UdpEvent.SERVER_BROADCAST, "{\"ip\":\"127.0.0.3\",\"device_name\":\"LAPTOP\"}".getBytes(UTF_8),
                () -> list.getChildCount() == 2);
        assertEquals("LAPTOP", text(1, R.id.server_model_device));
        assertEquals("127.0.0.3", text(1, R.id.server_model_ip));
    }

    @Test
    public void pausingEndsTheDiscoveryThreadAndResumingListensAgain() throws Exception {
        // The thread started by setup() is already in this snapshot. After five pause and resume
        // cycles, only the thread from the last resume may be new, so each pause must end the
        // thread its resume started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        for (int i = 0; i < 5; i++) controller.pause().resume();
        assertTrue("threads left behind", FakePc.threadsStartedSince(before) <= 1);
        pc.sendUntil(UdpEvent.SERVER_BROADCAST, DESKTOP, () -> list.getChildCount() == 1);
        assertEquals("DESKTOP", text(0, R.id.server_model_device));
    }

    @Test
    public void pickingAServerWakesItAndOpensTheGamepad() throws Exception {
        pc.sendUntil(UdpEvent.SERVER_BROADCAST, DESKTOP, () -> list.getChildCount() == 1);
        // Draining before the click keeps earlier datagrams from being read by the receive below.
        pc.drain();

        list.getChildAt(0).performClick();

        // The expected wake packet is 14 bytes: the WAKE_VORTEX_APP type byte followed by 13 zero
        // bytes.
        byte[] wake = new byte[14];
        wake[0] = UdpEvent.WAKE_VORTEX_APP.getType();
        assertArrayEquals(wake, pc.receive(UdpEvent.WAKE_VORTEX_APP, 2000));
        assertEquals(GamepadActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Searches the view tree depth-first for an ImageButton with this content description and
     * returns the first match, or null if there is none.
     */
    private static View upButton(View view, CharSequence description) {
        if (view instanceof ImageButton && description.equals(view.getContentDescription())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = upButton(((ViewGroup) view).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void upArrowClosesTheScreen() {
        // abc_action_bar_up_description is the appcompat label on the toolbar's up button, so
        // finding the button shows that the up arrow is enabled.
        View up = upButton(activity.getWindow().getDecorView(),
                activity.getString(android.support.v7.appcompat.R.string.abc_action_bar_up_description));
        assertTrue(up.isShown());
        up.performClick();
        assertTrue(activity.isFinishing());
    }
}
