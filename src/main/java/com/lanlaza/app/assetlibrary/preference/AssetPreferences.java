/*
 * Reads and writes asset store settings in the app's default SharedPreferences. These are the
 * mobile network and terms-accepted flags, the terms page path and update time, and a server
 * timestamp. Terms data is stored under keys suffixed with the current language from LocaleUtils,
 * so each language keeps its own copy, and reading the path falls back to the English key.
 */
package com.lanlaza.app.assetlibrary.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanlaza.app.assetlibrary.model.StoreInfo;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;

public class AssetPreferences {
    public static void setUseMobileNetwork(Context context, boolean use) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putBoolean("use_mobile_network",use).apply();
    }

    public static boolean isUseMobileNetwork(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Both boolean flags read as false until they are set.
        return pref.getBoolean("use_mobile_network", false);
    }

    public static void setTermsAccepted(Context context, boolean accept) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putBoolean("terms_of_services", accept).apply();
    }

    public static boolean isTermsAccepted(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("terms_of_services", false);
    }

    public static void saveTermsInfo(Context context, StoreInfo termsInfo) {
        // Nothing is written unless the terms URL is non-empty. When it is, path and update time
        // are saved together in one edit.
        if (termsInfo != null && !TextUtils.isEmpty(termsInfo.getTermsUrl())) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            pref.edit()
                    .putString(localizedKey(context,"terms_of_service_path"), termsInfo.getTermsUrl())
                    .putLong(localizedKey(context, "new_terms_of_service"), termsInfo.getTermsUpdateTime()).apply();
        }
    }

    public static long getTermsUpdateTime(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when no time has been saved for the current language.
        return pref.getLong(localizedKey(context, "new_terms_of_service"), 0);
    }

    public static String getTermsPath(Context context, String defTerms) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String savedTerms = pref.getString(localizedKey(context, "terms_of_service_path"), defTerms);
        // When the language-specific entry is missing or equals the default, the English entry is
        // tried. The default is returned if that entry is also absent.
        if (savedTerms == null || savedTerms.equals(defTerms)) {
            savedTerms = pref.getString("terms_of_service_path_en", defTerms); // english
        }
        return savedTerms;
    }

    private static String localizedKey(Context context, String key) {
        // Appends an underscore and the language. For example, "terms_of_service_path" becomes
        // "terms_of_service_path_en" for language "en", which is the key read as the fallback
        // above.
        return key + "_" + LocaleUtils.getLanguage(context);
    }
    public static void saveServerTime(Context context,long timestamp){
        // Non-positive timestamps are ignored. Values below 10,000,000,000 are taken as seconds,
        // so 1,700,000,000 is stored as 1,700,000,000,000 ms. commit writes synchronously, unlike
        // the apply calls above.
        if (timestamp > 0) {
            long serverTime = timestamp;
            if (timestamp < 10000000000L) {//秒级时间转换到毫秒
                serverTime = timestamp * 1000L;
            }
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            pref.edit().putLong("server_time",serverTime).commit();
        }
    }
}
