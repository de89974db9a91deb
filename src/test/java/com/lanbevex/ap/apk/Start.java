/*
 * Launches MainActivity under Robolectric with a chosen GL ES level, and also runs as a test that
 * prints what a normal start displayed.
 */
package com.lanbevex.ap.apk;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

// The start: plays the host's part. Robolectric builds MainActivity on a device with GL ES 2,
// the update check runs to its end, and what the app showed is printed.
@RunWith(RobolectricTestRunner.class)
public class Start {

    static ActivityController<MainActivity> launch(int glEsVersion) {
        // Runs AsyncTask work inline on the calling thread, so background work started during
        // setup has finished when setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        ConfigurationInfo device = new ConfigurationInfo();
        device.reqGlEsVersion = glEsVersion;
        // The device GL ES level must be set before setup, because the engine's version check runs
        // while the activity is being created.
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(device);
        // setup drives the activity through create, start and resume, returning the same
        // controller so callers can get the activity.
        return controller.setup();
    }

    @Test
    public void start() {
        launch(0x20000);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is null when the served version raises no update.
        if (dialog != null) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EgretNativeAndroid.TAG)) {
            System.out.println("to the game: " + item.msg);
        }
    }
}
