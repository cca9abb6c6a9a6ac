/*
 * Shared base for the app's activities: a tap on the toolbar home (up) item finishes the current
 * activity, and every other menu item goes to AppCompatActivity.
 */
package com.gartaren.remotrcloud.controller.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            default: {
                handled = super.onOptionsItemSelected(item);
                break;
            }
            // Home is the last case, so it needs no break; returning true marks the item as
            // consumed.
            case android.R.id.home: {
                handled = true;
                finish();
            }
        }

        return handled;
    }
}
