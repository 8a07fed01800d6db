/*
 * Runs the asset store's main screen: a spinner in the toolbar lists store categories, and
 * choosing one puts a category pager or the recommend page into the main container. After onCreate
 * restores any saved category list and builds the views, the base activity's installed-assets
 * callback either reuses that list or requests the store info. That result may show an update
 * dialog, then the terms check leading to processIntent, and the store session begins right after.
 * Category lists fill the adapter through setCategories or handleAssetList, and spinner selections
 * go through selectCategory, which records categoryPosition for saving. The static methods take
 * the activity as a parameter and act on its views and adapter with the task, event or dialog they
 * are given.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.config.UISet;
import com.lanlaza.app.assetlibrary.model.RecommendCategory;
import com.lanlaza.app.assetlibrary.model.StoreInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.preference.AssetPreferences;
import com.lanlaza.app.assetlibrary.ui.adapter.CategorySpinnerAdapter;
import com.lanlaza.app.assetlibrary.ui.assetlist.BaseAssetFragment;
import com.lanlaza.app.assetlibrary.ui.assetlist.BaseCategoryFragment;
import com.lanlaza.app.assetlibrary.ui.assetlist.CategoryPagerFragment;
import com.lanlaza.app.assetlibrary.ui.assetlist.RecommendFragment;
import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreFeaturedAssetInfo;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Listens for back stack changes, spinner selections and the refresh request of category
 * fragments, which reloads the category list through onRefresh.
 */
public class MainActivity extends BaseActivity implements
        FragmentManager.OnBackStackChangedListener,
        AdapterView.OnItemSelectedListener, BaseCategoryFragment.RefreshListener {

    private static final String TAG = "MainActivity";

    /**
     * These views are looked up in initViews, so any code touching them must run after onCreate
     * has called it.
     */
    View contentContainer;
    Spinner categorySpinner;

    ProgressBar progressBar;
    View networkErrorView;
    TextView networkErrorMessage;

    /**
     * Holds the spinner's categories. It is null until a saved list is restored or a first list
     * arrives, and setupCategorySpinner treats null or empty as the signal to fetch the store
     * info.
     */
    CategorySpinnerAdapter categoryAdapter;

    /**
     * Cleared the first time starting the session fails with no connection.
     */
    boolean canRetry = true;

    /**
     * -1 means no category picked yet. It is saved and restored across recreation, and only values
     * above 0 override the position chosen from the intent's MimeType, so position 0 acts like
     * unset.
     */
    private int categoryPosition = -1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutIds.activity_main);

        // Restoring before initViews and the refresh lets setupCategorySpinner reuse the saved
        // list instead of asking the server again.
        if (savedInstanceState != null) {
            categoryPosition = savedInstanceState.getInt("key_category_pos");

            ArrayList<StoreCategoryInfo> categories = savedInstanceState
                    .getParcelableArrayList("key_category_list");
            if (categories != null) {
                if (categoryAdapter == null) {
                    categoryAdapter = new CategorySpinnerAdapter(this, categories);
                } else {
                    categoryAdapter.setCategories(categories);
                }

            }
        }
        setupBackStackListener();
        initViews();
        onStoreRefresh();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {

        super.onSaveInstanceState(outState);
        // putParcelableArrayList needs an ArrayList, so the adapter's list is copied into one;
        // with no adapter or no list only the position is saved.
        outState.putInt("key_category_pos", categoryPosition);
        if (categoryAdapter != null && categoryAdapter.getCategories() != null) {

            outState.putParcelableArrayList("key_category_list", new ArrayList<StoreCategoryInfo>(categoryAdapter.getCategories()));
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {

        // Same restore as onCreate. Since onCreate already built the adapter from this bundle,
        // this path normally just sets the same categories on it again.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            categoryPosition = savedInstanceState.getInt("key_category_pos");
            ArrayList<StoreCategoryInfo> categories = savedInstanceState
                    .getParcelableArrayList("key_category_list");
            if (categories != null) {
                if (categoryAdapter == null) {
                    categoryAdapter = new CategorySpinnerAdapter(this, categories);
                } else {
                    categoryAdapter.setCategories(categories);
                }
            }
        }

    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    protected void onInstalledAssetsLoaded() {

        super.onInstalledAssetsLoaded();
        // The spinner is set up only from this callback of the base activity, not directly in
        // onCreate.
        setupCategorySpinner();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        onAssetsChanged();
    }

    private void setupBackStackListener() {

        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    private void initViews() {

        Toolbar toolbar = findViewById(AppResources.ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating against the toolbar with attachToRoot false gives the layout its parent's
        // params; addView then attaches it filling the toolbar.
        View spinnerLayout = inflater.inflate(AppResources.LayoutIds.toolbar_spinner, toolbar, false);
        toolbar.addView(spinnerLayout, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        categorySpinner = spinnerLayout.findViewById(AppResources.ViewIds.toolbar_spinner);
        contentContainer = findViewById(AppResources.ViewIds.layout_main_container);

        progressBar = findViewById(AppResources.ViewIds.pb_main);
        networkErrorView = findViewById(AppResources.ViewIds.layout_main_network_error);
        networkErrorMessage = findViewById(AppResources.ViewIds.tv_network_error_message);
        categorySpinner.setOnItemSelectedListener(this);
    }

    private void setupCategorySpinner() {

        // With no usable list, the store info request starts the chain of update dialog, terms
        // check and session. Otherwise the restored list is shown without any request and the
        // progress bar is hidden here.
        if (categoryAdapter == null || categoryAdapter.getCount() == 0) {
            AssetStoreSession.getInstance(this).getStoreInfo()
                    .onResultAvailable(MainStoreResultListener.create(this))
                    .onFailure(MainTaskFailListener.create(this));
        } else {
            categorySpinner.setAdapter(categoryAdapter);
            // The spinner starts at position 0, so only a later saved position needs setting.
            if (categoryPosition > 0) {
                categorySpinner.setSelection(categoryPosition);
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    private void handleStoreInfo(final StoreInfo info) {

        // The result can arrive after the activity is gone; then no dialog or terms page is shown
        // and the case is sent to tracking, but the session still begins below.
        if (!isDestroyed()) {
            // A null info skips the update dialog and goes to the terms check with null.
            if (info != null && info.hasUpdate()) {
                ConfirmDialog.AssetDialogBuilder builder = new ConfirmDialog
                        .AssetDialogBuilder(this, getSupportFragmentManager());
                builder.setTitle(AppResources.StringIds.version_update_available)
                        .setMessage(getString(AppResources.StringIds.version_update_description, ""))
                        .setPositiveButton(AppResources.StringIds.update,
                                MainConfirmWithStoreListener.create(this, info))
                        .setOnDismissListener(MainDismissWithStoreListener.create(this, info));
                // Only a non-forced update gets a close listener, so a forced update dialog can
                // only be accepted or dismissed.
                if (!info.isForce()) {
                    builder.setCloseListener(MainDismissSingletonListener.getInstance());
                }
                builder.show();
            } else {
                showNewTermsIfNeeded(info);

            }
        } else {
            getTrackingEvent().trackException("GET STORE INFO", new IllegalStateException("MainActivity is destroyed"));
        }
        // Runs whether or not the update dialog is showing, so the session starts behind the
        // dialog.
        beginAssetStoreSession();

    }

    static void handleStoreAvailable(final MainActivity activity, final ResultTask task, final Task.Event event, final StoreInfo info) {
        activity.handleStoreInfo(info);
    }

    /**
     * Passing null to handleStoreInfo skips the update dialog and goes on to the terms check, then
     * begins the session.
     */
    static void handleFail(final MainActivity activity, final Task task, final Task.Event event, final Task.TaskError error) {
        activity.handleStoreInfo(null);
    }

    static void openUpdatePage(final MainActivity activity, final StoreInfo info, final ConfirmDialog dialog) {
        LocaleUtils.openUpdatePage(activity, info);
    }

    static void onUpdateDialogDismissed(final MainActivity activity, final StoreInfo info, final ConfirmDialog dialog) {
        // A forced update gives no close button (see above), and any dismissal
        // ends the activity. A normal update continues with the terms check.
        if (info.isForce()) {
            activity.finish();
        } else {
            activity.showNewTermsIfNeeded(info);
        }
    }

    static void resetDialog(final ConfirmDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Newer terms found in the store info are saved to preferences before acceptance is checked;
     * with null info only the stored acceptance is checked.
     */
    private void showNewTermsIfNeeded(final StoreInfo info) {
        if (info != null) {
            if (info.hasNewTerms(this)) {
                AssetPreferences.saveTermsInfo(this, info);
            }
        }
        if (AssetPreferences.isTermsAccepted(this)) {
            processIntent();
        } else {
            // Request code 120 brings the terms page's result back to onActivityResult, which
            // records acceptance or finishes.
            startActivityForResult(new Intent(this, WebViewActivity.class).putExtra("terms_of_service", true), 120);
        }
    }

    final void beginAssetStoreSession() {

        // On failure the handling depends on the cause: no connection shows the error view and a
        // retry snackbar, other errors show a dialog, and a destroyed activity only reports to
        // tracking.
        AssetStoreSession.getInstance(this).beginSession()
                .onComplete(MainTaskEventListener.create(this))
                .onFailure(new Task.OnFailListener() {
                    @Override
                    public synchronized void onFail(final Task task, final Task.Event event, final Task.TaskError e) {

                        if (!isDestroyed()) {
                            if (e.getException() instanceof NoConnectionError) {
                                progressBar.setVisibility(View.GONE);
                                networkErrorView.setVisibility(View.VISIBLE);
                                networkErrorMessage.setText(AppResources.StringIds.no_available);
                                showSnackbarWithAction(contentContainer,
                                        AppResources.StringIds.theme_download_server_connection_error,
                                        6000000,
                                        AppResources.StringIds.retry,
                                        MainActivityClickListener.create(MainActivity.this));
                                if (canRetry) {
                                    canRetry = false;

                                }
                            } else if (isActivityResumed()) {
                                new ConfirmDialog.AssetDialogBuilder(MainActivity.this, getSupportFragmentManager())
                                        .setTitle(AppResources.StringIds.error_title)
                                        .setMessage(e.getLocalizedMessage(MainActivity.this))
                                        .setDetailMessage(e.getMessage())
                                        .setOnDismissListener(MainActivityDialogListener.create(MainActivity.this))
                                        .setPositiveButton(android.R.string.ok, MainActivityDialogCloser.get())
                                        .show();
                            }


                        } else {
                            getTrackingEvent().trackException("AUTH FAIL", new IllegalStateException("MainActivity is destroyed"));
                        }
                    }

                });

    }

    /**
     * Requests the category list with a null first argument and true as the second, where
     * onRefresh passes false.
     */
    static void requestCategoryList(final MainActivity activity, final Task task, final Task.Event event) {
        AssetStoreSession.getInstance(activity).getCategoryList(null, true)
                .onResultAvailable(MainAssetListListener.create(activity))
                .onFailure(MainLoadFailListener.create(activity));
    }

    /**
     * The error view is hidden before filling the spinner; setCategories shows it again if the
     * merged list turns out empty.
     */
    static void handleAssetListAvailable(final MainActivity activity, final ResultTask listTask, final Task.Event listEvent, final List categoryList) {
        activity.networkErrorView.setVisibility(View.GONE);
        activity.setCategories(categoryList);
    }

    static void handleLoadFail(final MainActivity activity, final Task failTask, final Task.Event failEvent, final Task.TaskError error) {
        if (!activity.isDestroyed()) {
            // No connection swaps in the error view with the server error text and hides the
            // progress bar; any other error shows a dialog with the localized message and the raw
            // message as detail.
            if (error.getException() instanceof NoConnectionError) {
                activity.networkErrorView.setVisibility(View.VISIBLE);
                activity.networkErrorMessage.setText(AppResources.StringIds.theme_download_server_connection_error);
                activity.progressBar.setVisibility(View.GONE);
            } else {
                new ConfirmDialog.AssetDialogBuilder(activity, activity.getSupportFragmentManager())
                        .setTitle(AppResources.StringIds.error_title)
                        .setMessage(error.getLocalizedMessage(activity))
                        .setDetailMessage(error.getMessage())
                        .setOnDismissListener(MainLoadFailDismissListener.create(activity))
                        .setPositiveButton(android.R.string.ok, MainDismissListener.getInstance())
                        .show();
            }
        } else {
            activity.getTrackingEvent().trackException("CATEGORY LIST FAIL", new IllegalStateException("MainActivity is destroyed"));
        }
    }

    static void finishOnLoadFailDismiss(final MainActivity activity, final ConfirmDialog dialog) {
        activity.finish();
    }

    static void dismissErrorDialog(final ConfirmDialog dialog) {
        dialog.dismiss();
    }

    static void retrySession(final MainActivity owner, final View view) {
        // Starts the store session again from a view event.
        owner.beginAssetStoreSession();
    }

    static void finishOnDismiss(final MainActivity owner, final ConfirmDialog dialog) {
        owner.finish();
    }

    static void closeDialog(final ConfirmDialog dialog) {
        dialog.dismiss();
    }

    /**
     * A launch marked with the from.push extra takes the push path; every other launch goes
     * through handleAssetIntent, which leaves the category screen in place when no asset id extra
     * is given.
     */
    private void processIntent() {

        if (getIntent().getBooleanExtra("AssetStore.intent.extra.from.push", false)) {
            handlePushIntent(getIntent());
        } else {
            handleAssetIntent(getIntent());
        }
    }

    private void handlePushIntent(Intent intent) {

        if (intent != null) {
            String pushAssetIndex;
            String pushFeaturedIndex;
            pushAssetIndex = intent.getStringExtra("AssetStore.intent.extra.AssetID");
            pushFeaturedIndex = intent.getStringExtra("AssetStore.intent.featured.id");
            // With the home extra set, the push only opens this screen.
            if (!intent.getBooleanExtra("AssetStore.intent.home", false)) {
                if (pushAssetIndex != null) {

                    try {
                        // The catch covers a non-numeric id as well as any failure building the
                        // detail intent; the error is logged and this screen stays.
                        startActivity(AssetDetailActivity.createIntentWithUrl(this, Integer.parseInt(pushAssetIndex), null));
                    } catch (Exception e) {
                        Log.e(TAG, "doPushIntent: asset index", e);
                    }

                } else if (pushFeaturedIndex != null) {

                    try {
                        Integer.parseInt(pushFeaturedIndex);
                    } catch (Exception e) {
                        Log.e(TAG, "doPushIntent: featuredIndex index", e);
                    }
                }
            }

        } else {
            Log.e(TAG, "doPushIntent: INTENT IS NULL ");
        }

    }

    /*
     * Opens the detail page of the asset named in the intent and closes this activity.
     */
    private void handleAssetIntent(final Intent intent) {

        if (intent != null) {
            // Extras are read from getIntent() rather than the parameter; processIntent passes
            // getIntent(), so they are the same intent.
            boolean multiSelection = getIntent().getBooleanExtra("AssetStore.intent.extra.MultiSelect", true);
            String assetImageUrl = getIntent().getStringExtra("AssetStore.intent.extra.AssetImageUrl");
            StoreAssetInfo assetInfo = getIntent().getParcelableExtra("AssetStore.intent.extra.AssetObject");
            String assetIndex = getIntent().getStringExtra("AssetStore.intent.extra.AssetID");

            if (assetIndex != null) {
                try {
                    if (assetIndex.startsWith("FL")) {
                        // Numbers after "FL" up to 2 pick a random asset of that featured list, larger ones are asset indexes
                        int featuredIdx = Integer.parseInt(assetIndex.substring(2));
                        // Example: "FL5" gives 5 and opens asset 5 in single-select mode, then
                        // finishes; "FL2" gives 2 and loads featured list 2 instead.
                        if (featuredIdx > 2) {
                            Intent detailIntent = AssetDetailActivity.createIntentWithUrl(this, featuredIdx, assetImageUrl);
                            detailIntent.putExtra("AssetStore.intent.extra.MultiSelect", false);
                            startActivity(detailIntent);
                            finish();
                        } else {
                            // This branch does not finish; the activity stays open while the
                            // featured assets load, and on failure it stays on the category
                            // screen.
                            AssetStoreSession.getInstance(this).getFeaturedAssets(1L, 20, featuredIdx, 0, null, true)
                                    .onResultAvailable(FeaturedAssetResultListener.create(this))
                                    .onFailure(TaskFailLogger.get());
                        }
                    } else {

                        // The id is parsed even when a full asset object is passed, so a
                        // non-numeric id ends here before any detail page opens.
                        int assetIdx = Integer.parseInt(assetIndex);
                        Intent detailIntent = null;
                        // A passed asset object is preferred over building the detail page from
                        // the index and image URL; the MultiSelect extra defaults to true.
                        if (assetInfo != null) {
                            detailIntent = AssetDetailActivity.createIntent(this, assetInfo);
                        } else {
                            detailIntent = AssetDetailActivity.createIntentWithUrl(this, assetIdx, assetImageUrl);
                        }
                        detailIntent.putExtra("AssetStore.intent.extra.MultiSelect", multiSelection);
                        startActivity(detailIntent);
                        finish();
                    }

                } catch (NumberFormatException e) {
                    // A malformed id such as "FLx" or "abc" is logged and the activity stays on
                    // the category screen.
                    Log.w(TAG, "Invalid Asset index : " + assetIndex, e);
                }
            }
        } else {
            Log.e(TAG, "doIntent: INTENT IS NULL ");
        }

    }

    static void openRandomFeaturedAsset(final MainActivity activity, final ResultTask task, final Task.Event event, final StoreFeaturedAssetInfo info) {
        // An empty or missing featured list opens nothing and leaves the activity open.
        if (info != null && info.getFeaturedAssetList() != null && info.getFeaturedAssetList().size() > 0) {
            // The index is the random draw modulo the list size, e.g. a draw of 47 over 20 entries
            // gives index 7.
            int index = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % info.getFeaturedAssetList().size();
            if (info.getFeaturedAssetList().size() > index) {
                Intent featuredIntent = AssetDetailActivity.createIntent(activity, info.getFeaturedAssetList().get(index));
                featuredIntent.putExtra("AssetStore.intent.extra.MultiSelect", false);
                activity.startActivity(featuredIntent);
                activity.finish();
            }
        }
    }

    static void logFail(final Task task, final Task.Event event, final Task.TaskError error) {
        // Only logs the failure's exception as a warning; the UI is left as it is.
        Log.w(TAG, "onFail: ", error.getException());
    }

    /**
     * Builds the spinner list with an optional recommend entry first and the server categories
     * after it, updates the progress and error views, then picks the initial selection.
     */
    private void setCategories(final List<StoreCategoryInfo> categoryData) {

        if (categoryData != null) {

            // The recommend entry is added only if the store info task has already signalled
            // RESULT_AVAILABLE and its result asks for the recommend page.
            boolean showRecommend = AssetStoreSession.getInstance(this).getStoreInfo()
                    .didSignalEvent(Task.Event.RESULT_AVAILABLE) ? AssetStoreSession.getInstance(this).getStoreInfo().getResult()
                    .isShowingRecommendPage() : false;

            ArrayList<StoreCategoryInfo> categories = new ArrayList<StoreCategoryInfo>();
            if (showRecommend) {
                categories.add(new RecommendCategory(this));
            }

            categories.addAll(categoryData);

            // The first list creates the adapter and attaches it to the spinner; later lists
            // replace the adapter's data.
            if (categoryAdapter == null) {
                categoryAdapter = new CategorySpinnerAdapter(this, categories);
                categorySpinner.setAdapter(categoryAdapter);
            } else {

                categoryAdapter.setCategories(categories);
            }
        }

        progressBar.setVisibility(View.GONE);
        if (categoryAdapter != null) {
            // The error view is shown, with the no-data text, exactly when the merged list is
            // empty.
            networkErrorView.setVisibility(categoryAdapter.getCount() > 0 ?
                    View.GONE : View.VISIBLE);
            networkErrorMessage.setText(AppResources.StringIds.no_available);
        }
        // The MimeType extra, defaulting to 0, is mapped to a UISet, and categories whose resource
        // key matches its name become candidates for the first selection.
        final UISet initialContentType = UISet.fromValue(
                getIntent().getIntExtra("AssetStore.intent.extra.MimeType", 0));
        List<StoreCategoryInfo> selectedCategories = null;
        if (categoryData != null) {
            selectedCategories = Observable.fromIterable(categoryData)
                    .filter(CategoryFilterPredicate.create(initialContentType))
                    .toList()
                    .blockingGet();
        }

        // The index is looked up in the adapter's list, which may start with the recommend entry.
        // Example: recommend shown and the match at index 2 of categoryData gives position 3; no
        // match gives 0.
        int selectPosition = selectedCategories != null && selectedCategories.size() > 0 ?
                categoryAdapter.getCategories().indexOf(selectedCategories.get(0)) : 0;

        // A saved position above 0 wins over the MimeType choice.
        if (categoryPosition > 0) {
            categorySpinner.setSelection(categoryPosition);
        } else {

            categorySpinner.setSelection(selectPosition);

        }
    }

    static boolean matchesCategoryKey(final UISet initialContentType, final StoreCategoryInfo category) {
        // Compares the category's resource key with the UISet constant's name, ignoring case.
        return category.getResourceKey().equalsIgnoreCase(initialContentType.name());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(AppResources.MenuIds.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {

        // Packages whose name contains "vasset" get no manage assets item.
        if (getPackageName().contains("vasset")) {

            menu.removeItem(AppResources.ViewIds.action_manage_assets);

        }
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    protected void onAssetListUpdated() {

        super.onAssetListUpdated();
        // Tells every added asset list fragment that data changed, both top-level ones and those
        // nested in a category pager's child fragment manager.
        if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof CategoryPagerFragment) {

                    if (f.isAdded()) {
                        for (Fragment subFragment : f.getChildFragmentManager().getFragments()) {
                            if (subFragment instanceof BaseAssetFragment && subFragment.isAdded()) {
                                ((BaseAssetFragment) subFragment).onDataChanged();
                            }
                        }
                    }
                } else if (f instanceof BaseAssetFragment) {
                    if (f.isAdded()) {
                        ((BaseAssetFragment) f).onDataChanged();
                    }

                }
            }
        }
    }

    @Override
    protected void openAbout() {

        super.openAbout();
        startActivity(new Intent(this, AboutActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    protected void openManageAssets() {

        super.openManageAssets();
        startActivity(new Intent(this, ManageAssetActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    protected void onConnectivityChanged() {

        super.onConnectivityChanged();
        // The Handler is bound to the calling thread's looper; the check runs 2 seconds after the
        // change so a brief drop does not show an error.
        new Handler().postDelayed(MainConnectivityRunnable.create(this), 2000L);
    }

    static void showConnectionErrorIfOffline(final MainActivity activity) {
        // The snackbar appears only if the network is still unavailable when the delayed check
        // runs, anchored to the layout_detail view.
        if (!LocaleUtils.isNetworkAvailable(activity)) {
            activity.showSnackbar(activity.findViewById(AppResources.ViewIds.layout_detail),
                    AppResources.StringIds.theme_download_server_connection_error);
        }
    }


    @Override
    public void onBackStackChanged() {

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry topEntry =
                    getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
            if (topEntry != null && topEntry.getName() != null) {
                topEntry.getName().toString();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 120:
                // The terms count as accepted and the pending intent is
                // handled. Any other result closes the activity.
                if (resultCode == RESULT_OK) {
                    AssetPreferences.setTermsAccepted(this, true);
                    processIntent();

                } else {
                    finish();
                }
                break;
        }
    }

    public void selectCategory(int position) {

        // Positions at or beyond the adapter's count are ignored, as is any call after the
        // activity is destroyed.
        if (categoryAdapter != null && categoryAdapter.getCount() > position) {
            if (isDestroyed()) return;

            // Recording the position here is what onSaveInstanceState stores and what later
            // restores reapply.
            categoryPosition = position;
            categoryAdapter.setSelectedPosition(position, true);
            categoryAdapter.notifyDataSetChanged();
            final StoreCategoryInfo categoryInfo = categoryAdapter.getCategory(position);
            // A category index above 0 is a server category shown in a pager fragment tagged with
            // its alias name; -1 is the recommend entry; other indexes add no fragment but are
            // still marked and tracked.
            if (categoryInfo.getCategoryIdx() > 0) {
                addFragment(CategoryPagerFragment.class,
                        CategoryPagerFragment.newArguments(this, categoryInfo),
                        AppResources.ViewIds.layout_main_container,
                        "category_fragment" + categoryInfo.getCategoryAliasName(), false);
            } else if (categoryInfo.getCategoryIdx() == -1) {
                addFragment(RecommendFragment.class,
                        null,
                        AppResources.ViewIds.layout_main_container,
                        "recommend_fragment", false);
            }
            getTrackingEvent().trackCategoryView(categoryInfo);
        }
    }

    @Override
    public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {

        selectCategory(position);
    }

    @Override
    public void onNothingSelected(final AdapterView<?> adapterView) {
    }

    @Override
    public void onRefresh() {
        Log.i(TAG, "DO REFRESH ASSET LIST");
        AssetStoreSession.getInstance(this).getCategoryList(null, false)
                .onResultAvailable(MainAssetListResultListener.create(this))
                .onFailure(MainDefaultFailListener.getInstance());

    }

    /**
     * Rebuilds the list as setCategories does, but keeps the spinner's current position and
     * reapplies it through selectCategory, which adds the fragment for it again. It needs
     * categoryAdapter to exist. Example: with position 2 selected, if the recommend entry appears,
     * position 2 now names what was at position 1.
     */
    static void handleAssetList(final MainActivity activity, final ResultTask task, final Task.Event event, final List categoryData) {
        if (categoryData != null) {
            boolean showRecommend = AssetStoreSession.getInstance(activity).getStoreInfo()
                    .didSignalEvent(Task.Event.RESULT_AVAILABLE) ? AssetStoreSession.getInstance(activity).getStoreInfo().getResult()
                    .isShowingRecommendPage() : false;
            ArrayList<StoreCategoryInfo> categories = new ArrayList<StoreCategoryInfo>();
            if (showRecommend) {
                categories.add(new RecommendCategory(activity));
            }
            categories.addAll(categoryData);
            // Read before the data is replaced, so the old position is kept.
            int selectedPosition = activity.categorySpinner.getSelectedItemPosition();
            activity.categoryAdapter.setCategories(categories);
            activity.selectCategory(selectedPosition);
            // Only pager fragments are told to reload. Their nested asset lists are
            // refreshed through onResumeRefresh.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f != null && f.isAdded() && f instanceof CategoryPagerFragment) {
                    ((CategoryPagerFragment) f).onResumeRefresh();
                }
            }
        }
    }

    static void handleDefaultFail(final Task task, final Task.Event event, final Task.TaskError error) {
    }
}
