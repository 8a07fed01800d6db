/*
 * Drives the installed-asset management screen under Robolectric, using the rule's store server,
 * vendor asset service and store service. Each test puts entries into the vendor's installed map
 * with install and opens the screen with open, which returns once the installed-list loading view
 * has hidden. It then selects rows, asks for a delete and answers the ConfirmDialog through press.
 * Results are read from the adapter, the visible views, the server's recorded asset actions, the
 * vendor's installed map and the broadcasts the application sent.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import static com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.waitFor;
import static com.lanlaza.app.assetlibrary.ui.activity.ScreenTestSupport.dialog;
import static com.lanlaza.app.assetlibrary.ui.activity.ScreenTestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.asset.DownloadInfo;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.network.assetstore.AssetStoreSession;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.general.task.ResultTask;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ManageAssetActivityTest {
    /**
     * JUnit builds a new rule for each test, so each test gets its own server, vendor binding and
     * store service.
     */
    @Rule
    public final ScreenTestSupport store = new ScreenTestSupport();

    /**
     * Puts one installed entry into the vendor's map, keyed by its index. The thumbnail URL points
     * at the rule's server so the row's image can load from it. expireTime is passed through as
     * given, 0 in most tests.
     */
    private void install(int index, long expireTime) throws Exception {
        store.vendor.installed.put(index, new JSONObject().put("index", index).put("assetName", "asset " + index)
                .put("categoryName", "Template").put("thumbUrl", store.server.getUrl() + "/files/" + index + "/thumb")
                .put("installedTime", 1700000000).put("expireTime", expireTime).put("assetVersion", 1));
    }

    /** Opened as the main screen's menu opens it. */
    private static ActivityController<ManageAssetActivity> open() throws Exception {
        // setup runs the activity through create, start and resume.
        ActivityController<ManageAssetActivity> controller = Robolectric.buildActivity(ManageAssetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManageAssetActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup();
        // Blocks until the loading view is no longer shown, so callers see either the loaded list
        // or the error layout, never the spinner.
        waitFor(() -> !controller.get().findViewById(R.id.loading_fragment_installed).isShown());
        return controller;
    }

    /** The row of the position, the list laid out. */
    private static View row(ManageAssetActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_manage_asset);
        // Measuring and laying out the list at 480 by 800 makes it bind its visible rows. Without
        // that, findViewHolderForAdapterPosition has no holder for the position and returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapRow(ManageAssetActivity activity, int position) {
        // The click goes to the row's inner layout, not to the item view itself.
        row(activity, position).findViewById(R.id.layout_item_manage_asset_list).performClick();
    }

    /** The list with asset 101 installed, its row selected and the delete asked for. */
    private ManageAssetActivity askToDeleteAsset101() throws Exception {
        // A single asset with an expire time of 0, so the selected row is position 0.
        install(101, 0);
        ManageAssetActivity activity = open().get();
        tapRow(activity, 0);
        activity.findViewById(R.id.btn_manage_asset_delete).performClick();
        return activity;
    }

    @Test
    public void selectedAssetsAreUninstalledAndReportedAfterTheConfirm() throws Exception {
        install(101, 0);
        install(201, 1800000000);
        ManageAssetActivity activity = open().get();
        View delete = activity.findViewById(R.id.btn_manage_asset_delete);
        // Both entries are loaded, and with nothing selected the delete button is gone.
        assertEquals(2, activity.adapter.getItems().size());
        assertEquals(View.GONE, delete.getVisibility());

        tapRow(activity, 0);
        assertEquals(View.VISIBLE, delete.getVisibility());
        ((View) activity.findViewById(R.id.view_manage_asset_select_all).getParent()).performClick();
        assertEquals(2, activity.adapter.getSelectedItems().size());
        delete.performClick();
        press(activity, R.id.btn_dialog_positive);

        // The uninstall finishes asynchronously, so the test polls until both actions have reached
        // the server. Only membership is checked, not order.
        waitFor(() -> store.server.assetActions.size() == 2);
        // The two recorded strings differ in their last field between the asset with expire time 0
        // and the one with a later expire time.
        assertTrue(store.server.assetActions.contains("2:101:2"));
        assertTrue(store.server.assetActions.contains("2:201:1"));
        // Once every asset is removed, the screen shows the error layout with the no_available
        // message instead of an empty list.
        waitFor(() -> activity.findViewById(R.id.layout_manage_error).isShown());
        assertTrue(store.vendor.installed.isEmpty());
        assertEquals(activity.getString(R.string.no_available),
                ((TextView) activity.findViewById(R.id.tv_network_error_message)).getText().toString());
        // The delete also sends the installed-list update action, the same one
        // RecommendFragmentTest broadcasts to make its rows reload.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.lanlaza.app.update.asset.list".equals(intent.getAction())));
    }

    @Test
    public void anInstallThatFinishesReloadsTheList() throws Exception {
        ManageAssetActivity activity = open().get();
        // Fetches asset 104's info from the server. The task completes asynchronously, so the test
        // polls for its result.
        ResultTask<StoreAssetInfo> asset = AssetStoreSession.getInstance(activity).getAssetInfo(104, null, true);
        waitFor(() -> asset.getResult() != null);

        // The download is started through the store service rather than through this screen, so
        // the reload has to come from the finished install itself.
        store.service.startDownload(new DownloadInfo(activity, (StoreAssetInfoImp) asset.getResult(), ITrackingEvent.From.LIST));

        // The adapter can still be null here, so it is checked before its size.
        waitFor(() -> activity.adapter != null && activity.adapter.getItems().size() == 1);
        assertEquals(104, activity.adapter.getItems().get(0).index);
        // the row's thumbnail, the small one of the store's URL, loads in place of the placeholder
        ImageView thumbnail = row(activity, 0).findViewById(R.id.iv_item_manage_asset_list);
        // Glide replaces the placeholder with a GlideBitmapDrawable once the image is decoded, so
        // polling on the drawable's type waits for that load.
        waitFor(() -> thumbnail.getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void aDeleteThatCannotReachTheServiceEndsItsLoadingWithTheErrorView() throws Exception {
        ManageAssetActivity activity = askToDeleteAsset101();
        // Disconnects only the connection class nested in BaseAssetActivity, leaving the rule's
        // own bindings alone; the confirmed delete then has no connected service.
        for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            if (connection.getClass().getEnclosingClass() == BaseAssetActivity.class) {
                connection.onServiceDisconnected(null);
            }
        }

        press(activity, R.id.btn_dialog_positive);

        // The error layout must appear, the spinner must be gone and the asset must stay
        // installed.
        waitFor(() -> activity.findViewById(R.id.layout_manage_error).isShown());
        assertFalse(activity.findViewById(R.id.loading_fragment_installed).isShown());
        assertTrue(store.vendor.installed.containsKey(101));
    }

    @Test
    public void aDeclinedDeleteKeepsEverything() throws Exception {
        ManageAssetActivity activity = askToDeleteAsset101();

        press(activity, R.id.btn_dialog_negative);

        // Declining removes the dialog and clears showingPopup. It also sends nothing to the
        // server and leaves the vendor's entry in place.
        assertNull(dialog(activity));
        assertFalse(activity.showingPopup);
        assertTrue(store.vendor.installed.containsKey(101));
        assertTrue(store.server.assetActions.isEmpty());
    }

    @Test
    public void theSelectionAndAnOpenDialogSurviveRecreation() throws Exception {
        install(101, 0);
        install(102, 0);
        ActivityController<ManageAssetActivity> controller = open();
        tapRow(controller.get(), 1);
        controller.get().findViewById(R.id.btn_manage_asset_delete).performClick();

        // recreate destroys the activity and rebuilds it from saved state. The test then waits for
        // the new instance's adapter.
        controller.recreate();
        waitFor(() -> controller.get().adapter != null);

        // Only position 1, asset 102, was selected, so the restored selection must hold exactly
        // that asset, and the ConfirmDialog fragment must come back too.
        assertEquals(1, controller.get().adapter.getSelectedItems().size());
        assertEquals(102, controller.get().adapter.getSelectedItems().get(0).index);
        assertNotNull(dialog(controller.get()));
    }

    @Test
    public void anEmptyInstalledListShowsNoAvailableAndARecreationBeforeItLoadedKeepsWorking() throws Exception {
        // Built with a plain intent and nothing installed, then recreated at once, before the
        // first load can finish.
        ActivityController<ManageAssetActivity> controller = Robolectric.buildActivity(ManageAssetActivity.class).setup();
        controller.recreate();
        waitFor(() -> controller.get().findViewById(R.id.layout_manage_error).isShown());

        // With no items, the delete button stays hidden.
        assertEquals(View.GONE, controller.get().findViewById(R.id.btn_manage_asset_delete).getVisibility());
    }
}
