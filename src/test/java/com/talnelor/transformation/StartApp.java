/*
 * Builds whichever activity the manifest's launch intent names and prints its view tree. It then
 * runs all loopers for two simulated seconds and prints the tree again, as a look at the start
 * screen rather than a check, since it asserts nothing.
 */
package com.talnelor.transformation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Starts the app in Robolectric as Android would, from the manifest's launch intent, and prints
 * its screen at start and two seconds later. Not a test: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the intent's component, so a launcher change in the
        // manifest needs no edit here.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Application " + app.getClass().getName() + ", screen "
                + activity.getClass().getName() + " at start:");
        print(activity.getWindow().getDecorView(), "  ");

        // Twenty steps of 100 ms make the two seconds. Idling every looper at each step lets
        // background-handler tasks and the main-looper work they post interleave as on a device,
        // instead of in one 2000 ms jump.
        for (int step = 0; step < 20; step++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Two seconds later:");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // View.NO_ID is -1, so only views given a positive id print their resource name.
        String id = view.getId() > 0 ? " @" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        // Depth-first, with two more spaces per level, so nesting reads from the indent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
