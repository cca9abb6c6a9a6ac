/*
 * Robolectric tests check that WelcomeActivity is the app's launcher screen and that its two
 * buttons start the right activities. launch() resolves a MAIN/LAUNCHER intent for this package,
 * asserts that it points at WelcomeActivity, and builds the activity from that same intent.
 * click() taps a view, runs the main looper and returns the intent the tap started. For the
 * install button there are two cases: with no handler for market links it opens the web store
 * page; when a store activity is registered for them it opens a market link in that activity.
 */
package com.gartaren.remotrcloud.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import com.gartaren.vortex.controller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private WelcomeActivity launch() {
        // setPackage limits resolution to this app's own activities, so the manifest's launcher
        // entry is what gets tested.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ComponentName launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).getComponentInfo().getComponentName();
        assertEquals(WelcomeActivity.class.getName(), launcher.getClassName());
        // The resolved intent is passed on, so the activity sees the same intent a launcher tap
        // would give it.
        return Robolectric.buildActivity(WelcomeActivity.class, main.setComponent(launcher)).setup().get();
    }

    private static Intent click(WelcomeActivity activity, int id) {
        // performClick returns true only when a click listener ran, so this also checks that the
        // button is wired.
        assertTrue(activity.findViewById(id).performClick());
        // Work the click posts to the main looper runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // This is null if nothing was started, and the callers then fail when they read the
        // intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherOpensWelcomeWithItsTwoButtons() {
        WelcomeActivity activity = launch();
        assertTrue(activity.findViewById(R.id.button_install_vortex).isShown());
        assertTrue(activity.findViewById(R.id.button_welcome_next).isShown());
        assertEquals("Next", ((Button) activity.findViewById(R.id.button_welcome_next)).getText().toString());
    }

    @Test
    public void installOpensStoreWebPageWithoutStoreApp() {
        // No activity is registered for the market scheme here, so the expected intent carries the
        // https store URL.
        Intent intent = click(launch(), R.id.button_install_vortex);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.gartaren.vortex"), intent.getData());
    }

    @Test
    public void installOpensStoreAppWhenItResolvesTheMarketLink() {
        // A VIEW activity is registered with a DEFAULT category filter for the market scheme, so a
        // market link now resolves to it. The click must then target that component and carry the
        // market URI with the same app id.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        packageManager.addIntentFilterForActivity(store, filter);

        Intent intent = click(launch(), R.id.button_install_vortex);
        assertEquals(store, intent.getComponent());
        assertEquals(Uri.parse("market://details?id=com.gartaren.vortex"), intent.getData());
    }

    @Test
    public void nextOpensServerSelection() {
        Intent intent = click(launch(), R.id.button_welcome_next);
        assertEquals(SelectServerActivity.class.getName(), intent.getComponent().getClassName());
    }
}
