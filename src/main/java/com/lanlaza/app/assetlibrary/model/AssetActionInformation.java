/*
 * Read-only view over a store action response, exposing its server log time, expiry time and a
 * success flag.
 */
package com.lanlaza.app.assetlibrary.model;

import com.lanlaza.app.assetlibrary.network.assetstore.response.AssetActionResponse;

public class AssetActionInformation {
    public AssetActionInformation(AssetActionResponse response) {
        this.data = response;
    }

    public long getServerTime() {
        return data.log_date;
    }

    /**
     * Only a result code of exactly 1 counts as success; 0 or any other code yields false.
     */
    public boolean getResult() {
        return data.result == 1;
    }

    public long getExpireDate() {
        return data.expire_date;
    }

    private final AssetActionResponse data;
}
