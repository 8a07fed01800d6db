/*
 * Singleton RxJava Function that casts each incoming element to CategoryAssetItem and returns its
 * getAssetInfo() value, turning adapter items back into store asset records.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;

import io.reactivex.functions.Function;

/**
 * Function extract AssetInfo from CategoryItem
 */

final class AssetInfoExtractor implements Function {
    private static final AssetInfoExtractor INSTANCE = new AssetInfoExtractor();

    private AssetInfoExtractor() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) throws Exception {
        // An element that is not a CategoryAssetItem throws ClassCastException, which ends the
        // surrounding Rx stream with an error.
        return ((CategoryAssetItem) o).getAssetInfo();
    }
}
