package com.lanlaza.app.assetlibrary.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.widget.Toast;

import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.model.StoreInfo;

import java.util.Date;
import java.util.Locale;

/**
 * Language keys, network state, app version and formatting helpers shared by the screens, the
 * service and the network layer.
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    /**
     * True when the debug setting turns the request cache off, so failed requests get no cached answer.
     */
    public static boolean shouldIgnoreCache(Context context) {
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.enable_cache), true);
    }

    /**
     * The device language as the keys of the server's name maps: trimmed lower case, e.g. "en".
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return (locale != null ? locale.getLanguage() : Locale.getDefault().getLanguage()).trim().toLowerCase(Locale.ROOT);
    }

    public static String getLocaleKey(Context context) {
        return getLanguage(context);
    }

    public static String getLanguageCode(Context context) {
        return getLanguage(context);
    }

    public static String formatFileSize(Context context, long size, boolean shortForm) {
        return shortForm ? Formatter.formatShortFileSize(context, size) : Formatter.formatFileSize(context, size);
    }

    /**
     * Takes seconds or milliseconds: values below 10,000,000,000 are seconds, as the server sends.
     */
    public static String formatDate(Context context, long time) {
        long millis = time < 10000000000L ? time * 1000L : time;
        return DateFormat.getDateFormat(context).format(new Date(millis));
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isMobileNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Shows the message, or the store's general error text when it is null.
     */
    public static void showErrorMessage(Activity activity, String message) {
        Toast.makeText(activity, message != null ? message : activity.getString(AppResources.StringIds.server_maintaince_message),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the store info's market URL, or this app's market page when there is none.
     */
    public static void openUpdatePage(Context context, StoreInfo info) {
        String url = info != null ? info.getMarketUrl() : null;
        if (TextUtils.isEmpty(url)) {
            url = "market://details?id=" + context.getPackageName();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (context instanceof Activity) {
                showErrorMessage((Activity) context, null);
            }
        }
    }
}
