/*
 * Shows one store asset's details: a title, a thumbnail, a description, two information rows, a
 * screenshot list, an optional preview video, and an action panel that reflects download and
 * install state. The asset comes from the intent, either as a parcelable object or as an index
 * given as an extra or as the "index" query parameter of the data URI. When no object is present,
 * it is fetched through AssetStoreSession once the asset service binds. bindAsset asks the service
 * which state applies and sets the ActionPanel, and later download and install callbacks for the
 * same index keep the panel current. Video goes through PlayerWrapper, and the position, play
 * state and per-orientation scroll offset survive pauses and recreation through the saved-state
 * bundle.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.asset.DownloadError;
import com.lanlaza.app.assetlibrary.asset.DownloadInfo;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.player.PlayerWrapper;
import com.lanlaza.app.assetlibrary.service.IAssetManageService;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.OrientationValues;
import com.lanlaza.app.assetlibrary.ui.adapter.ImageListAdapter;
import com.lanlaza.app.assetlibrary.ui.adapter.AssetInformationAdapter;
import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.asset.ipc.AssetUninstallCallback;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

/**
 * Implements the ExoPlayer event listener so that player state changes and errors drive the
 * overlay, the wake lock and the playback retries below.
 */
public class AssetDetailActivity extends BaseActivity implements ExoPlayer.EventListener {

    // bind views
    View detailLayout;
    ScrollView detailScroll;
    private ImageView mainImage;
    SurfaceView videoSurface;
    ProgressBar progressBar;
    private TextView descriptionView;
    private RecyclerView informationList;
    private RecyclerView imagesList;
    Button playPauseButton;
    private ImageListAdapter imagesAdapter;
    private AssetInformationAdapter informationAdapter;

    AssetDetailActivity.ActionPanel actionPanel;

    /**
     * Replaced by a new wrapper on every loadIntentExtras call and released in onPause,
     * onNewIntent, onDestroy and onPlayerError; a null getPlayer() is treated as "no active
     * player" and leads to rebuilding the video.
     */
    PlayerWrapper videoPlayer;
    /**
     * Null until the intent supplies an object or the server result arrives; loadAsset uses null
     * as the signal to fetch by index.
     */
    StoreAssetInfo assetInfo;
    private String thumbnailUrl;
    /**
     * Store index compared with every download and install callback; it stays -1 when the intent
     * gives no usable index.
     */
    private int assetIndex;
    /**
     * Defaults to true when the extra is absent; when false, the screen closes itself after this
     * asset finishes installing.
     */
    private boolean multiSelect;

    /**
     * Playback position in milliseconds, saved across pauses and recreation and passed to seekTo
     * whenever the video is rebuilt; 0 also makes the buffering spinner visible.
     */
    long lastPosition;

    /**
     * Orientation captured at setup; onPause compares it with the current one to tell a rotation
     * from an ordinary pause.
     */
    private int orientation;

    /**
     * Scroll offset kept separately per orientation and stored in the saved-state bundle.
     */
    OrientationValues scrollPosition = new OrientationValues();
    /**
     * Checked and then incremented in onPlayerError, so errors one to five schedule a retry and
     * the sixth shows the error dialog.
     */
    private int playbackErrorCount = 0;
    /**
     * Whether the video should start playing when bound; cleared by pausing and by onPause, except
     * across a rotation.
     */
    boolean playState = true;

    /**
     * Message 1 hides the play/pause button with a fade, but only if the button is still shown and
     * the player is ready and actually playing, so a pause in the meantime leaves it visible.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (msg != null) {

                switch (msg.what) {
                    case 1:
                        if (playPauseButton != null && playPauseButton.isShown() &&
                                videoPlayer != null && videoPlayer.getPlayer() != null &&
                                videoPlayer.getPlayer().getPlaybackState() == ExoPlayer.STATE_READY && videoPlayer.getPlayer().getPlayWhenReady()) {
                            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
                            animation.setDuration(500);

                            playPauseButton.setAnimation(animation);
                            playPauseButton.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isInMultiWindowMode exists only from API 24, so older devices always get the normal
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInMultiWindowMode()) {
                setContentView(R.layout.activity_detail_multi_window);
            } else {
                setContentView(R.layout.activity_detail);
            }
        } else {
            setContentView(R.layout.activity_detail);
        }

        // Restored before the extras and views are set up, so bindAsset seeks to the saved
        // position and uses the saved play state.
        if (savedInstanceState != null) {
            lastPosition = savedInstanceState.getLong("lastPosition");
            playState = savedInstanceState.getBoolean("lastPlayState");
            scrollPosition = savedInstanceState.getParcelable("lastScrollPosition");
        }

        loadIntentExtras();

        setupViews();

        onStoreRefresh();
    }

    @Override
    protected void onAssetServiceBound(IAssetManageService service) {
        super.onAssetServiceBound(service);

        loadAsset();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With SINGLE_TOP a second asset arrives here; it replaces the one shown.
        setIntent(intent);
        // The old player is released before loadIntentExtras replaces the wrapper, and the
        // position is reset so the new asset's video starts from the beginning.
        videoPlayer.release();
        lastPosition = 0;
        loadIntentExtras();
        // If the service is not bound yet, onAssetServiceBound performs the load instead.
        if (getAssetService() != null)
            loadAsset();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("lastPosition", lastPosition);
        outState.putBoolean("lastPlayState", playState);
        outState.putParcelable("lastScrollPosition", scrollPosition);
    }

    /**
     * Sources are tried in order: a usable parcelable object, then the index and image extras,
     * then the URI query. Example: a data URI ending in ?index=42 with no extras gives -1 from the
     * extra and then 42 from the query.
     */
    private void loadIntentExtras() {

        assetInfo = getIntent().getParcelableExtra("AssetStore.intent.extra.AssetObject");
        multiSelect = getIntent().getBooleanExtra("AssetStore.intent.extra.MultiSelect", true);

        // An object that fails this check still stays in assetInfo, so loadAsset binds it rather
        // than fetching; only the index and thumbnail come from the other extras.
        if (assetInfo != null && !TextUtils.isEmpty(assetInfo.getAssetId()) && assetInfo.getAssetIndex() > 0) {
            assetIndex = assetInfo.getAssetIndex();
            thumbnailUrl = assetInfo.getAssetThumbnailURL_S();

        } else {
            assetIndex = getIntent().getIntExtra("AssetStore.intent.extra.AssetID", -1);
            thumbnailUrl = getIntent().getStringExtra("AssetStore.intent.extra.AssetImageUrl");

            if(assetIndex < 0 && getIntent().getData() != null) {
                String indexParameter = getIntent().getData().getQueryParameter("index");
                try {
                    assetIndex = Integer.parseInt(indexParameter);
                } catch (Exception e) {
                    // An unparsable or missing query value leaves the index at -1, which leads to
                    // finish() below.
                    Log.w("AssetDetailActivity", "Invalid asset index: ", e);
                }
            }

            if (assetIndex < 0) {
                // finish() does not return from this method, so the player below is still created.
                finish();
            }
        }

        videoPlayer = new PlayerWrapper(this, this);
    }



    private void setupViews() {

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        detailLayout = findViewById(R.id.layout_detail);
        detailScroll = findViewById(R.id.layout_detail_scroll);
        // setOnScrollChangeListener on a View exists only from API 23; older versions observe
        // scrolling through the view tree instead.
        if (android.os.Build.VERSION_CODES.M <= android.os.Build.VERSION.SDK_INT) {
            detailScroll.setOnScrollChangeListener(AssetDetailScrollListener.create(this));
        } else {
            detailScroll.getViewTreeObserver().addOnScrollChangedListener(AssetDetailScrollChangedListener.create(this));
        }

        // apply fixed 16:9 ratio
        findViewById(R.id.layout_detail_video).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Dividing the width by 1.777 gives roughly a 16:9 height; for example, a width of
                // 1080 gives 607.
                int height = (int) (v.getWidth() / 1.777);

                // The height is written to the container and to each of its direct children so
                // that the surface and thumbnail match it.
                if (v instanceof ViewGroup) {
                    v.getLayoutParams().height = height;
                    for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                        if (((ViewGroup) v).getChildCount() > i)
                            ((ViewGroup) v).getChildAt(i).getLayoutParams().height = height;
                    }
                }

                // Removing the listener makes the ratio apply only on the first layout change;
                // later width changes do not resize the video area.
                v.removeOnLayoutChangeListener(this);
            }
        });
        mainImage = findViewById(R.id.iv_detail_main);
        // This first image comes from the intent's thumbnail URL; bindAsset later loads the
        // asset's other thumbnail URL, using whatever is shown now as its placeholder.
        Glide.with(this).load(thumbnailUrl)
                .placeholder(R.drawable.bg_thumbnail)
                .into(mainImage);
        playPauseButton = findViewById(R.id.btn_detail_play_pause);

        descriptionView = findViewById(R.id.tv_detail_description);

        informationList = findViewById(R.id.rv_detail_information);

        informationList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Must be created after setContentView because its constructor looks up views in the
        // layout.
        actionPanel = new AssetDetailActivity.ActionPanel();

        videoSurface = findViewById(R.id.video_detail);
        progressBar = findViewById(R.id.pb_detail);
        imagesList = findViewById(R.id.rv_detail_images);

        orientation = getResources().getConfiguration().orientation;

        int layoutOrientation;

        // Screenshots scroll sideways in landscape and vertically in portrait;
        // onConfigurationChanged keeps this rule when the orientation changes.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutOrientation = LinearLayoutManager.HORIZONTAL;
        } else {
            layoutOrientation = LinearLayoutManager.VERTICAL;
        }

        imagesList.setLayoutManager(new LinearLayoutManager(this, layoutOrientation, false));

        videoSurface.setOnClickListener(AssetDetailClickListener.create(this));

        playPauseButton.setOnClickListener(AssetDetailPlayPauseClickListener.create(this));

        // Assigned here because bindAsset and onAssetLoadFailed make this layout visible.
        errorLayout = findViewById(R.id.layout_detail_error);

        // Reads the extra directly, so the title appears before bindAsset runs, even for an object
        // that failed the check in loadIntentExtras.
        StoreAssetInfo assetInfo = getIntent().getParcelableExtra("AssetStore.intent.extra.AssetObject");
        if (assetInfo != null) {
            getSupportActionBar().setTitle(assetInfo.getAssetName(this));
        }
    }

    final void onDetailScroll(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Stores the offset under the current orientation, so a rotation restores the offset last
        // used in that orientation.
        scrollPosition.setValueForOrientation(this, scrollY);
    }

    final void onDetailTreeScroll() {
        scrollPosition.setValueForOrientation(this, detailScroll.getScrollY());
    }

    final void onVideoSurfaceClick(View v) {
        // A tap while playing reveals the button, and the delayed message hides it again half a
        // second later.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            playPauseButton.setVisibility(View.VISIBLE);
            sendDelayedMessage(1, 500);
        }
    }

    /**
     * With an existing player, a tap toggles between pausing at the current position and seeking
     * back to it before playing; with a released player, the video is rebuilt on the surface and
     * seeks to the saved position.
     */
    final void onPlayPauseClick(View v) {
        if (assetInfo != null) {
            if (videoPlayer != null) {
                if (videoPlayer.getPlayer() != null) {
                    if (videoPlayer.isPlaying()) {
                        videoPlayer.pause();
                        lastPosition = videoPlayer.getPlayer().getCurrentPosition();
                        v.setVisibility(View.VISIBLE);
                        // Cancels a pending hide so the button stays visible while paused.
                        messageHandler.removeMessages(1);
                        playState = false;
                    } else {
                        videoPlayer.getPlayer().seekTo(lastPosition);
                        videoPlayer.play();
                        sendDelayedMessage(1, 500);
                    }
                } else {
                    // Reached after onPause or onPlayerError has released the player.
                    videoPlayer.setSurfaceView(videoSurface);
                    videoPlayer.setVideo(Uri.parse(assetInfo.getAssetVideoURL()), true, true);
                    if (videoPlayer != null && videoPlayer.getPlayer() != null) {
                        videoPlayer.getPlayer().seekTo(lastPosition);
                    }
                }
            } else if (LocaleUtils.isNetworkConnected(this)) {
                progressBar.setVisibility(View.VISIBLE);
                videoPlayer.setSurfaceView(videoSurface);
                videoPlayer.setVideo(Uri.parse(assetInfo.getAssetVideoURL()), true, true);
                v.setVisibility(View.GONE);
            } else {
                showSnackbar(detailLayout, R.string.error_video_playback);
            }
        } else {
            // A missing asset is reported to tracking and shown as a playback error.
            getTrackingEvent().trackException("STORE ASSET IS NULL", new NullPointerException());
            showSnackbar(detailLayout, R.string.error_video_playback);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int layoutOrientation;

        if (imagesList != null && imagesList.getLayoutManager() != null &&
                imagesList.getLayoutManager() instanceof LinearLayoutManager) {
            // Only the screenshot list's direction changes in place; the rest of the layout is
            // kept.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutOrientation = LinearLayoutManager.HORIZONTAL;
            } else {
                layoutOrientation = LinearLayoutManager.VERTICAL;
            }

            ((LinearLayoutManager)imagesList.getLayoutManager()).setOrientation(layoutOrientation);
        }
    }

    private void loadAsset() {

        // A null object means only an index is known, so the details are fetched; the listener
        // objects route the result to onAssetLoaded or onAssetLoadFailed.
        if (assetInfo == null) {

            Log.i("AssetDetailActivity", "LOAD ASSET FROM SERVER  = " + assetIndex);

            AssetStoreSession.getInstance(this).getAssetInfo(assetIndex, null, true)
                    .onResultAvailable(AssetDetailResultListener.create(this))
                    .onFailure(AssetDetailFailListener.create(this));

        } else {

            bindAsset(assetInfo);
        }
    }

    final void onAssetLoaded(ResultTask task, Task.Event event, StoreAssetInfo info) {
        bindAsset(info);
    }

    final void onAssetLoadFailed(Task task, Task.Event event, Task.TaskError error) {
        // A failed fetch only reveals the error layout and keeps its default message.
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void bindAsset(final StoreAssetInfo asset) {

        // The result may arrive after the screen is destroyed, so a destroyed activity is treated
        // like a missing asset and nothing is bound.
        if (asset == null || TextUtils.isEmpty(asset.getAssetId()) || isDestroyed()) {

            errorLayout.setVisibility(View.VISIBLE);
            ((TextView) errorLayout.findViewById(R.id.tv_network_error_message)).setText(R.string.no_available);
            return;
        }


        // The first asset bound becomes the one that play, retry and the null check in loadAsset
        // use from then on.
        if (assetInfo == null) {

            assetInfo = asset;
        }

        getSupportActionBar().setTitle(asset.getAssetName(this));

        // Using the current drawable as the placeholder keeps the small thumbnail on screen until
        // the larger one loads.
        Glide.with(this).load(asset.getAssetThumbnailURL())
                .placeholder(mainImage.getDrawable())
                .into(mainImage);

        setupInformation(asset);

        // The asset must be a StoreAssetInfoImp; any other implementation makes this cast throw.
        final DownloadInfo downloadInfo = new DownloadInfo(this, (StoreAssetInfoImp)asset, ITrackingEvent.From.DETAIL);

        try {

            // The checks run in a fixed priority: update, then downloading, then installing, then
            // installed, then download. If a service call fails, the panel keeps whatever state it
            // already showed.
            if (getAssetService().isUpdateAvailable(downloadInfo.getAssetInfo())) {

                actionPanel.showUpdate();

            } else if (getAssetService().isDownloading(downloadInfo.getDestinationPath())) {

                actionPanel.showProgress(getAssetService().getDownloadProgress(downloadInfo.getDestinationPath()));

            } else if (getAssetService().isInstalling(asset.getAssetIndex())) {

                actionPanel.showInstalling();

            } else if (getAssetService().isInstalled(asset.getAssetIndex())) {

                actionPanel.showInstalled();

            } else {

                actionPanel.showDownload();
            }

        } catch (RemoteException e) {

            Log.e("AssetDetailActivity", "setData: ", e);
        }


        // Both listeners capture this DownloadInfo, so a later bind replaces them with ones for
        // the new asset.
        actionPanel.setActionClickListener(AssetDetailActionClickListener.create(this, downloadInfo));
        actionPanel.setCancelClickListener(AssetDetailCancelClickListener.create(this, downloadInfo));

        if (TextUtils.isEmpty(asset.getAssetVideoURL()))
            findViewById(R.id.layout_detail_video).setVisibility(View.GONE);
        else {

            videoPlayer.setSurfaceView(videoSurface);
            // The saved play state decides whether the video starts on its own, and the seek
            // restores the saved position after recreation.
            videoPlayer.setVideo(Uri.parse(asset.getAssetVideoURL()), playState, true);

            if (videoPlayer != null && videoPlayer.getPlayer() != null) {
                videoPlayer.getPlayer().seekTo(lastPosition);
            }
            // The fetch can finish while the screen is in the background, so the player is paused
            // rather than left playing unseen.
            if (!isActivityResumed())
                videoPlayer.pause();
        }

        setupImages(asset);

        // restore the saved scroll position once the content is laid out
        new Handler().postDelayed(AssetDetailScrollRestoreRunnable.create(this), 100);
    }

    /**
     * For an update, the installed copy is first uninstalled and the download is started from the
     * uninstall callback; an uninstall error is ignored, so the panel keeps showing the update
     * state.
     */
    final void onActionClick(final DownloadInfo downloadInfo, View v) {
        try {
            if (getAssetService().isUpdateAvailable(downloadInfo.getAssetInfo())) {
                actionPanel.showUpdate();
                getAssetService().uninstallAsset(downloadInfo.getAssetInfo().getAssetIndex(),
                        downloadInfo.getAssetInfo().getAssetTitle(),
                        downloadInfo.getAssetInfo().getCategoryAliasName(),
                        ITrackingEvent.From.LIST.name(), new AssetUninstallCallback.Stub() {
                    @Override
                    public void onComplete(int result) throws RemoteException {
                        actionPanel.showInstalling();
                        getAssetService().startDownload(downloadInfo);
                    }

                    @Override
                    public void onError(int code, String message) throws RemoteException {
                    }
                });
            } else {
                downloadAsset(downloadInfo);
            }
        } catch (RemoteException e) {
            Log.e("AssetDetailActivity", "onClick: ", e);
        }
    }

    final void onCancelClick(DownloadInfo downloadInfo, View v) {
        try {
            // The panel is reset by the onDownloadCanceled callback, not here.
            getAssetService().cancelDownload(downloadInfo);
        } catch (RemoteException e) {
            Log.e("AssetDetailActivity", "onClick: ", e);
        }
    }

    final void restoreScrollPosition() {
        // Restores the offset saved for the current orientation.
        detailScroll.setScrollY(scrollPosition.getValueForOrientation(this));
    }

    private void setupImages(StoreAssetInfo asset) {

        if (asset != null) {

            // The first call wraps the adapter so items fade in; later calls, such as after a new
            // intent, reset the selection to the first item and swap the items.
            if (imagesAdapter == null) {
                imagesAdapter = new ImageListAdapter(asset.getThumbnailPaths());
                AlphaInAnimationAdapter animatedAdapter = new AlphaInAnimationAdapter(imagesAdapter);
                imagesList.setAdapter(animatedAdapter);
            } else {
                imagesAdapter.setSelected(0, true);
                imagesAdapter.setItems(asset.getThumbnailPaths());
            }
        }
    }

    private void setupInformation(StoreAssetInfo asset) {

        if (asset != null) {

            // Prefers the description for the current locale and falls back to the default
            // description when that entry is empty.
            String desc = asset.getAssetDescriptionMap().get(LocaleUtils.getLocaleKey(this));

            if (TextUtils.isEmpty(desc)) {

                desc = asset.getAssetDescription();
            }

            final int MAX = getResources().getInteger(R.integer.detail_description_max_length);

            // For example, with a limit of 200 a 250-character text becomes its first 200
            // characters plus "...", 203 in total; the cut happens before HTML is parsed.
            if (desc.length() > MAX) {

                desc = desc.substring(0, MAX) + "...";
            }

            descriptionView.setText(Html.fromHtml(desc));

            // Two rows are shown: the formatted file size and the update date.
            List<Pair<String, String>> information = new ArrayList<>();
            information.add(new Pair<>(getString(R.string.filesize), LocaleUtils.formatFileSize(this, asset.getAssetFilesize(), true)));
            information.add(new Pair<>(getString(R.string.updated), LocaleUtils.formatDate(this, asset.getUpdateTime())));

            // The adapter is created once and then only given new items, which keeps the list
            // attached across rebinds.
            if (informationAdapter == null) {

                informationAdapter = new AssetInformationAdapter(information);
                informationList.setAdapter(informationAdapter);

            } else {

                informationAdapter.setItems(information);
            }
        }
    }

    private void sendDelayedMessage(int what, long delay) {

        // Any pending message 1 is dropped first, so only the latest hide is scheduled; taps at 0
        // ms and 300 ms with a 500 ms delay hide the button at 800 ms.
        messageHandler.removeMessages(1);

        Message message = Message.obtain();
        message.what = what;

        messageHandler.sendMessageDelayed(message, delay);
    }

    @Override
    protected void onAssetServiceUnbound(IAssetManageService service) {
        super.onAssetServiceUnbound(service);
    }

    /**
     * Returns the panel to its download state after a failed download or install.
     */
    final void resetActionPanel() {

        if (actionPanel != null) {

            actionPanel.showDownload();
        }
    }

    private void updateAction(StoreAssetInfo asset, DownloadInfo downloadInfo) {

        // After a finished download, the panel moves to the installing state until an install
        // callback replaces it.
        if (assetInfo == null || downloadInfo == null || actionPanel == null) {

            return;
        }

        actionPanel.showInstalling();
    }

    /**
     * Switches one set of views between the download, update, progress, installing and installed
     * states. Each show method sets the visibility of the action area and the progress area, so
     * the last call wins.
     */
    private class ActionPanel {

        private View actionLayout;
        private TextView actionText;
        private View progressLayout;
        private View cancelButton;
        private TextView installingText;
        private ProgressBar progressBar;

        public ActionPanel() {

            this.actionLayout = findViewById(R.id.layout_detail_action);
            this.actionText = findViewById(R.id.tv_detail_action);
            this.progressLayout = findViewById(R.id.layout_detail_progress);
            this.cancelButton = findViewById(R.id.btn_detail_cancel);
            this.installingText = findViewById(R.id.tv_detail_installing);
            this.progressBar = findViewById(R.id.pb_detail_progress);
        }

        /**
         * The value is applied to the bar as given; onDownloadProgress passes its progress without
         * using max.
         */
        public void showProgress(int progress) {

            actionLayout.setVisibility(View.GONE);
            actionText.setEnabled(false);

            progressLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            installingText.setVisibility(View.GONE);
            progressBar.setProgress(progress);
        }

        public void showInstalling() {

            actionLayout.setVisibility(View.GONE);
            actionText.setEnabled(false);

            progressLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            installingText.setVisibility(View.VISIBLE);
            // A full bar is shown while installing.
            progressBar.setProgress(100);
        }

        public void showInstalled() {

            actionLayout.setVisibility(View.VISIBLE);
            // Disabling the action area makes taps on it stop reaching the click listener once the
            // asset is installed.
            actionLayout.setEnabled(false);
            actionText.setEnabled(false);
            actionText.setText(R.string.installed);
            progressLayout.setVisibility(View.GONE);
        }

        public void showUpdate() {

            actionLayout.setVisibility(View.VISIBLE);
            actionLayout.setEnabled(true);
            actionText.setEnabled(true);
            actionText.setText(R.string.update);
            progressLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            installingText.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }

        public void showDownload() {

            actionLayout.setVisibility(View.VISIBLE);
            actionLayout.setEnabled(true);
            actionText.setEnabled(true);
            actionText.setText(R.string.download);
            progressLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            installingText.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }

        public void setActionClickListener(View.OnClickListener listener) {

            actionLayout.setOnClickListener(listener);
        }

        public void setCancelClickListener(View.OnClickListener listener) {

            cancelButton.setOnClickListener(listener);
        }
    }

    // define error page
    View errorLayout;

    public static Intent createIntent(Context context, StoreAssetInfo assetInfo) {
        // CLEAR_TOP with SINGLE_TOP reuses an existing detail screen, which then receives the
        // asset in onNewIntent instead of a second copy being stacked.
        return new Intent(context, AssetDetailActivity.class)
                .putExtra("AssetStore.intent.extra.AssetObject", assetInfo)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public static Intent createIntentWithUrl(Context context, int assetIndex, String assetImageUrl) {
        // Only the index and an image URL are passed, so loadIntentExtras finds no object and
        // loadAsset fetches the details.
        return new Intent(context, AssetDetailActivity.class)
                .putExtra("AssetStore.intent.extra.AssetID", assetIndex)
                .putExtra("AssetStore.intent.extra.AssetImageUrl", assetImageUrl)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Resetting the overlay puts the thumbnail over the surface before the player is released.
        if (mainImage != null) {
            mainImage.setVisibility(View.VISIBLE);
        }
        if (playPauseButton != null) {
            playPauseButton.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (videoPlayer != null && videoPlayer.getPlayer() != null) {
            lastPosition = videoPlayer.getPlayer().getCurrentPosition();
            // An ordinary pause leaves the video paused on return; only when the orientation
            // differs from the one captured at setup, as in a rotation, is the current playing
            // state kept.
            playState = false;

            if (orientation != getResources().getConfiguration().orientation)
                playState = videoPlayer.isPlaying();

            videoPlayer.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // onPause has usually released the player already; this also covers the new wrapper
        // created by a late onNewIntent.
        videoPlayer.release();

        onAssetsChanged();

    }

    @Override
    protected void onDownloadStarted(DownloadInfo downloadInfo) {
        super.onDownloadStarted(downloadInfo);
        // Matches by text: index 42 matches a download whose id is "42".
        if (downloadInfo != null && String.valueOf(assetIndex).equals(downloadInfo.getId())) {
            if (actionPanel != null) {

                actionPanel.showProgress(0);
            }
        }
    }

    @Override
    protected void onDownloadProgress(DownloadInfo downloadInfo, int progress, int max) {
        super.onDownloadProgress(downloadInfo, progress, max);
        if (downloadInfo != null && String.valueOf(assetIndex).equals(downloadInfo.getId())) {
            if (actionPanel != null) {

                actionPanel.showProgress(progress);
            }
        }
    }

    @Override
    protected void onDownloadCompleted(DownloadInfo downloadInfo) {
        super.onDownloadCompleted(downloadInfo);
        if (downloadInfo != null && String.valueOf(assetIndex).equals(downloadInfo.getId())) {
            // A completed download for this asset moves the panel to installing.
            updateAction(assetInfo, downloadInfo);
        }
    }

    @Override
    protected void onDownloadCanceled(DownloadInfo downloadInfo) {
        super.onDownloadCanceled(downloadInfo);
        if (downloadInfo != null && String.valueOf(assetIndex).equals(downloadInfo.getId())) {
            if (actionPanel != null) {

                actionPanel.showDownload();
            }
        }
    }

    @Override
    protected void onDownloadFailed(DownloadInfo downloadInfo, DownloadError error) {
        super.onDownloadFailed(downloadInfo, error);
        if (downloadInfo != null && error != null) {
            try {
                // An id that cannot be parsed as a number is silently ignored; a match is shown on
                // the UI thread through a runnable.
                if (Integer.parseInt(downloadInfo.getId()) == assetIndex)
                    runOnUiThread(AssetDetailDownloadErrorRunnable.create(this, error));
            } catch (Exception ignored) {
            }
        }
    }

    final void showDownloadError(DownloadError error) {
        resetActionPanel();
        // Code 32 shows the fail_enospc message, codes 33 to 36 and 64 show the connection error,
        // and any other code only resets the panel.
        switch (error.code) {
            case 32:
                showSnackbar(detailLayout, R.string.fail_enospc);
                break;
            case 33:
            case 34:
            case 35:
            case 36:
            case 64:
                showSnackbar(detailLayout, R.string.download_failed_connection_error);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onInstallStarted(int storeIndex) {
        if (assetIndex == storeIndex) {
            if (actionPanel != null) {

                actionPanel.showInstalling();
            }
        }
    }

    @Override
    protected void onInstallFinished(int storeIndex) {
        super.onInstallFinished(storeIndex);
        if (assetIndex == storeIndex) {
            if (actionPanel != null) {

                actionPanel.showInstalled();
                // When multi-select is off, the screen closes once this asset is installed.
                if (!multiSelect)
                    finish();
            }
        }
    }

    @Override
    protected void onInstallProgress(int storeIndex, int progress, int total) {
        super.onInstallProgress(storeIndex, progress, total);
        if (assetIndex == storeIndex) {
            if (actionPanel != null) {

                actionPanel.showInstalling();
            }
        }
    }

    @Override
    protected void onInstallFailed(int storeIndex, String message) {
        super.onInstallFailed(storeIndex, message);

        if (storeIndex == assetIndex) {

            // Shown on the UI thread; the snackbar appears and the panel returns to its download
            // state.
            runOnUiThread(AssetDetailInstallFailedRunnable.create(this));
        }
    }

    final void showInstallFailed() {
        showSnackbar(detailLayout, R.string.asset_install_failed);
        resetActionPanel();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // The icon follows playWhenReady: the pause icon while playing or about to play, and the
        // play icon otherwise.
        playPauseButton.setBackgroundResource(playWhenReady ? R.drawable.btn_detail_pause : R.drawable.btn_detail_play);

        if (progressBar != null && videoPlayer != null && videoPlayer.getPlayer() != null) {

            switch (playbackState) {

                case ExoPlayer.STATE_BUFFERING:

                    mainImage.setVisibility(View.VISIBLE);
                    // The spinner appears only when starting from the beginning; resuming from a
                    // saved position keeps the thumbnail without a spinner.
                    progressBar.setVisibility(lastPosition <= 0 ? View.VISIBLE : View.GONE);
                    break;

                case ExoPlayer.STATE_READY:

                    if (playWhenReady) {
                        // The screen is kept awake only while the video is actually playing.
                        acquireWakeLock();
                    } else {
                        releaseWakeLock();
                    }

                    if (playWhenReady) {

                        // On the first ready state the thumbnail fades out over 500 ms to reveal
                        // the video.
                        if (mainImage.isShown()) {

                            mainImage.clearAnimation();
                            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
                            animation.setDuration(500);

                            mainImage.setAnimation(animation);
                            mainImage.setVisibility(View.GONE);
                        }
                    } else {

                        playPauseButton.setVisibility(View.VISIBLE);
                    }

                    progressBar.setVisibility(View.GONE);
                    // Schedules the auto-hide; the handler hides the button only if playback is
                    // still running by then.
                    sendDelayedMessage(1, 1000);

                    break;
            }
        }

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

        Log.e("AssetDetailActivity", "playback Error : Uri = " + (assetInfo != null ? assetInfo.getAssetVideoURL() : "asset is null"), error);

        if (mainImage != null) {
            mainImage.setVisibility(View.VISIBLE);
        }
        if (playPauseButton != null) {
            playPauseButton.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // The failed player is released; a retry or a tap on play builds a new one.
        videoPlayer.release();

        // The count is compared before the increment, so errors one to five retry and the sixth
        // reports the error and shows a dialog if the screen is in front.
        if (5 > playbackErrorCount++) {
            retryPlayback();
        } else {

            getTrackingEvent().trackException("playback Error : Uri = " + (assetInfo != null ? assetInfo.getAssetVideoURL() : "asset is null"), error);

            if (isActivityResumed())
                new ConfirmDialog.AssetDialogBuilder(this, getSupportFragmentManager())
                        .setMessage(R.string.error_video_playback)
                        .setTitle(R.string.error_title)
                        .setPositiveButton(android.R.string.ok, AssetDetailDialogCloser.get())
                        .show();
        }
    }

    /**
     * Static helper that the dialog's button listener can use to close the dialog without holding
     * the activity.
     */
    static void dismissDialog(ConfirmDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    protected void onConnectivityChanged() {
        super.onConnectivityChanged();
        // Waits two seconds before checking, so a network that briefly drops and returns does not
        // show a snackbar.
        new Handler().postDelayed(AssetDetailConnectivityRunnable.create(this), 2000);
    }

    final void checkConnectivity() {
        if (!LocaleUtils.isNetworkConnected(this)) {
            showSnackbar(findViewById(R.id.layout_detail), R.string.theme_download_server_connection_error);
        }
    }

    private void retryPlayback() {

        // Retries only while the screen is in front and an asset with a player exists; otherwise
        // the error stays visible until the next tap on play.
        if (assetInfo == null || videoPlayer == null || !isActivityResumed()) {
            return;
        }

        new Handler().postDelayed(AssetDetailRetryRunnable.create(this), 1500);
    }

    final void reloadVideo() {
        // The conditions are checked again because the screen may have paused during the 1.5
        // second delay; the rebuilt video always starts playing from the last saved position.
        if (assetInfo != null && videoPlayer != null && isActivityResumed()) {
            videoPlayer.setSurfaceView(videoSurface);
            videoPlayer.setVideo(Uri.parse(assetInfo.getAssetVideoURL()), true, true);
            if (videoPlayer.getPlayer() != null) {
                videoPlayer.getPlayer().seekTo(lastPosition);
            }
        }
    }
}
