package com.lanlaza.app.assetlibrary.ui.assetlist;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lanlaza.app.assetlibrary.AppResources.LayoutIds;
import com.lanlaza.app.assetlibrary.AppResources.StringIds;
import com.lanlaza.app.assetlibrary.AppResources.ViewIds;
import com.lanlaza.app.assetlibrary.AppResources.XmlIds;
import com.lanlaza.app.assetlibrary.network.AssetNetworkManager;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;

public class DebugSettingsFragment extends PreferenceFragmentCompat
        implements android.content.SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * The count is static and shared by every attached trigger. The handler resets it one second
     * after the last touch.
     */
    private static int clickCount = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that loads this class.
     */
    private static Handler clickResetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            clickCount = 0;
        }
    };

    private boolean cacheChanged = false;

    private SharedPreferences prefs;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        a(XmlIds.test_pref, rootKey);
        prefs = PreferenceManager.getDefaultSharedPreferences(n());
        a(a(StringIds.api_server_host)).a(
                prefs.getString(a(StringIds.api_server_host) ,a(StringIds.product_server)));

        a(a(StringIds.standard_cache_retention_time)).a(
                (prefs.getLong(a(StringIds.standard_cache_retention_time), 60*60*1000))/1000 + " Seconds");
        // The millisecond value is also kept under "value", so the edit dialog can prefill it.
        a(a(StringIds.standard_cache_retention_time)).s().putLong("value", prefs.getLong(a(StringIds.standard_cache_retention_time), 60*60*1000));
        a(a(StringIds.standard_cache_retention_time)).a(this);

        a(a(StringIds.auth_cache_retention_time)).a(
                (prefs.getLong(a(StringIds.auth_cache_retention_time), 30*60*1000))/1000 + " Seconds");
        a(a(StringIds.auth_cache_retention_time)).s().putLong("value", prefs.getLong(a(StringIds.auth_cache_retention_time), 30*60*1000));
        a(a(StringIds.auth_cache_retention_time)).a(this);

        a(a(StringIds.store_cache_retention_time)).a(
                (prefs.getLong(a(StringIds.store_cache_retention_time), 60*10*1000))/1000 + " Seconds");
        a(a(StringIds.store_cache_retention_time)).s().putLong("value", prefs.getLong(a(StringIds.store_cache_retention_time), 60*10*1000));
        a(a(StringIds.store_cache_retention_time)).a(this);

        a(a(StringIds.category_cache_retention_time)).a(
                (prefs.getLong(a(StringIds.category_cache_retention_time), 1000))/1000 + " Seconds");
        a(a(StringIds.category_cache_retention_time)).s().putLong("value", prefs.getLong(a(StringIds.category_cache_retention_time), 1000));
        a(a(StringIds.category_cache_retention_time)).a(this);
        if( n() != null) {
            a(a(StringIds.device_uuid)).a(AssetStoreSession.getInstance(n()).getClientID());
            a(a(StringIds.device_uuid)).a(this);
        }
    }

    @Override
    public boolean a(Preference preference) {
        if( n() == null || preference == null)
            return false;
        // The client ID row sends its text as a plain-text ACTION_SEND intent. Every other
        // registered row opens the seconds editor.
        if( preference.B().equals(a(StringIds.device_uuid))) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, preference.n());
            a(shareIntent);
        }
        else {
            View dlgView = LayoutInflater.from(n()).inflate(LayoutIds.layout_preference_edittext, null);
            final EditText editText = (EditText) dlgView.findViewById(ViewIds.input);
            // The stored milliseconds are shown as whole seconds, e.g. 600000 becomes "600".
            editText.setText(preference.s().getLong("value") / 1000 + "");

            new AlertDialog.Builder(n())
                    .a(preference.w())
                    .b("Input Cache time seconds")
                    .b(dlgView)
                    .a(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String one_seconds = editText.getText().toString();
                            try {
                                // Seconds are stored as milliseconds, e.g. "90" becomes 90000.
                                // Non-numeric input throws, nothing is saved, and the dialog still
                                // closes.
                                long millis = Long.valueOf(one_seconds) * 1000;
                                prefs.edit().putLong(preference.B(), millis).apply();
                                preference.a(String.format("%s Seconds", one_seconds));
                            } catch (Exception e) {
                            }
                            dialog.dismiss();
                        }
                    })
                    .b(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .c();
        }
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if( n() == null)
            return;
        // Any server or cache setting change sets cacheChanged, which E() acts on.
        if (key.equals(a(StringIds.api_server_host))) {
            a(key).a(sharedPreferences.getString(key, a(StringIds.product_server)));
            cacheChanged = true;
        }
        else if (key.equals(a(StringIds.enable_cache))) {
            boolean enableCache = sharedPreferences.getBoolean(a(StringIds.enable_cache), true);
            cacheChanged = true;
        }
        else if( key.equals(a(StringIds.standard_cache_retention_time))
                || key.equals(a(StringIds.auth_cache_retention_time))
                || key.equals(a(StringIds.category_cache_retention_time))
                || key.equals(a(StringIds.store_cache_retention_time))) {
            cacheChanged = true;
        }
    }
    @Override
    public void C() {
        super.C();
        // The listener is registered in C() and removed in D(). Changes are flagged only between
        // those calls.
        a().H().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void D() {
        super.D();
        a().H().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Opens the debug settings after more than 20 touches on the given view,
     * each following the previous one within a second.
     */
    public static void attachDebugTrigger( final android.support.v4.app.p activity, View clickTarget) {
        if (activity == null || clickTarget == null) return;

        clickTarget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A touch opens the settings only when the count is above 20. The 22nd
                        // touch in a row therefore opens it and resets the count.
                        if (clickCount > 20) {
                            clickCount = 0;
                            if( activity != null
                                    && !activity.isDestroyed()) {
                                DebugSettingsFragment fragment = new DebugSettingsFragment();
                                android.support.v4.app.y fragmentTransaction = activity.e().a();
                                fragmentTransaction.a(android.R.id.content, fragment);
                                fragmentTransaction.a("TestSettingMenuFragment");
                                fragmentTransaction.c();
                            }
                        }
                        else {
                            clickCount++;
                        }
                        // Every touch restarts the one-second timer. A pause longer than that sets
                        // the count back to 0.
                        clickResetHandler.removeMessages(0);
                        clickResetHandler.sendEmptyMessageDelayed(0, 1000);
                        break;
                }
                // Returning false lets the view's own touch handling still run.
                return false;
            }
        });
    }

    @Override
    public void E() {
        super.E();
        // When a flagged setting changed, the process ends with System.exit(0) right after the
        // cache's b() call.
        if(cacheChanged
                && n() != null) {
            AssetNetworkManager.getInstance(n()).getCache().b();
            Log.i("TestSettingMenuFragment", "ALL CACHE CLEAR AND RESTART");
            System.exit(0);
        }
    }
}
