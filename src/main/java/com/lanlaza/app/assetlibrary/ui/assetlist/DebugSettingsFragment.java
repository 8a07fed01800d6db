/*
 * Hidden debug screen for the API server host, four cache retention times and the device's client
 * ID. attachDebugTrigger counts quick touches on a view in static state and adds this fragment
 * over the activity's content once enough arrive. Retention times are stored in milliseconds in
 * the default shared preferences, shown in seconds in summaries and edited in seconds through a
 * dialog. Each preference's extras keep the current millisecond value for that dialog. While the
 * screen is resumed it flags server and cache changes, and onDestroy then clears the network cache
 * and exits the process.
 */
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
     * Touch count shared by every view passed to attachDebugTrigger, since it is static.
     */
    private static int clickCount = 0;
    /**
     * Any message resets the count. attachDebugTrigger removes the pending message and posts a new
     * one a second after each touch-down, so the count survives only while touches come less than
     * a second apart.
     */
    private static Handler clickResetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            clickCount = 0;
        }
    };

    /**
     * Set by onSharedPreferenceChanged for server and cache keys and read in onDestroy.
     */
    private boolean cacheChanged = false;

    private SharedPreferences prefs;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(XmlIds.test_pref, rootKey);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The host summary falls back to the product server string when no host is stored.
        findPreference(getString(StringIds.api_server_host)).setSummary(
                prefs.getString(getString(StringIds.api_server_host) ,getString(StringIds.product_server)));

        // Each retention time is read in milliseconds with its own default and shown in whole
        // seconds. Standard's 60*60*1000 ms shows "3600 Seconds", auth shows 1800, store 600, and
        // category's 1000 ms shows "1 Seconds". The same millisecond value goes into the
        // preference's extras under "value" for the edit dialog.
        findPreference(getString(StringIds.standard_cache_retention_time)).setSummary(
                (prefs.getLong(getString(StringIds.standard_cache_retention_time), 60*60*1000))/1000 + " Seconds");
        findPreference(getString(StringIds.standard_cache_retention_time)).getExtras().putLong("value", prefs.getLong(getString(StringIds.standard_cache_retention_time), 60*60*1000));
        findPreference(getString(StringIds.standard_cache_retention_time)).setOnPreferenceClickListener(this);

        findPreference(getString(StringIds.auth_cache_retention_time)).setSummary(
                (prefs.getLong(getString(StringIds.auth_cache_retention_time), 30*60*1000))/1000 + " Seconds");
        findPreference(getString(StringIds.auth_cache_retention_time)).getExtras().putLong("value", prefs.getLong(getString(StringIds.auth_cache_retention_time), 30*60*1000));
        findPreference(getString(StringIds.auth_cache_retention_time)).setOnPreferenceClickListener(this);

        findPreference(getString(StringIds.store_cache_retention_time)).setSummary(
                (prefs.getLong(getString(StringIds.store_cache_retention_time), 60*10*1000))/1000 + " Seconds");
        findPreference(getString(StringIds.store_cache_retention_time)).getExtras().putLong("value", prefs.getLong(getString(StringIds.store_cache_retention_time), 60*10*1000));
        findPreference(getString(StringIds.store_cache_retention_time)).setOnPreferenceClickListener(this);

        findPreference(getString(StringIds.category_cache_retention_time)).setSummary(
                (prefs.getLong(getString(StringIds.category_cache_retention_time), 1000))/1000 + " Seconds");
        findPreference(getString(StringIds.category_cache_retention_time)).getExtras().putLong("value", prefs.getLong(getString(StringIds.category_cache_retention_time), 1000));
        findPreference(getString(StringIds.category_cache_retention_time)).setOnPreferenceClickListener(this);
        // The client ID lookup needs a context; without one the row keeps the summary from the XML
        // and gets no click handler.
        if( getContext() != null) {
            findPreference(getString(StringIds.device_uuid)).setSummary(AssetStoreSession.getInstance(getContext()).getClientID());
            findPreference(getString(StringIds.device_uuid)).setOnPreferenceClickListener(this);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returns false, leaving the click unhandled, when there is no context or preference;
        // every other click is consumed.
        if( getContext() == null || preference == null)
            return false;
        // The client ID row sends its summary as plain text through an ACTION_SEND intent. Every
        // other row that has this listener is a retention time and opens the dialog below.
        if( preference.getKey().equals(getString(StringIds.device_uuid))) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, preference.getSummary());
            startActivity(shareIntent);
        }
        else {
            View dlgView = LayoutInflater.from(getContext()).inflate(LayoutIds.layout_preference_edittext, null);
            final EditText editText = dlgView.findViewById(ViewIds.input);
            // The field starts with the stored milliseconds divided by 1000; for example, 600000
            // shows "600".
            editText.setText(preference.getExtras().getLong("value") / 1000 + "");

            new AlertDialog.Builder(getContext())
                    .setTitle(preference.getTitle())
                    .setMessage("Input Cache time seconds")
                    .setView(dlgView)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Example: entering "90" stores 90000 ms under the preference key,
                            // updates the extras and shows "90 Seconds". Text that Long.valueOf
                            // cannot parse throws before anything is stored, and the dialog still
                            // closes.
                            String seconds = editText.getText().toString();
                            try {
                                long millis = Long.valueOf(seconds) * 1000;
                                prefs.edit().putLong(preference.getKey(), millis).apply();
                                preference.getExtras().putLong("value", millis);
                                preference.setSummary(String.format("%s Seconds", seconds));
                            } catch (Exception e) {
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
        return true;
    }

    /**
     * Runs only while registered, from onResume to onPause. The host key also refreshes its
     * summary, while the enable-cache and retention keys only set the flag.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if( getContext() == null)
            return;
        // Any server or cache setting change sets cacheChanged, which onDestroy() acts on.
        if (key.equals(getString(StringIds.api_server_host))) {
            findPreference(key).setSummary(sharedPreferences.getString(key, getString(StringIds.product_server)));
            cacheChanged = true;
        }
        else if (key.equals(getString(StringIds.enable_cache))) {
            boolean enableCache = sharedPreferences.getBoolean(getString(StringIds.enable_cache), true);
            cacheChanged = true;
        }
        else if( key.equals(getString(StringIds.standard_cache_retention_time))
                || key.equals(getString(StringIds.auth_cache_retention_time))
                || key.equals(getString(StringIds.category_cache_retention_time))
                || key.equals(getString(StringIds.store_cache_retention_time))) {
            cacheChanged = true;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered in onResume() and removed in onPause(). Changes are flagged only between
        // those calls.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Opens the debug settings after more than 20 touches on the given view,
     * each following the previous one within a second.
     */
    public static void attachDebugTrigger( final android.support.v4.app.FragmentActivity activity, View clickTarget) {
        // Does nothing without an activity or a target view. The new listener replaces any touch
        // listener already set on the view.
        if (activity == null || clickTarget == null) return;

        clickTarget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touch-downs count. Example: with touches less than a second apart, downs 1
                // to 21 raise the count to 21, and down 22 finds it above 20, resets it and opens
                // the screen.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (clickCount > 20) {
                            clickCount = 0;
                            // The transaction is skipped for a destroyed activity, but the count
                            // has already been reset.
                            if( activity != null
                                    && !activity.isDestroyed()) {
                                DebugSettingsFragment fragment = new DebugSettingsFragment();
                                android.support.v4.app.FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                                // The fragment is added over the activity's root content and put
                                // on the back stack, so Back removes it and its onDestroy runs.
                                fragmentTransaction.add(android.R.id.content, fragment);
                                fragmentTransaction.addToBackStack("TestSettingMenuFragment");
                                fragmentTransaction.commit();
                            }
                        }
                        else {
                            clickCount++;
                        }
                        // Restarts the one-second reset window on every touch-down, including the
                        // one that opened the screen.
                        clickResetHandler.removeMessages(0);
                        clickResetHandler.sendEmptyMessageDelayed(0, 1000);
                        break;
                }
                // Returning false leaves the event to the view's own handling, so the target still
                // gets its normal clicks.
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When a flagged setting changed, the process ends with System.exit(0) right after the
        // cache's clear() call.
        if(cacheChanged
                && getContext() != null) {
            AssetNetworkManager.getInstance(getContext()).getCache().clear();
            Log.i("TestSettingMenuFragment", "ALL CACHE CLEAR AND RESTART");
            System.exit(0);
        }
    }
}
