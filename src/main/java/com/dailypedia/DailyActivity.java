package com.dailypedia;

import android.app.Activity;

/** The screen that Splash opens once the splash, or its interstitial, is over. */
public class DailyActivity extends Activity {
}
