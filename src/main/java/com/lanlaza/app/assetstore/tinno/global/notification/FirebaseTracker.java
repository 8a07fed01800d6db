/*
 * Sends the app's tracking calls to Firebase. Screen, asset and subcategory views and asset
 * actions become Analytics events whose parameters are all strings in a Bundle, and request errors
 * and exceptions become crash-log lines. One shared instance is created by init and handed out by
 * getInstance, so init must run first or getInstance returns null. The constructor switches
 * Analytics and crash collection from isEnabled. Each non-empty tracking method checks isEnabled
 * first, and most then return early on null arguments, so nothing is sent for them.
 */
package com.lanlaza.app.assetstore.tinno.global.notification;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.lanlaza.app.assetlibrary.network.CachePolicy;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreSubcategoryInfo;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.general.task.Task;

public class FirebaseTracker implements ITrackingEvent {

    /* assetIndex--Type:String--에셋 Index
     * assetType--Type:String--에셋 카테고리
     * assetName--Type:String--에셋 명 */
    private final static String SESSION_004 = "AS0001";

    /* assetIndex--Type:String--에셋 Index
     * assetType--Type:String--에셋 카테고리
     * assetName--Type:String--에셋 명 */
    private final static String SESSION_005 = "AS0002";

    /* assetIndex--Type:String--에셋 Index
     * assetType--Type:String--에셋 카테고리
     * assetName--Type:String--에셋 명 */
    private final static String SESSION_006 = "AS0003";

    /* tabTap--Type:String--에셋 카테고리  */
    private final static String SCREEN_023  = "AS0004";

    /* assetIndex--Type:String--에셋 Index
     * assetName--Type:String--에셋 명
     * assetType--Type:String--에셋 카테고리  */
    private final static String SCREEN_024  = "AS0005";

    /* featuredName--Type:String--featured 에셋 명
     * assetType--Type:String--featured 에셋 카테고리  */
    private final static String ACTION_001 = "AS0008";

    /*  assetIndex--Type:String--에셋 Index
     *  assetName--Type:String--에셋 명
     *  from--Type:String--에셋 진입 경로 */
    private final static String ACTION_002 = "AS0009";

    /* subcategoryMenuId--Type:String--서브메뉴 Index
     * subcategoryMenuName--Type:String--서브메뉴 Name
     * assetType--Type:String--에셋 카테고리 */
    private final static String ACTION_003  = "AS0010";

    /**
     * Set only by init; it stays null until init is called, and a later init replaces it.
     */
    private static FirebaseTracker instance;

    /**
     * Used for every FirebaseAnalytics.getInstance lookup and for localizing task errors. The
     * static instance holds it for as long as the tracker lives.
     */
    private Context context;

    public static void init(Context context) {
        // Each call builds a fresh tracker, which applies the collection switches again in its
        // constructor.
        instance = new FirebaseTracker(context);
    }

    public static FirebaseTracker getInstance() {
        return instance;
    }

    private FirebaseTracker(Context context) {
        this.context = context;

        // The collection flags are set once here. Because isEnabled returns true as written,
        // Analytics and crash collection are both turned on.
        Log.i("FirebaseTrackingUtil", "TRACKING EVENT ENABLE = " + isEnabled());
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
        instance.setAnalyticsCollectionEnabled(isEnabled());

        FirebaseCrash.setCrashCollectionEnabled(isEnabled());
    }

    @Override
    public void trackScreen(Activity activity) {
    }

    @Override
    public void trackScreenEnd(Activity activity) {
    }

    @Override
    public void trackCategoryView(StoreCategoryInfo categoryInfo) {
        if (!isEnabled() || categoryInfo == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("tabTap", categoryInfo.getCategoryAliasName());
        // Sent as SCREEN_023 with the single parameter tabTap, which holds the category alias
        // name.
        FirebaseAnalytics.getInstance(context).logEvent(SCREEN_023, bundle);
    }

    @Override
    public void trackAssetView(StoreAssetInfo assetInfo) {
        if (!isEnabled() || assetInfo == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // The index is appended to an empty string so it goes out as text; for example, 12 becomes
        // "12".
        bundle.putString("assetIndex", assetInfo.getAssetIndex() + "");
        bundle.putString("assetName", assetInfo.getAssetTitle());
        bundle.putString("assetType", assetInfo.getCategoryAliasName());
        FirebaseAnalytics.getInstance(context).logEvent(SCREEN_024, bundle);
    }

    /**
     * Writes one crash-log line of four parts joined by " :: ": the error type, the cache policy
     * report, the error message and that error's message localized with the stored context.
     */
    @Override
    public  void trackRequestError(String errorType, CachePolicy cachePolicy,
                                   Task.TaskError error) {
        if (!isEnabled() || cachePolicy == null || error == null) {
            return;
        }

        // Only cachePolicy and error are null-checked; a null errorType is concatenated as the
        // text "null".
        FirebaseCrash.log(errorType + " :: " +
                cachePolicy.getReport() + " :: " + error.getMessage() +
                " :: " + error.getLocalizedMessage(context));
    }

    @Override
    public void trackException(String errorType, Exception e) {
        if (!isEnabled() || errorType == null || e == null) {
            return;
        }

        // The exception becomes a single log line with no stack trace; for example, ("parse", an
        // exception with message "timeout") logs "parse :: timeout".
        FirebaseCrash.log(errorType + " :: " + e.getMessage());
    }

    @Override
    public void trackEvent(String featuredName, String assetType) {
        // This method has no null checks, so a null featuredName or assetType is put into the
        // bundle as a null value.
        if (!isEnabled()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("featuredName", featuredName);
        bundle.putString("assetType", assetType);
        FirebaseAnalytics.getInstance(context).logEvent(ACTION_001, bundle);
    }

    /**
     * Sends SESSION_004 with the three asset fields plus status and from, each written as its enum
     * constant name.
     */
    public void trackAssetEvent(StoreAssetInfo assetInfo, Status status, From from) {
        if (!isEnabled()) {
            return;
        }

        if (assetInfo == null || status == null || from == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("assetIndex", "" + assetInfo.getAssetIndex());
        bundle.putString("assetType", assetInfo.getCategoryAliasName());
        bundle.putString("assetName", assetInfo.getAssetTitle());
        bundle.putString("status", status.name());
        bundle.putString("from", from.name());
        FirebaseAnalytics.getInstance(context).logEvent(SESSION_004, bundle);
    }

    /**
     * Takes raw fields instead of a StoreAssetInfo. Only status is required, and a null name or
     * type is sent as null.
     */
    public void trackAssetStatus(int assetIndex, String assetName, String assetType, Status status) {
        if (!isEnabled()) {
            return;
        }

        if (status == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("assetIndex", "" + assetIndex);
        bundle.putString("assetType", assetType);
        bundle.putString("assetName", assetName);
        bundle.putString("status", status.name());
        FirebaseAnalytics.getInstance(context).logEvent(SESSION_005, bundle);
    }

    /**
     * Sends SESSION_006 with the same parameters as trackAssetEvent, minus status.
     */
    public void trackAssetAction(StoreAssetInfo assetInfo, From from) {
        if (!isEnabled()) {
            return;
        }

        if (assetInfo == null || from == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("assetIndex", "" + assetInfo.getAssetIndex());
        bundle.putString("assetType", assetInfo.getCategoryAliasName());
        bundle.putString("assetName", assetInfo.getAssetTitle());
        bundle.putString("from", from.name());
        FirebaseAnalytics.getInstance(context).logEvent(SESSION_006, bundle);
    }

    @Override
    public void trackAssetFrom(StoreAssetInfo assetInfo, From from) {
        if (!isEnabled())
            return;

        if (assetInfo == null || from == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("assetIndex", "" + assetInfo.getAssetIndex());
        bundle.putString("assetName", assetInfo.getAssetTitle());
        bundle.putString("from", from.name());
        FirebaseAnalytics.getInstance(context).logEvent(ACTION_002, bundle);
    }

    @Override
    public void trackSubcategoryView(StoreCategoryInfo categoryInfo, StoreSubcategoryInfo subcategoryInfo) {
        if (!isEnabled())
            return;

        if (categoryInfo == null || subcategoryInfo == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString("subcategoryMenuId", "" + subcategoryInfo.getSubcategoryIdx() );
        bundle.putString("subcategoryMenuName", subcategoryInfo.getSubcategoryAliasName() );
        bundle.putString("assetType", categoryInfo.getCategoryAliasName());
        FirebaseAnalytics.getInstance(context).logEvent(ACTION_003, bundle);
    }

    /**
     * Returns a constant true, so every isEnabled check in this class passes and only the null
     * checks filter calls.
     */
    public boolean isEnabled() {
        return true;
    }
}
