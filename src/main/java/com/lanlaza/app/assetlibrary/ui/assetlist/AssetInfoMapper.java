package com.lanlaza.app.assetlibrary.ui.assetlist;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;

/**
 * Captures the language at creation, so every StoreAssetInfo mapped by this instance is paired with
 * that same language.
 */
final class AssetInfoMapper implements io.reactivex.functions.Function {
    private final String language;

    private AssetInfoMapper(String language) {
        this.language = language;
    }

    public static io.reactivex.functions.Function create(String language) {
        return new AssetInfoMapper(language);
    }

    @Override
    public Object apply(Object t) throws Exception {
        return AssetListFragment.toAssetInfo(language, (StoreAssetInfo) t);
    }
}
