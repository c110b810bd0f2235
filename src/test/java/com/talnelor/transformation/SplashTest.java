/*
 * Robolectric tests that start Splash from the manifest's launch intent and check four things: its
 * timed splash, the configuration it hands to MyApplication, when it loads an interstitial and
 * where a button tap leads. advance moves time by idling Splash's background looper, found through
 * its mHandler field, and then the main looper, where the stub InterstitialAd answers a load one
 * second later. Private fields are read by reflection, counters from MyApplication's preferences
 * and dialogs from ShadowDialog.
 */
package com.talnelor.transformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dailypedia.DailyActivity;
import com.dailypedia.MyApplication;
import com.facebook.ads.InterstitialAd;
import com.talnelor.transformation.daily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app as the launcher does. */
    private ActivityController<Splash> launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Every test fails here first if the manifest's launcher stops being Splash; setup() then
        // drives create, start and resume, so the splash timers are already posted.
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Splash.class, launch).setup();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, and a
        // renamed field fails the test with NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static SharedPreferences preferences() {
        return MyApplication.getInstance().getSharedPreferences();
    }

    private static void subscribe() {
        // commit writes synchronously, so the next launch in the same test reads the flag.
        preferences().edit().putBoolean("IsSubscriptionDone", true).commit();
    }

    private static void tap(Splash splash) {
        splash.findViewById(R.id.viewQuoteBtn).performClick();
    }

    private static Dialog spinner() {
        // ShadowDialog lists every dialog shown so far, dismissed ones included, so callers use
        // isShowing to tell whether the spinner is still up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                return dialog;
            }
        }
        return null;
    }

    /** Asserts that Splash has opened DailyActivity, as Android can resolve it, and finished. */
    private static void assertOpensDailyActivity(Splash splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DailyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // A non-null resolve means the manifest declares DailyActivity; the last check builds it
        // from the same intent and requires that it does not finish at once.
        assertNotNull(splash.getPackageManager().resolveActivity(next, 0));
        assertTrue(splash.isFinishing());
        assertFalse(Robolectric.buildActivity(DailyActivity.class, next).setup().get().isFinishing());
    }

    /** Lets Splash's background handler run for the given time, then the main looper. */
    private static void advance(Splash splash, long millis) throws Exception {
        Looper looper = ((Handler) field(splash, "mHandler")).getLooper();
        // idleFor moves the shared clock forward, so main-looper tasks that fall due meanwhile,
        // such as the stub ad's one-second load, run in the idle that follows.
        shadowOf(looper).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsSplashThenHandsOverConfigurationAndRevealsButton() throws Exception {
        Splash splash = launch().get();
        assertTrue(splash.getApplication() instanceof MyApplication);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_first).getVisibility());
        assertNull(field(MyApplication.getInstance(), "masterImgNames"));

        // Times add up: the ids are stored by 100 ms, each followed by a comma so the string ends
        // with one. The logo is up at 1800 ms, and both splash views give way to the button by
        // 1900 ms.
        advance(splash, 100);
        String ids = R.drawable.daily1 + "," + R.drawable.daily2 + "," + R.drawable.daily3 + ","
                + R.drawable.daily4 + "," + R.drawable.daily5 + "," + R.drawable.daily6 + ","
                + R.drawable.daily7 + ",";
        assertEquals(ids, field(MyApplication.getInstance(), "masterImgNames"));

        advance(splash, 1700);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_logo).getVisibility());
        advance(splash, 100);
        assertEquals(View.GONE, splash.findViewById(R.id.splash_first).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_logo).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.viewQuoteBtn).getVisibility());
    }

    @Test
    public void adOnStartLoadsUnlessCountingUpOrSubscribed() throws Exception {
        ActivityController<Splash> controller = launch();
        Splash splash = controller.get();
        InterstitialAd first = (InterstitialAd) field(splash, "interstitial");
        controller.stop().restart();
        InterstitialAd second = (InterstitialAd) field(splash, "interstitial");
        // Only the second ad has loaded by 1100 ms. Since only the stub's destroy clears loaded,
        // the false after destroy shows that onDestroy destroys the ad.
        advance(splash, 1100);
        assertFalse(first.isAdLoaded());
        assertTrue(second.isAdLoaded());

        Thread handlerThread = ((Handler) field(splash, "mHandler")).getLooper().getThread();
        controller.pause().stop().destroy();
        assertFalse(second.isAdLoaded());
        handlerThread.join(1000);
        assertFalse(handlerThread.isAlive());

        // Counter trace: from 0, the first launch skips the ad and leaves 1, the second skips it
        // and leaves 2, and the third loads one. Once subscribed, no launch loads an ad.
        preferences().edit().putInt("isShowFulScreenAd", 0).commit();
        assertNull(field(launch().get(), "interstitial"));
        assertEquals(1, preferences().getInt("isShowFulScreenAd", -1));
        assertNull(field(launch().get(), "interstitial"));
        assertEquals(2, preferences().getInt("isShowFulScreenAd", -1));
        assertNotNull(field(launch().get(), "interstitial"));

        subscribe();
        assertNull(field(launch().get(), "interstitial"));
    }

    @Test
    public void viewQuoteWithoutAdCountsTapsAndOpensDailyActivityAfter2200ms() throws Exception {
        subscribe();
        Splash splash = launch().get();
        advance(splash, 1900);
        tap(splash);
        assertTrue(spinner().isShowing());
        // The counter reads 0 after the first tap and 1 after the second. The opening is timed
        // from the first tap: absent at 2100 ms, present by 2300 ms.
        assertEquals(0, preferences().getInt("isShowDailypediaAllInOneAD", -1));
        tap(splash);
        assertEquals(1, preferences().getInt("isShowDailypediaAllInOneAD", -1));

        advance(splash, 2100);
        assertNull(shadowOf(splash).getNextStartedActivity());
        advance(splash, 200);
        assertOpensDailyActivity(splash);
    }

    @Test
    public void loadedAdShowsOnTapAndDailyActivityOpens800msAfterItCloses() throws Exception {
        Splash splash = launch().get();
        advance(splash, 1900);
        tap(splash);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertFalse(ad instanceof ProgressDialog);
        assertTrue(ad.isShowing());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.viewQuoteBtn).getVisibility());
        assertFalse(spinner().isShowing());
        // With an ad showing, the 2200 ms no-ad timer does not open DailyActivity.
        advance(splash, 2200);
        assertNull(shadowOf(splash).getNextStartedActivity());

        ad.dismiss();
        // Dialog hands its dismiss listener to a message on the main looper, so advance(splash, 0)
        // delivers it before the 800 ms count starts: nothing at 700 ms, DailyActivity by 900 ms.
        advance(splash, 0);
        advance(splash, 700);
        assertNull(shadowOf(splash).getNextStartedActivity());
        advance(splash, 200);
        assertOpensDailyActivity(splash);
    }

    @Test
    public void adLoadingAfterTapShowsAtOnce() throws Exception {
        Splash splash = launch().get();
        tap(splash);
        assertTrue(spinner().isShowing());
        // The stub's load lands at 1000 ms, and the ad replaces the spinner without another tap.
        advance(splash, 1100);
        assertFalse(spinner().isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backDoesNothingAndLeavingDropsSpinnerAndOpening() throws Exception {
        ActivityController<Splash> controller = launch();
        Splash splash = controller.get();
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        subscribe();
        controller = launch();
        splash = controller.get();
        tap(splash);
        // userLeaving with the spinner up must dismiss it and cancel the pending opening, so 3000
        // ms later, past the 2200 ms delay, nothing has started.
        controller.userLeaving();
        assertFalse(spinner().isShowing());
        advance(splash, 3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
