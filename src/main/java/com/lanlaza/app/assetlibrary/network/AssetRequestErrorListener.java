/*
 * Volley error listener that holds the payload, URL, response class and result task of one
 * AssetRequest and hands every failure to AssetRequest.handleError. That method then serves a
 * cached copy or sends the failure.
 */
package com.lanlaza.app.assetlibrary.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanlaza.app.general.task.ResultTask;

final class AssetRequestErrorListener implements Response.ErrorListener {
    private final CachePolicy payload;
    private final Class responseClass;
    private final ResultTask resultTask;
    private final String url;

    private AssetRequestErrorListener(CachePolicy payload, String url, Class responseClass, ResultTask resultTask) {
        this.payload = payload;
        this.url = url;
        this.responseClass = responseClass;
        this.resultTask = resultTask;
    }

    /**
     * Called from the AssetRequest constructor, which needs the listener before the request's own
     * fields exist.
     */
    public static Response.ErrorListener create(CachePolicy payload, String url, Class responseClass, ResultTask resultTask) {
        return new AssetRequestErrorListener(payload, url, responseClass, resultTask);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        AssetNetworkManager.AssetRequest.handleError(payload, url, responseClass, resultTask, volleyError);
    }
}
