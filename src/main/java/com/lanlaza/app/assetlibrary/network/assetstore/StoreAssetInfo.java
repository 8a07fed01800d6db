package com.lanlaza.app.assetlibrary.network.assetstore;

import android.content.Context;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

/**
 * Parcelable store asset: its index and id, localized names and description, category, the URLs
 * of its thumbnails, package and preview, and its list badges. Name maps are keyed by lower-case
 * language code.
 */
public interface StoreAssetInfo extends Parcelable {
    int getAssetIndex();
    String getAssetId();
    String getAssetTitle();
    Map<String, String> getAssetNameMap();
    String getAssetName(Context context);
    String getCategoryAliasName();
    int getCategoryIndex();
    String getSubCategoryAliasName();
    Map<String, String> getSubCategoryNameMap();
    String getAssetThumbnailURL();
    String getAssetThumbnailURL_S();
    String getAssetPackageDownloadURL();
    String getAssetVideoURL();
    List<String> getThumbnailPaths();
    Map<String, String> getAssetDescriptionMap();
    String getAssetDescription();
    long getAssetFilesize();
    long getUpdateTime();
    int getAssetVersion();
    int getAssetScopeVersion();
    int getAssetType();
    String getDuration();
    boolean hasAd();
    boolean isHot();
    boolean isNew();
}
