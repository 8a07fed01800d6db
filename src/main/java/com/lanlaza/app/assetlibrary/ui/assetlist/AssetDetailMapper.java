/*
 * Stateless RxJava mapping function that casts each element to CategoryAssetItem and converts it
 * through AssetListFragment.toAssetDetail; a single shared instance serves every caller.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;

final class AssetDetailMapper implements io.reactivex.functions.Function {
    private static final AssetDetailMapper INSTANCE = new AssetDetailMapper();
    private AssetDetailMapper() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object t) throws Exception {
        return AssetListFragment.toAssetDetail((CategoryAssetItem) t);
    }
}
