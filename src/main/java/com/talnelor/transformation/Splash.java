/*
 * Shows a splash screen, copies this app's fixed settings into the shared MyApplication instance,
 * and then opens DailyActivity. A handler on its own background thread drives the steps by message
 * code: 0 copies the settings and queues 1, 1 hides the splash views, 2 opens the next screen
 * after onViewQuote, and 3 opens it after an interstitial is dismissed. onStart may create and
 * load a Facebook interstitial, gated by a preference counter and the subscription flag.
 * onViewQuote shows that ad if it is ready and schedules message 2 as a fallback.
 */
package com.talnelor.transformation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.dailypedia.DailyActivity;
import com.dailypedia.MyApplication;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.talnelor.transformation.daily.R;

import java.lang.ref.WeakReference;

public class Splash extends Activity {
    private final String MasterName = "Osho Says";
    private String top_title = "Osho Says";
    private String dataBaseName = "transformation";
    private boolean isHasCategory = false;
    private final String about_master = "For years Osho has spoken to a worldwide audience on timeless issues such as meditation, freedom, love, happiness, and enlightenment.";
    private String rate_googlePLay_msg = "Rate Spiritual Transformation Daily now on Google Play Store.";
    private String share_msg = "Share Spiritual Transformation Daily with your fellow devotees!";
    /**
     * Message 0 joins these resource ids into one string, each followed by a comma, so seven ids
     * give seven entries and a trailing comma.
     */
    private int[] masterImageAray = new int[]{R.drawable.daily1, R.drawable.daily2, R.drawable.daily3, R.drawable.daily4, R.drawable.daily5, R.drawable.daily6, R.drawable.daily7};
    private int app_icon = R.drawable.launch_icon;
    private int ringtone_file = R.raw.chinese_music;
    private final String adUnitId = "YOUR_BANNER_PLACEMENT_ID";
    private final String adUnitFscreen = "YOUR_INTERSTITIAL_PLACEMENT_ID";
    private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    private String inApp_productId = "ad_free_transformation";

    private InterstitialAd interstitial;

    private ProgressDialog mProgressDialog = null;

    /**
     * Created once in onCreate; its looper is quit in onDestroy, which also ends the background
     * thread.
     */
    private HandlerClass mHandler = null;
    private String dbFilePath = "SpiritualTransformation/dailypedia.db";
    /**
     * Besides gating the ad load in onStart, this picks the delay for message 2: 2200 ms when ads
     * are shown, 1000 ms otherwise.
     */
    private boolean isShowAdAtSplash = true;
    private MyApplication myApplication;
    private boolean IsSubscriptionDone;
    /**
     * Set before leaving the screen, but only read to build text for displayToast.
     */
    private boolean isNextActvityCalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        myApplication = MyApplication.getInstance();
        // When this stored flag is true, no interstitial is created, and none is shown even if
        // already loaded.
        IsSubscriptionDone = myApplication.getSharedPreferences().getBoolean("IsSubscriptionDone", false);
        if (mHandler == null) {
            HandlerThread handlerThread = new HandlerThread("UIHandler");
            handlerThread.start();
            mHandler = new HandlerClass(handlerThread.getLooper(), this);
        }
        // Message 0 runs 100 ms later on the background looper and starts the settings hand-off.
        mHandler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished Splash alive; a message
     * that arrives after it is collected is ignored.
     */
    private static class HandlerClass extends Handler {
        private final WeakReference<Splash> mSplash;

        HandlerClass(Looper looper, Splash splash) {
            super(looper);
            mSplash = new WeakReference<>(splash);
        }

        @Override
        public void handleMessage(Message msg) {
            final Splash splash = mSplash.get();
            if (splash != null) {
                switch (msg.what) {
                    case 0:
                        try {
                            StringBuilder arrayString = new StringBuilder();
                            for (int aMasterImageAray : splash.masterImageAray) {
                                arrayString.append(aMasterImageAray);
                                arrayString.append(",");
                            }
                            MyApplication myApplication = MyApplication.getInstance();
                            myApplication.setDBFilePath(splash.dbFilePath);
                            myApplication.setShowAdAtSplash(splash.isShowAdAtSplash);
                            myApplication.setDataBaseName_db(splash.dataBaseName);
                            myApplication.setAdUnitId(splash.adUnitId);
                            myApplication.setInterstitalAdsId(splash.adUnitFscreen);
                            myApplication.setMastername(splash.MasterName);
                            myApplication.setAbout_master(splash.about_master);
                            myApplication.setApp_icon(splash.app_icon);
                            myApplication.setTop_title(splash.top_title);
                            myApplication.setHasCategory(splash.isHasCategory);
                            myApplication.setMusic_raw(splash.ringtone_file);
                            myApplication.setMasterImgNames(arrayString.toString());
                            myApplication.setRateGooglePlay_msg(splash.rate_googlePLay_msg);
                            myApplication.setShare_msg(splash.share_msg);
                            myApplication.setArrow_left_image(R.drawable.arrow_left);
                            myApplication.setArrow_right_image(R.drawable.arrow_right);
                            myApplication.setIn_app_billPublicKey(splash.base64EncodedPublicKey);
                            myApplication.setIn_app_productsId(splash.inApp_productId);
                        } catch (Exception e) {
                            Log.e("", "exception :" + e);
                            e.printStackTrace();
                        }
                        splash.mHandler.sendEmptyMessageDelayed(1, 1800);
                        break;
                    case 1:
                        // This handler runs on the background looper, so view changes are posted
                        // to the UI thread.
                        splash.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                splash.findViewById(R.id.splash_first).setVisibility(View.GONE);
                                splash.findViewById(R.id.splash_logo).setVisibility(View.GONE);
                            }
                        });
                        break;
                    case 2:
                        // Dismisses the dialog and also drops any other queued message 2, so
                        // repeated taps open DailyActivity only once from here.
                        splash.cancelProgressBar();
                        splash.displayToast("Load Next Screen: " + splash.isNextActvityCalled);
                        splash.isNextActvityCalled = true;
                        Intent intent0 = new Intent(splash, DailyActivity.class);
                        intent0.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        splash.startActivity(intent0);
                        splash.finish();
                        break;
                    case 3:
                        // Sent from onInterstitialDismissed 800 ms after the ad closes, so the
                        // user lands on DailyActivity after the ad.
                        Intent intent = new Intent(splash, DailyActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        splash.startActivity(intent);
                        splash.finish();
                        break;
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the previous interstitial is destroyed
        // and a new one is created and loaded each time.
        if (isShowAdAtSplash) {
            disFullScreenAd();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // displayToast does nothing, so leaving the app only dismisses the dialog and cancels the
        // pending message 2 navigation.
        displayToast("onUserLeaveHint");
        cancelProgressBar();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the splash screen.
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Message 2 is the fallback: if no ad appears, it opens DailyActivity after the delay. If an
     * ad is displayed, its listener cancels message 2, so navigation waits for the dismissal and
     * message 3.
     */
    public void onViewQuote(View v) {
        mHandler.sendEmptyMessageDelayed(2, isShowAdAtSplash ? 2200 : 1000);
        progressBar();

        if (interstitial != null) {
            // If the ad is still loading, onAdLoaded shows it later, because the progress dialog
            // created above is then non-null.
            if (interstitial.isAdLoaded() && !IsSubscriptionDone) {
                interstitial.show();
            }
        }

        // The count starts from -1, so the first tap stores 0, the second 1, and so on.
        int count = myApplication.getSharedPreferences().getInt("isShowDailypediaAllInOneAD", -1);
        myApplication.getEditor().putInt("isShowDailypediaAllInOneAD", ++count);
        myApplication.getEditor().commit();
    }

    private void progressBar() {
        try {
            // The dialog cannot be cancelled by back or outside touches, so it blocks input until
            // cancelProgressBar dismisses it.
            mProgressDialog = ProgressDialog.show(this, "", "", true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            Log.e("", "exception :" + e);
            e.printStackTrace();
        }
    }

    private void cancelProgressBar() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Removing message 2 here means any caller that dismisses the dialog also cancels the
            // scheduled navigation.
            mHandler.removeMessages(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isNextActvityCalled = true;
        if (interstitial != null) {
            interstitial.destroy();
        }
        // Quitting the looper drops any messages still queued, so a pending 2 or 3 never runs
        // after destruction.
        mHandler.getLooper().quit();
    }

    /**
     * Each call replaces any earlier interstitial, so only the newest ad object is kept and later
     * destroyed.
     */
    private void disFullScreenAd() {
        try {
            // The default of 2 lets a first run load an ad. A stored 0 goes to 1 on one onStart,
            // to 2 on the next, and the ad loads from then on. A subscribed user at 2 or more
            // falls through both branches, so nothing changes.
            int count = myApplication.getSharedPreferences().getInt("isShowFulScreenAd", 2);
            if (!IsSubscriptionDone && count > 1) {
                if (interstitial != null) {
                    interstitial.destroy();
                }
                interstitial = new InterstitialAd(this, adUnitFscreen);
                interstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        displayToast("onInterstitialDisplayed");
                        // Hiding the button stops further taps from calling onViewQuote while the
                        // ad covers the screen.
                        findViewById(R.id.viewQuoteBtn).setVisibility(View.INVISIBLE);
                        // Cancelling here also removes the fallback message 2, so the timer cannot
                        // open DailyActivity while the ad is on screen.
                        cancelProgressBar();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        isNextActvityCalled = true;
                        mHandler.sendEmptyMessageDelayed(3, 800);
                        displayToast("onInterstitialDismissed " + isNextActvityCalled);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Errors are only logged; if the user has tapped, the already queued
                        // message 2 still opens the next screen.
                        Log.e("", "adError ErrorMessage:" + adError.getErrorMessage());
                        Log.e("", "adError ErrorCode:" + adError.getErrorCode());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        displayToast("onAdLoaded");
                        // The dialog is non-null only between a tap in onViewQuote and its
                        // cancellation, so the ad appears at once only if the user is already
                        // waiting for it.
                        if (!IsSubscriptionDone && mProgressDialog != null) {
                            cancelProgressBar();
                            interstitial.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                interstitial.loadAd();
            } else if (count < 2) {
                myApplication.getEditor().putInt("isShowFulScreenAd", ++count);
                myApplication.getEditor().commit();
            }
        } catch (Exception e) {
            Log.e("", "exception :" + e);
            e.printStackTrace();
        }
    }

    // Debug messages are intentionally not shown.
    private void displayToast(String msg) {
    }
}
