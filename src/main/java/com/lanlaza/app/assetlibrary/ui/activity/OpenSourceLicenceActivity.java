/*
 * Shows one licence text file read from the app's assets, with the toolbar titled by the licence
 * name. createIntent puts the name and the folder-plus-name path into the intent. onCreate runs
 * initViews first, because the text view it finds is needed by loadLicenceText, which reads the
 * file line by line into it. A connectivity change triggers a snackbar check 2000 ms later.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OpenSourceLicenceActivity extends BaseActivity {

    private TextView licenceText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_opensource_licence);
        initViews();
        loadLicenceText();
    }

    /**
     * readLine strips line endings, so each line gets '\n' added back: "a", "b" become "a\nb\n".
     * On IOException the path is logged and the text view keeps its layout text.
     */
    private void loadLicenceText() {
        StringBuilder builder = new StringBuilder();
        InputStream input;
        String line;
        BufferedReader reader;
        try {
            input = getAssets().open(getIntent().getStringExtra("path"));
            reader = new BufferedReader(new InputStreamReader(input));
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            reader.close();
            licenceText.setText(builder);
        } catch (IOException e) {
            Log.e("OpenSourceLicence", "could not read " + getIntent().getStringExtra("path"), e);
        }

    }

    private void initViews() {
        Toolbar toolbar = findViewById(AppResources.ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        licenceText = findViewById(AppResources.ViewIds.tv_opensource_licence);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
    }

    /**
     * For example "opensource" and "libA.txt" give the name "libA.txt" and, with Android's "/"
     * separator, the path "opensource/libA.txt".
     */
    public static Intent createIntent(Context c, String path, String name) {
        Intent intent = new Intent(c, OpenSourceLicenceActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("path", path + File.separator + name);
        return intent;
    }

    @Override
    protected void onConnectivityChanged() {
        super.onConnectivityChanged();
        new Handler().postDelayed(OpenSourceLicenceRunnable.create(this), 2000);
    }

    /**
     * Shows the server-connection snackbar only when no network is available.
     */
    void showConnectionErrorIfOffline() {
        if (!LocaleUtils.isNetworkAvailable(this)) {
            showSnackbar(findViewById(AppResources.ViewIds.layout_detail),
                    AppResources.StringIds.theme_download_server_connection_error);
        }
    }
}
