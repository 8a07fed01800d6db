/*
 * Wraps a Volley error together with a parsed response body, so the reported message comes from
 * that body when it has one.
 */
package com.lanlaza.app.assetlibrary.network.error;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.lanlaza.app.assetlibrary.network.assetstore.response.BaseResponse;

public class BaseResultError extends VolleyError {
    public BaseResponse response;

    public BaseResultError(NetworkResponse networkResponse, BaseResponse response) {
        super(networkResponse);
        this.response = response;
    }

    @Override
    public String getMessage() {
        // Prefers the body's msg when both the body and its msg are non-null; otherwise falls back
        // to Volley's own message.
        if (response != null && response.msg != null)
            return response.msg;
        return super.getMessage();
    }
}
