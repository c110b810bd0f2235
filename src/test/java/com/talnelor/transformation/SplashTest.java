package com.talnelor.transformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dailypedia.DailyActivity;
import com.dailypedia.MyApplication;
import com.talnelor.transformation.daily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app as the launcher does. */
    private ActivityController<Splash> launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Splash.class, launch).setup();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Lets Splash's background handler run for the given time, then the main looper. */
    private static void advance(Splash splash, long millis) throws Exception {
        Looper looper = ((Handler) field(splash, "mHandler")).getLooper();
        shadowOf(looper).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsSplashThenHandsOverConfigurationAndRevealsButton() throws Exception {
        Splash splash = launch().get();
        assertTrue(splash.getApplication() instanceof MyApplication);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_first).getVisibility());
        assertNull(field(MyApplication.getInstance(), "masterImgNames"));

        advance(splash, 100);
        String ids = R.drawable.daily1 + "," + R.drawable.daily2 + "," + R.drawable.daily3 + ","
                + R.drawable.daily4 + "," + R.drawable.daily5 + "," + R.drawable.daily6 + ","
                + R.drawable.daily7 + ",";
        assertEquals(ids, field(MyApplication.getInstance(), "masterImgNames"));
        assertEquals(R.drawable.arrow_right, field(MyApplication.getInstance(), "arrow_right_image"));

        advance(splash, 1700);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_logo).getVisibility());
        advance(splash, 100);
        assertEquals(View.GONE, splash.findViewById(R.id.splash_first).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_logo).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.viewQuoteBtn).getVisibility());
    }
}
