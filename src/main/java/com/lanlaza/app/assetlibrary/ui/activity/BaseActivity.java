/*
 * Common base for the app's activities: it owns one audio player per activity, ties playback to
 * the screen wake lock, puts a mobile-data confirmation in front of asset downloads, and turns
 * version-update push notifications into a dialog. The player is made in onCreate with this
 * activity as its listener, its state goes into and out of the saved bundle, and in onDestroy it
 * is unhooked and released, so getAudioPlayer returns a working player only between those two.
 * Snackbar and toast messages all go through showSnackbarMessage, which falls back to a toast when
 * no view is given. Menu, detail and tab-selection methods are small entry points that subclasses
 * override or call.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.asset.DownloadInfo;
import com.lanlaza.app.assetlibrary.model.NotificationMessage;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.player.AudioPlayerWrapper;
import com.lanlaza.app.assetlibrary.preference.AssetPreferences;
import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;

/**
 *각 activitiy의 부모가 되는 공통 부분.<br />
 * 추가 적으로 push notification과 audio player를 연결하는 과정이 있다.
 */
public class BaseActivity extends AssetControlActivity implements AudioPlayerWrapper.PlaybackListener {
    private static final String TAG = "BaseActivity";
    /**
     * Created in onCreate and released in onDestroy; this activity listens to it throughout, so
     * onReady and onError below follow its playback.
     */
    private AudioPlayerWrapper audioPlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "VERSION NAME - " + LocaleUtils.getVersionName(this));
        Log.i(TAG, "VERSION CODE - " + LocaleUtils.getVersionCode(this));
        audioPlayer = new AudioPlayerWrapper(this);
        audioPlayer.addListener(this);
        if (savedInstanceState != null) {
            // Player state written by onSaveInstanceState is put back when the activity is
            // recreated.
            audioPlayer.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null) {
            audioPlayer.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (audioPlayer != null)
            audioPlayer.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Empty hooks; subclasses override the ones they need.
     */
    protected void onStoreRefresh() {
    }

    protected void onAssetsChanged() {
    }

    /**
     * asset item선택시, toast를 아니면 다른 observable처리가 가능하다.
     * @param asset selected asset info
     */
    public void onAssetSelected(StoreAssetInfo asset) {
    }

    public void showAssetDetail(StoreAssetInfo asset) {
        startActivity(AssetDetailActivity.createIntent(this, asset));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioPlayer.removeListener(this);
        audioPlayer.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts like the back key, about and manage-assets go to hooks that do nothing here, and
        // any other id is left to the superclass, whose answer is returned; the ids handled here
        // return true.
        int itemIds = item.getItemId();
        boolean value = true;
        if (itemIds == android.R.id.home) {
            navigateUp();
        } else if (itemIds == AppResources.ViewIds.action_about) {
            openAbout();
        } else if (itemIds == AppResources.ViewIds.action_manage_assets) {
            openManageAssets();
        } else {
            value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    protected void navigateUp() {
        onBackPressed();
    }

    protected void openAbout() {
    }

    protected void openManageAssets() {
    }

    @Override
    public void downloadAsset(final DownloadInfo info) {
        // The prompt appears only when isMobileNetworkConnected is true and the stored
        // isUseMobileNetwork preference is false; otherwise the download goes straight to the
        // superclass.
        if (LocaleUtils.isMobileNetworkConnected(this) && !AssetPreferences.isUseMobileNetwork(this)) {
            new ConfirmDialog.AssetDialogBuilder(this, getSupportFragmentManager())
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(AppResources.StringIds.use_mobile_network_download)
                    .setNegativeButton(DialogDismissCallback.getInstance())
                    .setPositiveButton(AppResources.StringIds.download, new ConfirmDialog.AssetDialogClickListener() {
                        @Override
                        public void onDialogAction(ConfirmDialog dialog) {
                            // Goes through superDownloadAsset, so confirming starts the download
                            // without passing the check above again and never reopens this dialog.
                            superDownloadAsset(info);
                            dialog.dismiss();
                        }
                    }).setCheckBox(AppResources.StringIds.dont_ask_me, true, new ConfirmDialog.AssetDialogCheckListener() {
                @Override
                public void onDontAskChanged(ConfirmDialog dialog, boolean checked) {
                    AssetPreferences.setUseMobileNetwork(BaseActivity.this, checked);
                }
            }).show();
        } else {
            super.downloadAsset(info);
        }
    }

    /**
     * Gives the anonymous listener a route to the superclass version of downloadAsset that
     * bypasses this class's override.
     */
    private void superDownloadAsset(DownloadInfo info) {
        super.downloadAsset(info);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public AudioPlayerWrapper getAudioPlayer() {
        return audioPlayer;
    }

    @Override
    public void onReady(Uri audioSource, boolean isReady) {
        // The wake lock is held while a source is ready to play and dropped as soon as it is not;
        // onError drops it too.
        if (isReady) {
            acquireWakeLock();
        } else {
            releaseWakeLock();
        }
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
    }

    @Override
    public void onProgress(long position, long duration) {
    }

    @Override
    public void onError(Exception e) {
        // Playback stops and the wake lock is dropped before the error is shown, so a failed
        // source does not keep the screen on.
        releaseWakeLock();
        audioPlayer.pause();
        // Passing null as the view makes showSnackbarMessage show a toast instead.
        showSnackbar(null, AppResources.StringIds.theme_download_server_connection_error);

        // show connection error
    }

    @Override
    protected void onPushNotification(final NotificationMessage message) {
        super.onPushNotification(message);
        // Notifications that arrive while the activity is not in front are ignored here;
        // isActivityResumed is true only between onResume and onPause.
        if (!isActivityResumed()) {
            return;
        }
        if (message.isVersionUpdateMessage()) {
            NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The matching system notification is removed by its id, since the dialog below takes
            // its place.
            service.cancel(message.id);
            new ConfirmDialog.AssetDialogBuilder(this, getSupportFragmentManager())
                    .setTitle(AppResources.StringIds.version_update_available)
                    .setMessage(getString(AppResources.StringIds.version_update_description, message.getUpdateVersion()))
                    .setNegativeButton(android.R.string.cancel, UpdateDismissCallback.getInstance())
                    .setPositiveButton(android.R.string.ok, new ConfirmDialog.AssetDialogClickListener() {
                        @Override
                        public void onDialogAction(ConfirmDialog dialog) {
                            // The link is opened with ACTION_VIEW; if starting the activity
                            // throws, for example when nothing can handle the URL, the error is
                            // logged and a generic error message is shown. Without a uri only the
                            // error message appears, and the dialog is dismissed either way.
                            if (message.uri != null) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(message.getUpdateVersionUrl()));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Log.e(TAG, "onReceivedPushNotification: ", e);
                                    LocaleUtils.showErrorMessage(BaseActivity.this, null);
                                }
                            } else {
                                LocaleUtils.showErrorMessage(BaseActivity.this, null);
                            }
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (message.isCustomMessage())  {
        }
    }

    public void showSnackbar(View layout, int messageId) {
        // Shows the message for 5000 ms with no action; a null layout turns it into a long toast.
        showSnackbarMessage(layout, getString(messageId), 5000, null, null);
    }

    public void showSnackbarWithAction(View layout, int messageId, int duration, int buttonText, View.OnClickListener listener) {
        showSnackbarMessage(layout, getString(messageId), duration, getString(buttonText), listener);
    }

    /**
     * Without a view the message becomes a toast and any action is dropped; with a view a Snackbar
     * is made on it, and the action button is added only when both its title and listener are
     * non-null.
     */
    public void showSnackbarMessage(View v, String message, int duration, String actionTitle, View.OnClickListener listener) {
        if (v == null) {
            // A toast takes only its own short or long length, so a duration in milliseconds shows long.
            Toast.makeText(this, message, duration > Toast.LENGTH_LONG ? Toast.LENGTH_LONG : duration).show();
        } else {
            Snackbar snackbar = Snackbar.make(v, message, duration);
            if (actionTitle != null && listener != null) {
                snackbar.setAction(actionTitle, listener);
            }

            // Stretch the snackbar along the bottom edge of a CoordinatorLayout
            ViewGroup.LayoutParams rawParams = snackbar.getView().getLayoutParams();
            if (rawParams instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) rawParams;
                params.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            snackbar.show();
        }


    }

    /**
     * Reports the recommend tab the user picks (the New or Hot label, and the category of the
     * set's first asset) as a tracking event.
     */
    public RecommendTabHandler getRecommendTabHandler() {
        // Each call returns a new handler; getTrackingEvent is looked up each time a tab is
        // selected, not when the handler is made.
        return (recommendType, categoryName) -> getTrackingEvent().trackEvent(recommendType, categoryName);
    }

    /**
     * Receives the picked tab's type and category name.
     */
    public interface RecommendTabHandler {
        void onTabSelected(String recommendType, String categoryName);
    }
}
