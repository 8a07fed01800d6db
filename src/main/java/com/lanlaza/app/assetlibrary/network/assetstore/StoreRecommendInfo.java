/*
 * Parcelable view of one recommendation group: index, alias, names as a map, count and its assets.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import android.os.Parcelable;

import java.util.List;
import java.util.Map;

public interface StoreRecommendInfo extends Parcelable {
    int getIndex();
    String getRecommendAliasName();
    Map<String, String> getRecommendName();
    int getCount();
    List<StoreAssetInfo> getAssetList();

}
