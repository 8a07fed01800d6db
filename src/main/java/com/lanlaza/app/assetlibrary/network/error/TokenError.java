package com.lanlaza.app.assetlibrary.network.error;

import com.android.volley.h;
import com.lanlaza.app.assetlibrary.network.assetstore.response.BaseResponse;

/**
 * Subtype only: it adds no fields or behaviour beyond BaseResultError.
 */
public class TokenError extends BaseResultError {
    public TokenError(h networkResponse, BaseResponse response) {
        super(networkResponse, response);
    }
}
