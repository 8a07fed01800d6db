/*
 * Builds the About screen: onCreate inflates the layout, fills the version label, wires the terms
 * and open-source rows to listeners from factory classes, and hooks a debug trigger onto the
 * version label's parent view. Helpers open the terms and open-source screens, and a connectivity
 * change schedules a delayed offline check that may show a snackbar.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;
import com.lanlaza.app.assetlibrary.ui.assetlist.DebugSettingsFragment;

public class AboutActivity extends BaseActivity {

    private TextView versionText;
    private TextView descriptionText;


    /**************************************** override ********************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_about);
        initViews();
        setupToolbar();


    }

    /****************************************** private *******************************************/

    private void initViews() {
        Toolbar toolbar = findViewById(AppResources.ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        versionText = findViewById(AppResources.ViewIds.tv_about_version);
        descriptionText = findViewById(AppResources.ViewIds.tv_about_description);

        versionText.setText(LocaleUtils.getVersionName(this));

        findViewById(AppResources.ViewIds.layout_about_tos).setOnClickListener(AboutTermsClickListener.create(this));
        findViewById(AppResources.ViewIds.layout_about_opensource).setOnClickListener(AboutOpenSourceClickListener.create(this));
        // The trigger goes on the container holding the version label rather than on the label
        // itself.
        DebugSettingsFragment.attachDebugTrigger(this, (View) versionText.getParent());

    }

    void goToTermsOfService(View view) {
        // CLEAR_TOP with SINGLE_TOP reuses an existing TermsOfServiceActivity in the task,
        // finishing activities above it, instead of stacking a second copy.
        startActivity(new Intent(this, TermsOfServiceActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    static void goToOpenSourceList(AboutActivity activity, View view) {
        // Same flag pair as goToTermsOfService, so repeated taps bring back one
        // OpenSourceListActivity.
        activity.startActivity(new Intent(activity, OpenSourceListActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(AppResources.ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onConnectivityChanged() {
        // The base class handles the change first; Handler() binds to the calling thread's looper,
        // here the UI thread.
        super.onConnectivityChanged();
        // Show a connection error if the network is still unavailable after a short delay
        new Handler().postDelayed(AboutActivityRunnable.create(this), 2000);
    }

    void showConnectionErrorIfOffline() {
        // Network state is read when this runs, so a connection restored before then shows
        // nothing.
        if (!LocaleUtils.isNetworkAvailable(this)) {
            showSnackbar(findViewById(AppResources.ViewIds.layout_detail),
                    AppResources.StringIds.theme_download_server_connection_error);
        }
    }

}
