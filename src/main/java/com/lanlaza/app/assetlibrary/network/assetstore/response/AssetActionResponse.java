/*
 * Reply to an asset action, adding expire_date to the shared result fields.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response;

@SuppressWarnings("all")
public class AssetActionResponse extends BaseResponse {
    public long expire_date;
}
