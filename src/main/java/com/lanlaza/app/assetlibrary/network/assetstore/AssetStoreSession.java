/*
 * Builds every request body, sends it to the store server through AssetNetworkManager and turns
 * each response into model objects for the caller. Token-bound calls go through call(), which
 * waits on beginSession() and only then asks its Supplier for the body, so the body carries the
 * token just obtained; storeinfo and push registration post directly. The protocol, token, expiry
 * and shared authorization task live on the single instance and are read and written under its
 * monitor. configure should run before the first request, since otherwise the defaults of an empty
 * intent are used, and onSaveInstances and onRestoreInstances carry the token and protocol over
 * process death.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.config.SdkIntentProtocol;
import com.lanlaza.app.assetlibrary.model.AssetActionInformation;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.model.StoreCategoryInfoImp;
import com.lanlaza.app.assetlibrary.model.StoreFeaturedAssetInfoImp;
import com.lanlaza.app.assetlibrary.model.StoreInfo;
import com.lanlaza.app.assetlibrary.network.AssetNetworkManager;
import com.lanlaza.app.assetlibrary.network.CachePolicy;
import com.lanlaza.app.assetlibrary.network.assetstore.json.AssetStoreAPIData;
import com.lanlaza.app.assetlibrary.network.assetstore.response.AssetActionResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.AuthorizeOrRefreshResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.BaseResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.CategoryAssetListResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.CategoryInfoResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.FeaturedAssetInfoResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.RecommendInfoResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.StoreInfoResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.response.data.CategoryInfo;
import com.lanlaza.app.assetlibrary.network.error.TokenError;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;
import com.lanlaza.app.general.task.ResultTask;
import com.lanlaza.app.general.task.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * The app's session with the store server, one per process. It authorizes with the vendor's
 * market and vendor id, keeps the access token and sends it with every later call; a token error
 * (result 202/204) authorizes again once and repeats the call. The server is the api_server_host
 * setting, else product_server. A parameter "language" of null means the device language.
 */
public class AssetStoreSession {
    /** A token that lives less than this many seconds is refused (INTERNAL_EXPIRATION_TOO_SHORT). */
    private static final int MIN_TOKEN_LIFETIME_SECONDS = 60;
    /**
     * Bundle keys written by onSaveInstances and read back by onRestoreInstances; both sides must
     * use the same key for each value.
     */
    private static final String KEY_PROTOCOL = "asset_store_session.protocol";
    private static final String KEY_TOKEN = "asset_store_session.token";
    private static final String KEY_TOKEN_EXPIRY = "asset_store_session.token_expiry";
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static AssetStoreSession instance;

    private final Context context;
    private final AssetNetworkManager network;
    private SdkIntentProtocol protocol;
    /**
     * Null until authorization succeeds, and set back to null by a vendor or market change or by a
     * token error.
     */
    private String accessToken;
    /**
     * Wall-clock time in milliseconds after which hasToken treats the token as gone; it is 0 until
     * a token is stored.
     */
    private long tokenExpiry;
    /**
     * Shared by all callers of beginSession, so concurrent requests wait on one authorization
     * instead of each sending /authorize.
     */
    private Task authTask;
    private ResultTask<StoreInfo> storeInfoTask;

    public static synchronized AssetStoreSession getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the instance holds on to no Activity or Service
            // passed in.
            instance = new AssetStoreSession(context.getApplicationContext());
        }
        return instance;
    }

    private AssetStoreSession(Context context) {
        this.context = context;
        this.network = AssetNetworkManager.getInstance(context);
    }

    /**
     * Set by the app's AssetStoreService.createSession from the vendor's intent protocol. Another
     * vendor or market drops the token. The tracker receives the requests that fail.
     */
    public synchronized AssetStoreSession configure(SdkIntentProtocol config, ITrackingEvent tracker) {
        // A null protocol, or a different vendor or market id, drops the token; a new protocol
        // with the same two ids keeps it. The next beginSession then finds a completed task
        // without a live token and authorizes again.
        if (protocol == null || !TextUtils.equals(protocol.vendorId, config.vendorId) || !TextUtils.equals(protocol.marketId, config.marketId)) {
            accessToken = null;
        }
        protocol = config;
        network.setTrackingEvent(tracker);
        return this;
    }

    /**
     * The protocol given to configure, or the intent protocol's defaults before that.
     */
    private synchronized SdkIntentProtocol getProtocol() {
        if (protocol == null) {
            // The default protocol is stored, so a later configure compares the new ids against
            // these defaults.
            protocol = SdkIntentProtocol.fromIntent(context, new Intent());
        }
        return protocol;
    }

    private synchronized boolean hasToken() {
        // A token whose expiry has passed counts as absent even though accessToken is still set.
        return accessToken != null && System.currentTimeMillis() < tokenExpiry;
    }

    /**
     * Completes once a token is held: at once when one is, else after authorizing. The same task
     * is returned while it runs or holds a live token.
     */
    public synchronized Task beginSession() {
        // && binds tighter than ||, so a new task is made when there is none, when the last one
        // failed, or when it completed but the token has since expired or been dropped. A task
        // still running is returned as it is.
        if (authTask == null || authTask.didSignalEvent(Task.Event.FAIL) || authTask.didSignalEvent(Task.Event.COMPLETE) && !hasToken()) {
            authTask = new Task();
            if (hasToken()) {
                // A token restored by onRestoreInstances, for instance, completes the new task
                // without a network call.
                authTask.signalEvent(Task.Event.COMPLETE);
            } else {
                authorize(authTask);
            }
        }
        return authTask;
    }

    private void authorize(Task task) {
        SdkIntentProtocol config = getProtocol();
        AssetStoreAPIData.AuthorizeRequest request = new AssetStoreAPIData.AuthorizeRequest();
        // The same stored client id fills both app_uuid and client_id.
        request.app_uuid = getClientID();
        request.app_name = context.getString(R.string.app_name);
        request.app_version = LocaleUtils.getVersionName(context);
        request.app_ucode = String.valueOf(LocaleUtils.getVersionCode(context));
        request.client_id = getClientID();
        request.application = context.getPackageName();
        request.market_id = config.marketId;
        request.vendor_id = config.vendorId;
        // The request runs without a token; if it fails, the auth task fails with the same error.
        post("/authorize", request, AuthorizeOrRefreshResponse.class)
                .onResultAvailable((t, event, response) -> onAuthorized(task, response))
                .onFailure((t, event, error) -> task.sendFailure(error));
    }

    private void onAuthorized(Task task, AuthorizeOrRefreshResponse response) {
        if (TextUtils.isEmpty(response.access_token)) {
            task.sendFailure(StoreError.makeStoreErrorByErrorCode(StoreError.INTERNAL_AUTH_BAD_SERVER_RESPONSE));
        } else if (response.expires_in < MIN_TOKEN_LIFETIME_SECONDS) {
            task.sendFailure(StoreError.makeStoreErrorByErrorCode(StoreError.INTERNAL_EXPIRATION_TOO_SHORT));
        } else {
            // Written under the monitor, because hasToken and standard read these fields under it.
            synchronized (this) {
                accessToken = response.access_token;
                // The 1000L keeps the product in long arithmetic; expires_in 3600 gives an expiry
                // 3,600,000 ms from now.
                tokenExpiry = System.currentTimeMillis() + response.expires_in * 1000L;
            }
            // Signalled only after the fields are set, so callers waiting in call() build their
            // body with the new token.
            task.signalEvent(Task.Event.COMPLETE);
        }
    }

    /**
     * Fetched once, before or without a session, and kept: every call returns the same task.
     */
    public synchronized ResultTask<StoreInfo> getStoreInfo() {
        if (storeInfoTask == null) {
            AssetStoreAPIData.StoreInfoRequest request = new AssetStoreAPIData.StoreInfoRequest();
            request.app_uuid = getClientID();
            request.app_name = context.getString(R.string.app_name);
            request.app_version = LocaleUtils.getVersionName(context);
            request.app_ucode = String.valueOf(LocaleUtils.getVersionCode(context));
            request.app_code = LocaleUtils.getVersionCode(context);
            request.market_id = getProtocol().marketId;
            request.application = context.getPackageName();
            request.language = LocaleUtils.getLanguage(context);
            // Sent with post rather than call, so no session or token is needed and a token error
            // is not retried; map wraps the response in a StoreInfo.
            storeInfoTask = map(post("/storeinfo", request, StoreInfoResponse.class), StoreInfo::new);
        }
        return storeInfoTask;
    }

    public ResultTask<List<StoreCategoryInfo>> getCategoryList(String language, boolean useCache) {
        return call("/categories", () -> new AssetStoreAPIData.CategoryInfoRequest(standard(language, useCache)),
                CategoryInfoResponse.class, response -> {
                    List<StoreCategoryInfo> categories = new ArrayList<>();
                    // A response without objList gives an empty list rather than null.
                    if (response.objList != null) {
                        for (CategoryInfo category : response.objList) {
                            categories.add(new StoreCategoryInfoImp(category));
                        }
                    }
                    return categories;
                });
    }

    /**
     * One page of a category's assets, or of one subcategory when idx holds a second, non-null
     * index. currentTime 0 asks for the first page, else the update time of the last asset shown.
     */
    public ResultTask<StoreAssetListEntry> getAssetsInCategory(long currentTime, int pageSize, String language, boolean useCache, Integer... idx) {
        // idx must hold at least one value, because idx[0] is read without a check. For example,
        // {5} gives /categories/5/assets, {5, 12} adds ?subcategory_idx=12, and {5, null} adds
        // nothing.
        String path = "/categories/" + idx[0] + "/assets" + (idx.length > 1 && idx[1] != null ? "?subcategory_idx=" + idx[1] : "");
        return call(path, () -> new AssetStoreAPIData.CategoryAssetListRequest(standard(language, useCache), currentTime, pageSize,
                getProtocol().getUserSources()), CategoryAssetListResponse.class, StoreAssetListEntry::new);
    }

    public ResultTask<StoreFeaturedAssetInfo> getFeaturedAssets(long currentTime, int pageSize, int featuredIndex, int categoryIdx, String language, boolean useCache) {
        // featuredIndex is used twice: in the path, and as an argument to the
        // StoreFeaturedAssetInfoImp built from the response.
        return call("/featured/" + featuredIndex, () -> new AssetStoreAPIData.FeaturedRequest(standard(language, useCache), currentTime, pageSize,
                getProtocol().getUserSources(), categoryIdx), FeaturedAssetInfoResponse.class, response -> new StoreFeaturedAssetInfoImp(response, featuredIndex));
    }

    public ResultTask<StoreRecommendListEntry> getStoreRecommendList(String language, boolean useCache) {
        return call("/recommend", () -> standard(language, useCache), RecommendInfoResponse.class, StoreRecommendListEntry::new);
    }

    public ResultTask<StoreAssetInfo> getAssetInfo(int assetIndex, String language, boolean useCache) {
        return call("/assets/" + assetIndex, () -> standard(language, useCache), AssetInfo.class, StoreAssetInfoImp::new);
    }

    /**
     * Action 1: a download of the asset, with its type.
     */
    public ResultTask<AssetActionInformation> sendDownloadAsset(int assetIndex, int assetType) {
        return sendAssetAction(1, assetIndex, assetType);
    }

    /**
     * Action 2: the asset was removed; kind 1 if it had an expiry time, else 2.
     */
    public ResultTask<AssetActionInformation> sendRemovedAsset(int assetIndex, int kind) {
        return sendAssetAction(2, assetIndex, kind);
    }

    private ResultTask<AssetActionInformation> sendAssetAction(int type, int assetIndex, int info) {
        // standard(null, false) sends the device language with useCache false; the index and the
        // extra value go as strings, so 42 and 1 become "42" and "1".
        return call("/assetaction", () -> new AssetStoreAPIData.AssetActionRequest(standard(null, false), type,
                String.valueOf(assetIndex), String.valueOf(info)), AssetActionResponse.class, AssetActionInformation::new);
    }

    /**
     * Registers the push token; needs no session.
     */
    public ResultTask<BaseResponse> registerGcmID(String token) {
        AssetStoreAPIData.RegisterGCMRequest request = new AssetStoreAPIData.RegisterGCMRequest();
        request.registrationid = token;
        request.app_uuid = getClientID();
        request.app_ucode = String.valueOf(LocaleUtils.getVersionCode(context));
        request.client_id = getClientID();
        request.language = LocaleUtils.getLanguage(context);
        request.application = context.getPackageName();
        // Posted directly: no session is begun and a token error is not retried.
        return post("/push/register", request, BaseResponse.class);
    }

    /**
     * A random id made on first use and kept in the default preferences.
     */
    public synchronized String getClientID() {
        // Synchronized so that two calls in this process cannot each create and store a different
        // id.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(R.string.device_uuid);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the id, so the next call reads it back.
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    public synchronized void onSaveInstances(Bundle outState) {
        // The token and its expiry are saved together, so a restored token still expires at the
        // same wall-clock time.
        outState.putParcelable(KEY_PROTOCOL, protocol);
        outState.putString(KEY_TOKEN, accessToken);
        outState.putLong(KEY_TOKEN_EXPIRY, tokenExpiry);
    }

    /**
     * Takes back what onSaveInstances kept when this process has none of it (a new process).
     */
    public synchronized void onRestoreInstances(Bundle savedInstanceState) {
        // Set so that the Bundle can unmarshal the SdkIntentProtocol parcelable.
        savedInstanceState.setClassLoader(SdkIntentProtocol.class.getClassLoader());
        // Only fills what is missing: a protocol or token already held wins over the saved one.
        if (protocol == null) {
            protocol = savedInstanceState.getParcelable(KEY_PROTOCOL);
        }
        if (accessToken == null) {
            accessToken = savedInstanceState.getString(KEY_TOKEN);
            // An expired saved token is still restored, but hasToken rejects it, so beginSession
            // authorizes again.
            tokenExpiry = savedInstanceState.getLong(KEY_TOKEN_EXPIRY);
        }
    }

    private synchronized AssetStoreAPIData.StandardRequest standard(String language, boolean useCache) {
        SdkIntentProtocol config = getProtocol();
        // accessToken is read when the body is built, so inside call() it is the token the session
        // has just obtained.
        return new AssetStoreAPIData.StandardRequest(language != null ? language : LocaleUtils.getLanguage(context), accessToken,
                config.assetEnv, useCache, context.getString(R.string.app_name), config.getUiSetNames());
    }

    /**
     * A call that needs the token: begins the session first, and on a token error drops the
     * token, authorizes again and repeats the call once.
     */
    private <S extends BaseResponse, T> ResultTask<T> call(String path, Supplier<CachePolicy> body, Class<S> responseClass, Function<S, T> convert) {
        // One result task serves both the first try and the retry, so the caller sees a single
        // outcome.
        ResultTask<T> result = new ResultTask<>();
        call(path, body, responseClass, convert, result, true);
        return result;
    }

    private <S extends BaseResponse, T> void call(String path, Supplier<CachePolicy> body, Class<S> responseClass, Function<S, T> convert,
                                                   ResultTask<T> result, boolean retry) {
        // The body Supplier is invoked inside onComplete, after authorization, so each try,
        // including the retry, builds a fresh body with the token current at that moment.
        beginSession()
                .onComplete((sessionTask, sessionEvent) -> post(path, body.get(), responseClass)
                        .onResultAvailable((task, event, response) -> result.sendResult(convert.apply(response)))
                        .onFailure((task, event, error) -> {
                            // Only the first try retries: the nested call passes false, so a
                            // second token error reaches the caller. Clearing the token makes
                            // beginSession create a new auth task.
                            if (retry && error.getException() instanceof TokenError) {
                                synchronized (this) {
                                    accessToken = null;
                                }
                                call(path, body, responseClass, convert, result, false);
                            } else {
                                result.sendFailure(error);
                            }
                        }))
                .onFailure((sessionTask, sessionEvent, error) -> result.sendFailure(error));
    }

    private <S extends BaseResponse> ResultTask<S> post(String path, CachePolicy body, Class<S> responseClass) {
        // Read on every request, so a changed api_server_host preference applies to the next one;
        // for example, the host plus "/categories" forms the URL.
        String server = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.api_server_host), context.getString(R.string.product_server));
        ResultTask<S> task = new ResultTask<>();
        // The task goes into the network manager's queue along with the request; callers attach
        // their callbacks after it is returned.
        network.addRequest(new AssetNetworkManager.AssetRequest<>(server + path, body, task, responseClass));
        return task;
    }

    private static <S, T> ResultTask<T> map(ResultTask<S> source, Function<S, T> convert) {
        ResultTask<T> result = new ResultTask<>();
        // Successful values are converted; failures pass through unchanged.
        source.onResultAvailable((task, event, value) -> result.sendResult(convert.apply(value)))
                .onFailure((task, event, error) -> result.sendFailure(error));
        return result;
    }
}
