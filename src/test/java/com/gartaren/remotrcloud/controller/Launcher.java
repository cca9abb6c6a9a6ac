package com.gartaren.remotrcloud.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host's part of a start: resolves the manifest's launcher activity through the
 * PackageManager, starts it under Robolectric and prints the buttons its screen shows.
 * Not a test: run it with {@code mvn -q test -Dtest=Launcher}.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Resolves the launcher entry the same way the host does, so a different launcher activity
        // in the manifest needs no change here.
        ActivityInfo info = context.getPackageManager().resolveActivity(main, 0).activityInfo;
        Class<? extends Activity> launcher = Class.forName(info.name).asSubclass(Activity.class);
        // The intent names the resolved component. setup() takes the activity through create,
        // start, resume and visible.
        Activity activity = Robolectric.buildActivity(launcher, main.setClassName(info.packageName, info.name)).setup().get();
        System.out.println("Started " + info.name + " (" + activity.getTitle() + ")");
        printButtons(activity.getWindow().getDecorView());
    }

    private static void printButtons(View view) {
        // Only visible buttons are printed. The walk still descends into every group.
        if (view instanceof Button && view.isShown()) System.out.println("Button: " + ((Button) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printButtons(((ViewGroup) view).getChildAt(i));
        }
    }
}
