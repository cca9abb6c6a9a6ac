/*
 * Start screen with two buttons: one opens a store listing for an app, the other moves on to
 * SelectServerActivity. ButterKnife.bind in onCreate wires the clicks, and onDestroy releases
 * them.
 */
package com.gartaren.remotrcloud.controller.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gartaren.vortex.controller.R;

import java.util.List;

public class WelcomeActivity extends BaseActivity {

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        this.unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unbinder.unbind();
    }

    @OnClick
    void installVortex(View view) {
        boolean activityExists = false;

        // The market: URI names the package; this same intent is used on the Play Store path.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.gartaren.vortex"));

        // Prefer the Play Store app; fall back to the store web page
        final PackageManager packageManager = getPackageManager();
        // Lists every activity that can handle the market URI. Only one in package
        // com.android.vending (the Play Store) is used, and the first match wins.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,
                0);
        for (ResolveInfo info : activities) {
            if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo activityInfo = info.activityInfo;
                ComponentName componentName = new ComponentName(
                        activityInfo.applicationInfo.packageName, activityInfo.name);
                // With the component set explicitly, these flags start the store in a separate
                // task and clear activities above it if it is already running.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(componentName);
                startActivity(intent);
                activityExists = true;
                break;
            }
        }
        // When no Play Store handler was found (an empty list, or only other apps), the store's
        // https page opens instead, which a browser can handle.
        if(!activityExists) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.gartaren.vortex")));
        }
    }

    @OnClick
    void nextActivity(View view) {
        // This activity is not finished, so Back returns here.
        startActivity(new Intent(this, SelectServerActivity.class));
    }
}
