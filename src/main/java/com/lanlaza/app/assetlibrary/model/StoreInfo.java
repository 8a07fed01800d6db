/*
 * Read-only view of the store info response, covering app update state, the terms link and its
 * update time, tags and the display flags for the recommend page and subcategories.
 */
package com.lanlaza.app.assetlibrary.model;

import android.content.Context;
import android.text.TextUtils;

import com.lanlaza.app.assetlibrary.preference.AssetPreferences;
import com.lanlaza.app.assetlibrary.network.assetstore.response.StoreInfoResponse;

import java.util.List;

public class StoreInfo {
    public StoreInfo(StoreInfoResponse storeInfoResponse) {
        this.data = storeInfoResponse;
    }

    public long getServerTime() {
        return data.log_date;
    }

    public boolean hasUpdate() {
        // update and force are integer flags where only 1 means true. Every update getter reads
        // updateapk without a null check.
        return data.updateapk.update == 1;
    }

    public boolean isForce() {
        return data.updateapk.force == 1;
    }

    public String getMarketUrl() {
        return data.updateapk.market_url;
    }

    public String getVersionName() {
        // Never returns null; a null or empty version name becomes "".
        return TextUtils.isEmpty(data.updateapk.version_name) ? "" : data.updateapk.version_name;
    }

    public String getTermsUrl() {
        return data.updateapk.terms != null ? data.updateapk.terms.file_path : null;
    }

    public long getTermsUpdateTime() {
        // Missing terms yield 0, so hasNewTerms then finds nothing newer than any stored time of 0
        // or more.
        return data.updateapk.terms != null ? data.updateapk.terms.update_date : 0;
    }

    public boolean hasNewTerms(Context context) {
        // True only when a terms link exists and the server update time is later than the one
        // saved in preferences. For example, server 1200 against stored 1000 gives true, and equal
        // times give false. A null context gives false.
        return context != null && !TextUtils.isEmpty(getTermsUrl()) &&
                getTermsUpdateTime() > AssetPreferences.getTermsUpdateTime(context);
    }

    public List<StoreInfoResponse.Tag> getTags() {
        return data.tagList;
    }

    public boolean isShowingRecommendPage() {
        return data.recommendFlag;
    }

    public boolean isShowingSubCategory() {
        return data.subcategoryFlag;
    }

    private final StoreInfoResponse data;
}
