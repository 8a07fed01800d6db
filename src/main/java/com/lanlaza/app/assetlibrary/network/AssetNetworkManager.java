/*
 * Sends JSON POST requests to an asset store through one Volley queue, caching each successful
 * body on disk under the payload's cache key plus the device language, and replaying that body
 * when a later request fails. An AssetRequest serializes its payload as the body.
 * parseNetworkResponse sorts the reply by HTTP status and the body's result code into success or a
 * typed error. Every error goes through AssetRequestErrorListener to handleError, which serves an
 * unexpired cached copy or reports a StoreError. AssetRequest reads the static instance for
 * context, cache and tracking, so getInstance must run before any request is parsed or fails.
 */
package com.lanlaza.app.assetlibrary.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanlaza.app.assetlibrary.preference.AssetPreferences;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreError;
import com.lanlaza.app.assetlibrary.network.assetstore.response.BaseResponse;
import com.lanlaza.app.assetlibrary.network.error.BaseResultError;
import com.lanlaza.app.assetlibrary.network.error.RequestError;
import com.lanlaza.app.assetlibrary.network.error.ServerError;
import com.lanlaza.app.assetlibrary.network.error.TokenError;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.general.task.ResultTask;

import java.io.UnsupportedEncodingException;

public class AssetNetworkManager {
    /**
     * Created by the first getInstance call and read directly by AssetRequest's static and parsing
     * code.
     */
    private static AssetNetworkManager instance;
    private Context context;
    private DiskCache cache;
    private RequestQueue requestQueue;
    private ITrackingEvent trackingEvent;
    public static AssetNetworkManager getInstance(Context applicationContext) {
        if(instance == null) {
            // Stores the application context, so the singleton never keeps the caller's own
            // context alive.
            instance = new AssetNetworkManager(applicationContext.getApplicationContext());
        }

        return instance;
    }

    private AssetNetworkManager(Context applicationContext) {
        this.context = applicationContext;
        // Response cache in the app's cache directory, limited to 10 MB by DiskCache.
        cache = new DiskCache(this.context.getCacheDir());
        requestQueue = Volley.newRequestQueue(this.context);
        requestQueue.start();
    }

    public void setTrackingEvent(ITrackingEvent trackingEvent) {
        this.trackingEvent = trackingEvent;
    }

    public ITrackingEvent getTrackingEvent() {
        return trackingEvent;
    }

    /**
     * Returns the request that Volley queued, so the caller can keep it to cancel it.
     */
    public <T> Request<T> addRequest(Request<T> request) {
        return requestQueue.add(request);
    }

    public DiskCache getCache() {
        return cache;
    }

    /**
     * Each attempt waits 120000 ms and up to 3 retries follow; the multiplier 1.0 keeps every
     * retry's timeout at 120000 ms rather than growing it.
     */
    private static class TimeoutRetryPolicy extends DefaultRetryPolicy {
        private String url;
        private TimeoutRetryPolicy(String url) {
            super(120000, 3, 1.0f);
            this.url = url;
        }

        @Override
        public void retry(VolleyError error) throws VolleyError {
            super.retry(error);
        }
    }

    /**
     * POST request whose body is the Gson JSON of a CachePolicy payload and whose reply is parsed
     * into RESPONSE; results and failures reach the caller only through resultTask.
     */
    public static class AssetRequest<REQUEST extends CachePolicy, RESPONSE extends BaseResponse> extends Request<RESPONSE> {
        static Gson gson = new Gson();
        private final REQUEST params;
        private final Class<RESPONSE> responseClass;
        private final ResultTask<RESPONSE> resultTask;

        /**
         * keyUrl is both the POST target and the input to the payload's cache key.
         */
        public AssetRequest(String keyUrl, REQUEST params, ResultTask<RESPONSE> resultTask, Class<RESPONSE> responseClass) {
            // The error listener is built from the constructor arguments, because the superclass
            // needs it before this object's fields are set.
            super(Method.POST, keyUrl, AssetRequestErrorListener.create(params, keyUrl, responseClass, resultTask));
            this.resultTask = resultTask;
            this.responseClass = responseClass;
            this.params = params;
            setRetryPolicy(new TimeoutRetryPolicy(keyUrl));
        }

        // 네트워크 오류 시 만료되지 않은 캐시가 있으면 캐시된 응답을 전달하고, 없으면 실패를 전달함
        static void handleError(CachePolicy payload, String url, Class responseClass, ResultTask resultTask, VolleyError volleyError) {
            payload.getCacheKey(url);
            // The key is the payload's key with the language code appended; for example, key
            // "list" under a Korean locale becomes "listko". It must match the key written in
            // parseResponse, or no fallback is ever found.
            Cache.Entry cacheEntry = AssetNetworkManager.instance.cache.get(payload.getCacheKey(url) + AssetNetworkManager.instance.context.getResources().getConfiguration().locale.getLanguage());
            // A stale entry (past softTtl) is still served; only the hard ttl from
            // getMaxCachePeriodMillis, or the locale check, blocks the fallback.
            if(!LocaleUtils.shouldIgnoreCache(AssetNetworkManager.instance.context) && cacheEntry != null && !cacheEntry.isExpired()) {
                String cachedResult = new String(cacheEntry.data);
                // The cached JSON is parsed again and sent as an ordinary result, so the caller
                // cannot tell it from a fresh reply.
                resultTask.sendResult((BaseResponse) gson.fromJson(cachedResult, responseClass));
            } else {
                Log.e("KMVolleyRequest", "!!! NETWORK ERROR !!!");
                if(volleyError != null && volleyError.networkResponse != null ) {
                    Log.e("KMVolleyRequest", "!!! ERROR CODE = " + volleyError.networkResponse.statusCode + " !!!");
                    Log.e("KMVolleyRequest", "!!! HEADER = " + volleyError.networkResponse.headers + " !!!");
                }
                // Wraps the raw VolleyError; StoreError reads the server's result code from it
                // when it is a BaseResultError.
                StoreError error = new StoreError(volleyError);
                resultTask.sendFailure(error);

                if(AssetNetworkManager.instance.trackingEvent != null) {
                    AssetNetworkManager.instance.trackingEvent.trackRequestError(url, payload, error);
                }
            }
        }

        @Override
        protected Response<RESPONSE> parseNetworkResponse(NetworkResponse networkResponse) {
            Response<RESPONSE> request;
            // Only HTTP 200 reaches body parsing; any other status, even another 2xx, becomes an
            // error that carries the response and ends in handleError.
            switch (networkResponse.statusCode) {
                case 200:
                    request = parseResponse(networkResponse);
                    break;
                default:
                    request = Response.error(new VolleyError(networkResponse));
                    break;
            }
            return request;
        }

        private Response<RESPONSE> parseResponse(NetworkResponse response) {
            Response<RESPONSE> request;
            if (response != null) {
                try {
                    // The charset comes from the Content-Type header, with utf-8 as the default.
                    String charSet = HttpHeaderParser.parseCharset(response.headers, "utf-8");
                    String resultString = new String(response.data, charSet).trim();

                    // Cuts anything after the last closing mark that matches the first character;
                    // for example, {"result":200}xx becomes {"result":200}. If that mark is
                    // absent, lastIndexOf gives -1, the string becomes empty and fails below as a
                    // parse error.
                    if(resultString.length() > 0) {
                        char firstChar = resultString.charAt(0);
                        switch(firstChar) {
                            case '[':
                                resultString = resultString.substring(0, resultString.lastIndexOf(']') + 1);
                                break;
                            case '{':
                                resultString = resultString.substring(0,resultString.lastIndexOf('}')+1);
                                break;
                            case '\"':
                                resultString = resultString.substring(0, resultString.lastIndexOf('"') + 1);
                                break;
                        }
                    }

                    RESPONSE responseBody = gson.fromJson(resultString, responseClass);
                    // An empty body parses to null and fails as a parse error.
                    if (responseBody == null) {
                        throw new JsonSyntaxException("empty response");
                    }
                    // The server time is stored only when the body carries a positive value.
                    if(responseBody.getServerTime() > 0) {
                        AssetPreferences.saveServerTime(AssetNetworkManager.instance.context, responseBody.getServerTime());
                    }

                    // Result codes 0, 1 and ERROR_CODE_SUCCESS count as success; only these are
                    // written to the disk cache.
                    switch (responseBody.result) {
                        case 0:
                        case 1:
                        case StoreError.ERROR_CODE_SUCCESS:
                            // The entry is stamped with the current time. softTtl adds the
                            // retention period and ttl adds the max cache period; for example,
                            // 60000 and 3600000 give a soft expiry after one minute and a hard
                            // expiry after one hour.
                            Cache.Entry entry = new Cache.Entry();
                            entry.data = resultString.getBytes();
                            entry.lastModified = System.currentTimeMillis();
                            entry.softTtl = entry.lastModified + params.getRetentionPeriodMillis(instance.context);
                            entry.ttl = entry.lastModified + params.getMaxCachePeriodMillis(instance.context);
                            instance.cache.put(params.getCacheKey(getUrl()) + instance.context.getResources().getConfiguration().locale.getLanguage(), entry);
                            request = Response.success(responseBody, HttpHeaderParser.parseCacheHeaders(response));
                            break;
                        case StoreError.ERROR_CODE_APPAUTH_FAILED:
                        case StoreError.ERROR_CODE_INVAILD_SCOPE:
                        case StoreError.ERROR_CODE_INVALID_APIVERSION:
                        case StoreError.ERROR_CODE_INVALID_REQUEST:
                        case StoreError.ERROR_CODE_INVALID_PARAMETERS:
                            // A token error, request error or server error also goes to the error
                            // listener, so handleError may still answer it with an unexpired
                            // cached copy.
                            request = Response.error(new RequestError(response, responseBody));
                            break;
                        case StoreError.ERROR_CODE_INVAILD_TOKEN:
                        case StoreError.ERROR_CODE_TOKEN_EXPIRE:
                            request = Response.error(new TokenError(response, responseBody));
                            break;
                        // Delivered as success but never cached and carries no cache headers.
                        case StoreError.RESULT_NOT_FOUND_LIST:
                            request = Response.success(responseBody, null);
                            break;
                        case StoreError.RESULT_SERVER_DOWN:
                        case StoreError.RESULT_ERR_NORMAL:
                        case StoreError.RESULT_SERVER_BUSY:
                            request = Response.error(new ServerError(response, responseBody));
                            break;
                        // Every other code, including 209 to 211, becomes a generic
                        // BaseResultError that keeps the parsed body.
                        default:
                            request = Response.error(new BaseResultError(response, responseBody));
                    }
                } catch (UnsupportedEncodingException e) {
                    request = Response.error(new ParseError(e));
                } catch (JsonSyntaxException e) {
                    request = Response.error(new ParseError(e));
                }
            } else {
                request = Response.error(new VolleyError(response));
            }
            return request;
        }

        @Override
        public String getBodyContentType() {
            return "application/json";
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            // The payload is serialized with Gson and encoded with the platform default charset,
            // matching the application/json content type above.
            String params = gson.toJson(this.params);
            return params.getBytes();
        }

        @Override
        protected void deliverResponse(RESPONSE result) {
            resultTask.sendResult(result);
        }

        /**
         * Delegates to the payload's own cache check; it does not look in the disk cache itself.
         */
        public boolean isCachedResponse() {
            return this.params.isCached(AssetNetworkManager.instance.context);
        }
    }
}
