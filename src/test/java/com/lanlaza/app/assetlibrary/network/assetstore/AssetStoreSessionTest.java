/*
 * Robolectric tests that drive AssetStoreSession against a StoreServer stub started afresh for
 * each test. Each setup first drops the process-wide singletons, so every test begins with a new
 * session. The helpers await, result and failure pump the main looper until a task completes or
 * fails, then check which event it signalled. Some tests stop the server partway through to check
 * cached answers and connection errors.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.NoConnectionError;
import com.lanlaza.app.assetlibrary.model.AssetActionInformation;
import com.lanlaza.app.assetlibrary.model.StoreInfo;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.stub.store.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssetStoreSessionTest {
    private Context context;
    private StoreServer server;
    private AssetStoreSession session;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        newProcess();
        server = StoreServer.start(context);
        session = AssetStoreSession.getInstance(context);
    }

    @After
    public void stopServer() {
        // Tests that already stopped the server mid-test have it stopped a second time here.
        server.stop();
    }

    /** Drops the process-wide singletons, as a new process starts without them. */
    private void newProcess() throws Exception {
        com.lanlaza.app.assetlibrary.service.StoreServiceTestHelper.newProcess();
    }

    /**
     * The assertion makes a task that failed or timed out stop the test here, instead of returning
     * whatever getResult holds.
     */
    private static <T> T result(ResultTask<T> task) throws InterruptedException {
        await(task);
        assertTrue("no result", task.didSignalEvent(Task.Event.RESULT_AVAILABLE));
        return task.getResult();
    }

    /**
     * The listener is attached only after the task has finished. The single-error assertion
     * therefore expects onFailure to report a failure that happened before it was registered.
     */
    private static Task.TaskError failure(Task task) throws InterruptedException {
        List<Task.TaskError> errors = new ArrayList<>();
        await(task).onFailure((t, event, error) -> errors.add(error));
        assertEquals(1, errors.size());
        return errors.get(0);
    }

    private static Task await(Task task) throws InterruptedException {
        // The loop runs at most 1000 rounds of idling the main looper and sleeping 10 ms, about
        // ten seconds in all. It stops early on COMPLETE or FAIL and returns the task either way,
        // so a timeout shows up in the caller's assertions.
        for (int i = 0; i < 1000 && !task.didSignalEvent(Task.Event.COMPLETE) && !task.didSignalEvent(Task.Event.FAIL); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return task;
    }

    private static List<Integer> indexes(List<StoreAssetInfo> assets) {
        List<Integer> indexes = new ArrayList<>();
        for (StoreAssetInfo asset : assets) {
            indexes.add(asset.getAssetIndex());
        }
        return indexes;
    }

    @Test
    public void aSessionListsTheCategoriesWithTheirSubcategories() throws Exception {
        // The session is begun and completed before the category list is asked for.
        assertTrue(await(session.beginSession()).didSignalEvent(Task.Event.COMPLETE));
        List<StoreCategoryInfo> categories = result(session.getCategoryList(null, true));
        assertEquals(3, categories.size());
        assertEquals("Audio", categories.get(1).getResourceKey());
        assertEquals("Music", categories.get(1).getCategoryName().get("en"));
        assertEquals(22, categories.get(1).getSubCategories().get(1).getSubcategoryIdx());
    }

    @Test
    public void theStoreInfoIsFetchedWithoutASessionAndKept() throws Exception {
        StoreInfo info = result(session.getStoreInfo());
        assertTrue(info.isShowingRecommendPage() && info.isShowingSubCategory() && !info.hasUpdate());
        assertTrue(info.hasNewTerms(context));
        assertSame(session.getStoreInfo(), session.getStoreInfo());
    }

    @Test
    public void assetsComePageByPageUntilAnEmptyPage() throws Exception {
        // The first call starts at cursor 0 with a page of 2 in category 1, giving 101 and 102 out
        // of a total of 6. The next page is requested with the update time of the last asset seen,
        // which gives 103 and 104.
        StoreAssetListEntry first = result(session.getAssetsInCategory(0, 2, null, true, 1, null));
        assertEquals(List.of(101, 102), indexes(first.getAssetList()));
        assertEquals(6, first.getTotalCount());
        long cursor = first.getAssetList().get(1).getUpdateTime();
        assertEquals(List.of(103, 104), indexes(result(session.getAssetsInCategory(cursor, 2, null, true, 1, null)).getAssetList()));
        // Subcategory 12 holds 104, 105 and 106. Using the update time of 106 as the cursor gives
        // an empty page, which marks the end of the list.
        StoreAssetListEntry subcategory = result(session.getAssetsInCategory(0, 10, null, true, 1, 12));
        assertEquals(List.of(104, 105, 106), indexes(subcategory.getAssetList()));
        long last = subcategory.getAssetList().get(2).getUpdateTime();
        assertTrue(result(session.getAssetsInCategory(last, 10, null, true, 1, 12)).getAssetList().isEmpty());
    }

    @Test
    public void aFeaturedListComesByItsIndex() throws Exception {
        StoreFeaturedAssetInfo featured = result(session.getFeaturedAssets(0L, 100, 1, 0, null, true));
        assertEquals(1, featured.getFeaturedIndex());
        assertEquals(List.of(201, 301, 101, 104), indexes(featured.getFeaturedAssetList()));
        assertTrue(featured.getFeaturedAssetList().get(0).isHot());
    }

    @Test
    public void theRecommendGroupsCome() throws Exception {
        List<StoreRecommendInfo> groups = result(session.getStoreRecommendList(null, true)).getStoreRecommendList();
        assertEquals("popular", groups.get(0).getRecommendAliasName());
        assertEquals(List.of(201, 301, 101), indexes(groups.get(1).getAssetList()));
    }

    @Test
    public void oneAssetComesByItsIndex() throws Exception {
        StoreAssetInfo asset = result(session.getAssetInfo(202, null, true));
        assertEquals("빗소리 현악", asset.getAssetNameMap().get("ko"));
        assertEquals("Calm", asset.getSubCategoryAliasName());
        assertTrue(asset.getAssetVideoURL().startsWith(server.getUrl()));
    }

    @Test
    public void assetActionsAndThePushTokenReachTheServer() throws Exception {
        // The server records each action as "code:index:value". A download of 201 with 0 is
        // recorded as "1:201:0", and a removal of 201 with 2 as "2:201:2".
        AssetActionInformation download = result(session.sendDownloadAsset(201, 0));
        assertTrue(download.getResult());
        result(session.sendRemovedAsset(201, 2));
        result(session.registerGcmID("push-token"));
        assertEquals(List.of("1:201:0", "2:201:2"), server.assetActions);
        assertEquals(List.of("push-token"), server.pushTokens);

        // with the store gone, another action is not answered with one of these
        server.stop();
        assertTrue(failure(session.sendDownloadAsset(202, 0)).getException() instanceof NoConnectionError);
    }

    @Test
    public void anExpiredTokenAuthorizesAgainAndRetries() throws Exception {
        // The session is authorized first, and then its token is expired on the server. The
        // category list is asked for with false, and three categories still arrive, so the session
        // is expected to authorize again and retry the request.
        await(session.beginSession());
        server.expireTokens();
        assertEquals(3, result(session.getCategoryList(null, false)).size());
    }

    @Test
    public void aFailedRequestAnswersFromTheCacheElseFailsWithNoConnection() throws Exception {
        // Both answers are fetched while the server is up so the cache holds them. The recommend
        // list is never fetched, so once the server is stopped it has no cached answer and must
        // fail with NoConnectionError and the localized message.
        result(session.getStoreInfo());
        result(session.getCategoryList(null, true));
        server.stop();
        assertEquals(3, result(session.getCategoryList(null, true)).size());
        Task.TaskError error = failure(session.getStoreRecommendList(null, true));
        assertTrue(error.getException() instanceof NoConnectionError);
        assertEquals("The store is not available right now. Please try again later.", error.getLocalizedMessage(context));
        // the store info has no time limit: a new process gets it from the cache
        newProcess();
        assertTrue(result(AssetStoreSession.getInstance(context).getStoreInfo()).isShowingRecommendPage());
    }

    @Test
    public void aServerErrorShowsTheServerMessage() throws Exception {
        // Index 999 does not exist on the stub server. The message the server sends back is
        // expected as the error's localized text.
        Task.TaskError error = failure(session.getAssetInfo(999, null, true));
        assertEquals("Asset 999 is not in the store", error.getLocalizedMessage(context));
    }
}
