/*
 * Subclass of BaseResultError that adds no behaviour, giving handlers a separate type to catch or
 * branch on.
 */
package com.lanlaza.app.assetlibrary.network.error;

import com.android.volley.NetworkResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.BaseResponse;

public class RequestError extends BaseResultError {
    public RequestError(NetworkResponse networkResponse, BaseResponse response) {
        super(networkResponse, response);
    }
}
