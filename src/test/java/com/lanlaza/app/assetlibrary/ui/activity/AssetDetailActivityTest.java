/*
 * Robolectric tests that drive AssetDetailActivity against the store stub held by the
 * ScreenTestSupport rule. Each test opens the screen by asset index or with a ready asset object,
 * then checks the title, lists, action label, downloads, updates, cancel, error views and the
 * video preview. The open helper blocks until either assetInfo is loaded or the error layout is
 * visible, so a test that uses it starts from a settled screen. Installs are checked through
 * store.vendor.installed, a map keyed by asset index. Tests that must skip the mobile-network
 * question set AssetPreferences.setUseMobileNetwork before the screen opens.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.waitFor;
import static com.lanlaza.app.assetlibrary.ui.activity.ScreenTestSupport.dialog;
import static com.lanlaza.app.assetlibrary.ui.activity.ScreenTestSupport.press;
import static com.lanlaza.app.assetlibrary.ui.activity.ScreenTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.asset.DownloadInfo;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;
import com.lanlaza.app.assetlibrary.preference.AssetPreferences;
import com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AssetDetailActivityTest {
    /**
     * Application context from Robolectric, used to build intents, look up expected strings and
     * reach system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh rule with its own
     * server, vendor and service fields.
     */
    @Rule
    public final ScreenTestSupport store = new ScreenTestSupport();

    /**
     * Builds and sets up the activity for one asset index with MultiSelect off. It waits for
     * either condition because an index the store lacks, such as 999, never sets assetInfo and
     * only shows the error layout.
     */
    private ActivityController<AssetDetailActivity> open(int index) throws Exception {
        ActivityController<AssetDetailActivity> controller = Robolectric.buildActivity(AssetDetailActivity.class,
                AssetDetailActivity.createIntentWithUrl(app, index, null)
                        .putExtra("AssetStore.intent.extra.MultiSelect", false)).setup();
        waitFor(() -> controller.get().assetInfo != null
                || controller.get().findViewById(R.id.layout_detail_error).getVisibility() == View.VISIBLE);
        return controller;
    }

    /**
     * Casts the view to TextView, so the id must belong to a TextView or the call throws
     * ClassCastException.
     */
    private static String text(AssetDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anAssetOpenedByIndexShowsAndInstallsAfterTheMobileNetworkConfirm() throws Exception {
        // For asset 101 the stub gives a title, two information rows, three screenshots and no
        // video, so the video layout is GONE and the label reads download.
        AssetDetailActivity activity = open(101).get();

        assertEquals("Sunrise intro", activity.getSupportActionBar().getTitle());
        assertFalse(text(activity, R.id.tv_detail_description).isEmpty());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_detail_information)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_detail_images)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_detail_video).getVisibility());
        assertEquals(app.getString(R.string.download), text(activity, R.id.tv_detail_action));

        // Robolectric's network is a mobile one, so the download asks first.
        activity.findViewById(R.id.layout_detail_action).performClick();
        // Confirms the mobile-network dialog; without this press the download never starts.
        press(activity, R.id.btn_dialog_positive);

        // The screen finishes once the install completes, but its action label is still readable
        // and must already read installed.
        waitFor(activity::isFinishing);
        assertEquals(app.getString(R.string.installed), text(activity, R.id.tv_detail_action));
        assertTrue(store.vendor.installed.containsKey(101));
    }

    /**
     * The land qualifier switches resources to landscape, where the screenshot list uses a
     * horizontal LinearLayoutManager.
     */
    @Test
    @Config(qualifiers = "land")
    public void aSecondAssetOpenedOnTopReplacesTheFirstAndScreenshotsRunAcrossInLandscape() throws Exception {
        ActivityController<AssetDetailActivity> controller = open(101);
        RecyclerView images = controller.get().findViewById(R.id.rv_detail_images);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) images.getLayoutManager()).getOrientation());

        // newIntent delivers asset 302 to the same activity instance; the title changing to
        // Typewriter shows that the instance reloaded itself rather than a new screen opening.
        controller.newIntent(AssetDetailActivity.createIntentWithUrl(app, 302, null));

        waitFor(() -> "Typewriter".equals(controller.get().getSupportActionBar().getTitle()));
    }

    @Test
    public void openedWithNeitherAnAssetNorAnIndexTheScreenCloses() throws Exception {
        // A bare intent with no asset object and no index leaves the screen nothing to load, so it
        // finishes during setup.
        AssetDetailActivity activity = Robolectric.buildActivity(AssetDetailActivity.class,
                new Intent(app, AssetDetailActivity.class)).setup().get();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUpdateUninstallsTheOldVersionThenDownloadsTheNewOne() throws Exception {
        // Pre-installs asset 102 at assetVersion 0. The store copy is newer, as the later
        // assertion of 1 shows, so the action label reads update.
        store.vendor.installed.put(102, new JSONObject().put("index", 102).put("assetName", "City intro")
                .put("categoryName", "Template").put("thumbUrl", "x").put("assetVersion", 0));
        // With mobile use allowed, the click below goes straight to the uninstall and download
        // with no dialog.
        AssetPreferences.setUseMobileNetwork(app, true);
        AssetDetailActivity activity = open(102).get();
        assertEquals(app.getString(R.string.update), text(activity, R.id.tv_detail_action));

        activity.findViewById(R.id.layout_detail_action).performClick();

        waitFor(activity::isFinishing);
        // The installed entry is replaced by the store's version 1, so the old version is gone and
        // the new one is in place.
        assertEquals(1, store.vendor.installed.get(102).getInt("assetVersion"));
    }

    @Test
    public void anAssetOpenedAsAnObjectDownloadsUntilCancelled() throws Exception {
        AssetPreferences.setUseMobileNetwork(app, true);
        // The asset's file path points at the silent server, where the test expects the download
        // to stay in progress until it is cancelled.
        try (StoreServiceTestHelper.SilentServer silent = new StoreServiceTestHelper.SilentServer()) {
            // Gson maps the snake_case JSON into AssetInfo, and StoreAssetInfoImp wraps it as the
            // asset object passed straight to the screen without an index lookup.
            StoreAssetInfoImp asset = new StoreAssetInfoImp(new Gson().fromJson("{\"idx\":150,\"asset_id\":\"template.150\","
                    + "\"title\":\"Slow intro\",\"description\":\"slow\",\"asset_filepath\":\"" + silent.url("/a.zip") + "\"}", AssetInfo.class));
            AssetDetailActivity activity = Robolectric.buildActivity(AssetDetailActivity.class,
                    AssetDetailActivity.createIntent(app, asset)).setup().get();
            // The action layout gets its click listener only after the asset has been processed,
            // so clicking earlier would do nothing.
            waitFor(() -> activity.findViewById(R.id.layout_detail_action).hasOnClickListeners());

            activity.findViewById(R.id.layout_detail_action).performClick();
            waitFor(() -> activity.findViewById(R.id.layout_detail_progress).isShown());
            activity.findViewById(R.id.btn_detail_cancel).performClick();
            // The service keys downloads by destination path, so a DownloadInfo for the same asset
            // is built only to compute that path.
            assertFalse(store.service.isDownloading(new DownloadInfo(app, asset, ITrackingEvent.From.DETAIL).getDestinationPath()));
            // The server is closed before waiting, so the screen returns to its download label
            // while still inside the try block.
            silent.close();

            waitFor(() -> activity.findViewById(R.id.layout_detail_action).isShown());
            assertEquals(app.getString(R.string.download), text(activity, R.id.tv_detail_action));
        }
    }

    @Test
    public void anAssetTheStoreDoesNotHaveShowsTheErrorView() throws Exception {
        // Index 999 is not in the stub store, so loading ends on the error layout instead of the
        // detail view.
        AssetDetailActivity activity = open(999).get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_detail_error).getVisibility());
    }

    @Test
    public void aDownloadThatCannotReachTheServerShowsTheConnectionError() throws Exception {
        AssetPreferences.setUseMobileNetwork(app, true);
        AssetDetailActivity activity = open(103).get();
        // The server stops only after the detail has loaded, so the screen is complete and only
        // the download request fails.
        store.server.stop();

        activity.findViewById(R.id.layout_detail_action).performClick();

        waitFor(() -> shows(activity, R.string.download_failed_connection_error));
        assertEquals(app.getString(R.string.download), text(activity, R.id.tv_detail_action));
    }

    @Test
    public void aDownloadWithoutFreeSpaceShowsTheNoSpaceError() throws Exception {
        AssetPreferences.setUseMobileNetwork(app, true);
        AssetDetailActivity activity = open(105).get();
        // Robolectric's registerStats takes the path, block count, free blocks and available
        // blocks, so the files directory reports 100 blocks with none free.
        ShadowStatFs.registerStats(app.getFilesDir(), 100, 0, 0);

        activity.findViewById(R.id.layout_detail_action).performClick();

        waitFor(() -> shows(activity, R.string.fail_enospc));
    }

    @Test
    public void thePreviewKeepsItsPausedStateAcrossRecreationAndIsReleasedOnPause() throws Exception {
        ActivityController<AssetDetailActivity> controller = open(201);
        AssetDetailActivity activity = controller.get();
        // Asset 201 has a video preview that starts playing as soon as the screen opens.
        assertTrue(activity.videoPlayer.isPlaying());
        View video = activity.findViewById(R.id.layout_detail_video);
        // The preview height is the width divided by 1.777 and truncated, a 16:9 box; for example,
        // a width of 1280 gives 720.31, stored as 720.
        assertEquals((int) (video.getWidth() / 1.777), video.getLayoutParams().height);

        // play after a pause goes on where it was paused
        activity.videoPlayer.getPlayer().seekTo(3000);
        // Each click toggles play and pause: pause, play, then pause again, ending paused at the
        // seeked position.
        activity.findViewById(R.id.btn_detail_play_pause).performClick();
        assertFalse(activity.videoPlayer.isPlaying());
        activity.findViewById(R.id.btn_detail_play_pause).performClick();
        assertTrue(activity.videoPlayer.isPlaying());
        assertEquals(3000, activity.videoPlayer.getPlayer().getCurrentPosition());
        activity.findViewById(R.id.btn_detail_play_pause).performClick();
        assertFalse(activity.videoPlayer.isPlaying());

        // Recreation destroys the activity and builds a new instance; the new player starts paused
        // because the paused state was kept across recreation.
        controller.recreate();
        AssetDetailActivity recreated = controller.get();
        waitFor(() -> recreated.videoPlayer.getPlayer() != null);
        assertFalse(recreated.videoPlayer.isPlaying());

        // the release gives back the audio focus that playing takes
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The shadow records the last abandoned listener, so abandoning with null first clears it
        // and the later check can only see a listener from the pause.
        audio.abandonAudioFocus(null);
        controller.pause();
        assertNull(recreated.videoPlayer.getPlayer());
        // The videoPlayer object itself is the audio-focus listener, so the pause must abandon
        // focus with that same instance.
        assertSame(recreated.videoPlayer, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void playbackFailuresAreRetriedFiveTimesThenReported() throws Exception {
        // With no active network the preview cannot play. Each of the five passes below advances
        // the main looper by 1.5 seconds, 7.5 seconds in all, without a dialog, and the playback
        // error dialog appears only after the last one.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AssetDetailActivity activity = open(202).get();

        for (int retry = 0; retry < 5; retry++) {
            assertNull(dialog(activity));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        }

        assertTrue(shows(dialog(activity).getView(), app.getString(R.string.error_video_playback)));
    }
}
