/*
 * Lists the file names in the "opensource" assets folder and opens OpenSourceLicenceActivity for
 * the tapped one. onCreate sets up the toolbar and a vertical list before loadLicenceList reads
 * the folder and passes the names to showLicences. A connectivity change triggers a snackbar check
 * 2000 ms later.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.ui.adapter.OpenSourceAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.SelectableListAdapter;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class OpenSourceListActivity extends BaseActivity {
    private RecyclerView licenceListView;
    private OpenSourceAdapter licenceAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_opensource);
        initViews();
        loadLicenceList();
    }

    private void loadLicenceList(){
        try {
            // The names are file names relative to the folder, which is what createIntent joins
            // back onto "opensource".
            String[] list = getAssets().list("opensource");
            showLicences(Arrays.asList(list));
        } catch (IOException e) {
        }
    }

    /**
     * The first call creates the adapter and its row listener; any later call only replaces the
     * items.
     */
    private void showLicences(List<String> list) {
        if (licenceAdapter == null){
            licenceAdapter = new OpenSourceAdapter(list);
            licenceAdapter.setOnRowClickListener(new SelectableListAdapter.RowClickListener<String>() {
                @Override
                public void onRowClicked(RecyclerView.ViewHolder holder, int position, final String name) {
                    // Passing the same folder that was listed makes the licence path
                    // "opensource/<name>".
                    Intent intent = OpenSourceLicenceActivity.createIntent(OpenSourceListActivity.this,"opensource", name);
                    // If a licence screen is already in the task, screens above it are cleared,
                    // and one already on top is reused instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
            licenceListView.setAdapter(licenceAdapter);
        } else {
            licenceAdapter.setItems(list);
        }
    }

    private void initViews() {
        Toolbar toolbar = findViewById(AppResources.ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        licenceListView = findViewById(AppResources.ViewIds.rv_opensource);
        licenceListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void onConnectivityChanged() {
        super.onConnectivityChanged();
        new Handler().postDelayed(OpenSourceListRunnable.create(this), 2000);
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
