/*
 * Lists the installed assets in a selectable grid and uninstalls the chosen ones through the bound
 * asset service. Loading starts only after the service binds, and each result passes through
 * showAssets, which builds the adapter on the first load and refills it later.
 * updateSelectionState then syncs the select-all state, the delete button and the empty layout.
 * Deleting runs showDeleteConfirm, then deleteSelected, then uninstallAll on an io thread, and a
 * reload follows once every item has reported back. The selection and whether the confirm dialog
 * was open are saved across recreation and restored on the first load.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.model.NexInstalledAssetItem;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.service.IAssetManageService;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.adapter.InstalledAssetAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.SelectableListAdapter;
import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;
import com.lanlaza.asset.ipc.AssetUninstallCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class ManageAssetActivity extends BaseActivity {
    /**
     * Null until the first non-null list reaches showAssets, so most methods check it before use;
     * it is package-private and read from the listener classes built from this activity.
     */
    InstalledAssetAdapter adapter;
    /**
     * Kept from onCreate until the first adapter is built, then set to null so the selection and
     * popup are restored only once.
     */
    private Bundle savedInstanceState;
    private View contentLayout;
    private View selectAllView;
    private TextView selectAllText;
    private RecyclerView assetList;
    private View deleteButton;
    private ProgressBar loadingBar;
    View errorLayout;
    private TextView errorMessage;

    /**
     * True from the moment the delete confirm is shown until its dismiss callback runs; it is
     * saved under "showing_popup".
     */
    boolean showingPopup;

    @Override
    protected void onAssetServiceBound(IAssetManageService service) {
        super.onAssetServiceBound(service);
        // Loading waits for the service bind rather than onCreate, so the list stays empty until
        // then.
        loadAssets();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored because the saved selection is applied later, when the first asset list arrives,
        // not here.
        this.savedInstanceState = savedInstanceState;

        setContentView(AppResources.LayoutIds.activity_manage_asset);
        initViews();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Landscape gets two columns and portrait one; rotating to landscape changes the span from
        // 1 to 2 on the existing adapter. The cast relies on initViews having installed a
        // GridLayoutManager.
        int spanCount = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        ((GridLayoutManager) assetList.getLayoutManager()).setSpanCount(spanCount);
    }

    private void initViews() {
        Toolbar toolbar = findViewById(AppResources.ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        contentLayout = findViewById(AppResources.ViewIds.layout_manage_asset);
        selectAllView = findViewById(AppResources.ViewIds.view_manage_asset_select_all);
        selectAllText = findViewById(AppResources.ViewIds.tv_manage_asset_select_all);
        assetList = findViewById(AppResources.ViewIds.rv_manage_asset);
        deleteButton = findViewById(AppResources.ViewIds.btn_manage_asset_delete);
        errorLayout = findViewById(AppResources.ViewIds.layout_manage_error);
        errorMessage = findViewById(AppResources.ViewIds.tv_network_error_message);
        loadingBar = findViewById(AppResources.ViewIds.loading_fragment_installed);

        int spanCount = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        assetList.setLayoutManager(new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false));
        // The custom animator fades new rows in over 500 ms and finishes change animations at
        // once.
        assetList.setItemAnimator(new FixedDurationItemAnimator());

        ((View) selectAllView.getParent()).setOnClickListener(ManageAssetSelectAllClickListener.create(this));
        // With the line above, taps land on the parent of the select-all view, so its whole row
        // responds.
        deleteButton.setOnClickListener(ManageAssetDeleteClickListener.create(this));
    }

    final void onSelectAllClick(View view) {
        if (adapter != null) {
            // Acts as a toggle: with 5 of 5 selected it clears, with 3 of 5 it selects all, and
            // with 0 of 0 it clears. The state refresh below runs even with no adapter, so the
            // empty layout still shows.
            if (adapter.getItems().size() == adapter.getSelectedItems().size())
                adapter.clearSelection();
            else
                adapter.selectAll();
        }
        updateSelectionState();
    }

    final void onDeleteClick(View view) {
        showDeleteConfirm();
    }

    /**
     * Delete 처리에 대한 컨펌 처리
     */
    final void showDeleteConfirm() {
        // A visible loading bar means a load or delete is running, so no confirm opens then.
        if (adapter == null || loadingBar == null || loadingBar.isShown()) return;
        List<NexInstalledAssetItem> items = adapter.getSelectedItems();

        // With nothing selected the dialog is not shown.
        if (adapter == null || items == null || items.size() <= 0) return;

        ConfirmDialog.AssetDialogBuilder builder = new ConfirmDialog.AssetDialogBuilder(this, getSupportFragmentManager());
        builder.setTitle(AppResources.StringIds.delete)
                .setMessage(AppResources.StringIds.asset_delete_message)
                .setPositiveButton(ManageAssetDialogListener.create(this, items))
                .setNegativeButton(ManageAssetDialogCloser.get())
                .setOnDismissListener(ManageAssetDialogCallback.create(this))
                .show();
        // Read by onSaveInstanceState so the dialog can be shown again after the activity is
        // recreated.
        showingPopup = true;
    }

    final void deleteSelected(List<NexInstalledAssetItem> items, ConfirmDialog dialog) {
        dialog.dismiss();
        // The loading bar blocks row toggles and a second confirm while the uninstall runs. The
        // buffer below groups items.size() emissions into one list, so the consumer fires once
        // after all of them: 3 selected items give one list of 3.
        showLoading();
        // 선택된 애셋을 하나씩 삭제하고, 모두 처리되면 목록을 다시 불러옴
        Observable.create(ManageAssetSubscriber.create(this, items)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .buffer(items.size())
                .subscribe(ManageAssetListConsumer.create(this), ManageAssetErrorConsumer.create(this));
    }

    /**
     * Issues one uninstall call per item. Both callbacks emit that item, so each item yields
     * exactly one emission whether or not it succeeded, which the buffer in deleteSelected counts
     * on.
     */
    final void uninstallAll(List<NexInstalledAssetItem> items, ObservableEmitter emitter) throws RemoteException {
        for (NexInstalledAssetItem item : items) {
            getAssetService().uninstallAsset(item.index, item.assetName, item.categoryName,
                    ITrackingEvent.From.LIST.name(), new AssetUninstallCallback.Stub() {
                @Override
                public void onComplete(int assetIndex) throws RemoteException {
                    emitter.onNext(item);
                    AssetStoreSession.getInstance(ManageAssetActivity.this)
                            .sendRemovedAsset(assetIndex, item.expireTime > 0L ? 1 : 2);
                }

                @Override
                public void onError(int assetIndex, String message) throws RemoteException {
                    Log.e("ManageAssetActivity", "onUninstallFailed: assetIndex : " + assetIndex,
                            new Exception(message));
                    emitter.onNext(item);
                }
            });
        }
    }

    /**
     * Sends the list-change broadcast and clears the selection before reloading, so old positions
     * are not kept for the new list.
     */
    final void onAssetsDeleted(List result) {
        sendBroadcast(new Intent("com.lanlaza.app.update.asset.list"));
        adapter.clearSelection();
        loadAssets();
        hideLoading();
    }

    static void dismissDialog(ConfirmDialog dialog) {
        dialog.dismiss();
    }

    final void onDeleteDialogDismissed(ConfirmDialog dialog) {
        // Reset here so a later save does not reopen a dialog that is already gone.
        showingPopup = false;
    }

    final void loadAssets() {
        // The result and the error go to consumers created from this activity; the same error
        // consumer is also used by deleteSelected.
        showLoading();
        getInstalledAssetsObservable()
                .subscribe(ManageAssetListLoadedConsumer.create(this), ManageAssetErrorConsumer.create(this));
    }

    final void onAssetsLoaded(List<NexInstalledAssetItem> items) {
        showAssets(items);
        updateSelectionState();
    }

    final void onAssetsLoadFailed(Throwable error) {
        Log.e("ManageAssetActivity", "load err or: ", error);
        // The error layout is shown without setting a message, so any text set earlier stays.
        errorLayout.setVisibility(View.VISIBLE);
        hideLoading();
    }

    /**
     * With at least one item, select-all reads as selected only when every item is (2 of 3 is
     * not), and delete shows once one item is picked. With no adapter or zero items, the content
     * hides and the error layout shows the no-available text.
     */
    final void updateSelectionState() {
        if (adapter != null && adapter.getItems().size() > 0) {
            final int selectedCount = adapter.getSelectedItems().size();
            final int count = adapter.getItems().size();

            selectAllText.setSelected(selectedCount == count);
            selectAllView.setSelected(selectedCount == count);

            deleteButton.setVisibility(selectedCount > 0 ? View.VISIBLE : View.GONE);
            errorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            errorMessage.setText(AppResources.StringIds.no_available);

            contentLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * A null list only hides the loading bar. The first list builds the adapter inside a 500 ms
     * fade-in wrapper, and later lists replace its contents in place.
     */
    private void showAssets(List<NexInstalledAssetItem> items) {
        boolean restorePopup = false;

        if (items != null) {
            if (adapter == null) {
                adapter = new InstalledAssetAdapter(items, new SelectableListAdapter.RowClickListener() {
                    @Override
                    public void onRowClicked(RecyclerView.ViewHolder holder, int position, Object item) {
                        // Taps are ignored while the loading bar is visible.
                        if (loadingBar != null && !loadingBar.isShown()) {
                            adapter.toggleSelection(position);
                            updateSelectionState();
                        }
                    }
                });
                AlphaInAnimationAdapter wrapperAdapter = new AlphaInAnimationAdapter(adapter);
                wrapperAdapter.setDuration(500);

                // Runs only when the adapter is first built, so a later reload cannot restore an
                // old selection.
                if (savedInstanceState != null) {
                    if (savedInstanceState.containsKey("selection"))
                        adapter.restoreSelection(savedInstanceState);
                    restorePopup = savedInstanceState.getBoolean("showing_popup");
                    savedInstanceState = null;
                }

                assetList.setAdapter(wrapperAdapter);
            } else {
                adapter.getItems().clear();
                adapter.getItems().addAll(items);
                adapter.notifyDataSetChanged();
            }
        }

        // This must come before showDeleteConfirm, which refuses to open while the loading bar is
        // shown.
        hideLoading();

        // 저장 전에 삭제 팝업이 떠 있었으면 선택 상태 복원 후 다시 표시
        if (restorePopup)
            showDeleteConfirm();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (adapter != null && outState != null)
            adapter.saveSelection(outState);

        outState.putBoolean("showing_popup", showingPopup);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The toolbar up arrow acts like the back key.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public void showLoading() {
        if (loadingBar != null)
            loadingBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingBar != null)
            loadingBar.setVisibility(View.GONE);
    }

    @Override
    protected void onInstallFinished(int assetIndex) {
        super.onInstallFinished(assetIndex);
        loadAssets();
    }

    @Override
    protected void onConnectivityChanged() {
        super.onConnectivityChanged();
        // The connectivity check runs 2000 ms later through a runnable built from this activity.
        new Handler().postDelayed(ManageAssetConnectivityRunnable.create(this), 2000);
    }

    final void checkConnectivity() {
        // Only the offline case shows a snackbar, anchored to the layout_detail view; online
        // nothing happens.
        if (!LocaleUtils.isNetworkAvailable(this)) {
            showSnackbar(findViewById(AppResources.ViewIds.layout_detail),
                    AppResources.StringIds.theme_download_server_connection_error);
        }
    }

    private static class FixedDurationItemAnimator extends DefaultItemAnimator {
        @Override
        public long getAddDuration() {
            return 500;
        }

        @Override
        public long getChangeDuration() {
            return 0;
        }
    }
}
