package com.ss.kidssongs.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.kidssongs.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a phone does: the launcher intent that the manifest declares.
 */
public class Start {
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        // A new process starts with the class's default theme colour.
        Main.themeColor = R.color.colorPos0;
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup();
    }
}
