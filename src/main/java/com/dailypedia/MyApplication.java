/*
 * Android creates this Application subclass once per process. onCreate stores it in a static field
 * so any class can reach it through getInstance, opens the default SharedPreferences and keeps one
 * editor for all callers. The other fields are configuration values that other code pushes in
 * through setters. They live only in memory and are never written to the preferences, so a new
 * process starts with them at their defaults until they are set again.
 */
package com.dailypedia;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Holds the app's preferences and the configuration that Splash hands over at start. */
public class MyApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null if it is called before the framework has
     * created the application.
     */
    private static MyApplication instance;

    private SharedPreferences sharedPreferences;
    /**
     * Shared by every caller of getEditor: puts from different callers pile up in this one pending
     * batch until any of them commits or applies it.
     */
    private SharedPreferences.Editor editor;

    private String dbFilePath;
    private boolean isShowAdAtSplash;
    private String dataBaseName_db;
    private String adUnitId;
    private String interstitalAdsId;
    private String mastername;
    private String about_master;
    private int app_icon;
    private String top_title;
    private boolean isHasCategory;
    private int music_raw;
    private String masterImgNames;
    private String rateGooglePlay_msg;
    private String share_msg;
    private int arrow_left_image;
    private int arrow_right_image;
    private String in_app_billPublicKey;
    private String in_app_productsId;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The default file is the same one PreferenceManager returns for any other Context in the
        // package, so code that opens it directly sees the same values.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor, so that a put and the commit that follows it, made as two calls, meet.
        editor = sharedPreferences.edit();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /**
     * Returns the same editor on every call, unlike SharedPreferences.edit(), which makes a fresh
     * one each time.
     */
    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public void setDBFilePath(String dbFilePath) {
        this.dbFilePath = dbFilePath;
    }

    public void setShowAdAtSplash(boolean showAdAtSplash) {
        isShowAdAtSplash = showAdAtSplash;
    }

    public void setDataBaseName_db(String dataBaseName_db) {
        this.dataBaseName_db = dataBaseName_db;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitalAdsId(String interstitalAdsId) {
        this.interstitalAdsId = interstitalAdsId;
    }

    public void setMastername(String mastername) {
        this.mastername = mastername;
    }

    public void setAbout_master(String about_master) {
        this.about_master = about_master;
    }

    public void setApp_icon(int app_icon) {
        this.app_icon = app_icon;
    }

    public void setTop_title(String top_title) {
        this.top_title = top_title;
    }

    public void setHasCategory(boolean hasCategory) {
        isHasCategory = hasCategory;
    }

    public void setMusic_raw(int music_raw) {
        this.music_raw = music_raw;
    }

    public void setMasterImgNames(String masterImgNames) {
        this.masterImgNames = masterImgNames;
    }

    public void setRateGooglePlay_msg(String rateGooglePlay_msg) {
        this.rateGooglePlay_msg = rateGooglePlay_msg;
    }

    public void setShare_msg(String share_msg) {
        this.share_msg = share_msg;
    }

    public void setArrow_left_image(int arrow_left_image) {
        this.arrow_left_image = arrow_left_image;
    }

    public void setArrow_right_image(int arrow_right_image) {
        this.arrow_right_image = arrow_right_image;
    }

    public void setIn_app_billPublicKey(String in_app_billPublicKey) {
        this.in_app_billPublicKey = in_app_billPublicKey;
    }

    public void setIn_app_productsId(String in_app_productsId) {
        this.in_app_productsId = in_app_productsId;
    }
}
