package com.lanlaza.app.assetlibrary.ui.assetlist;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;

/**
 * Captures the language at creation, so every StoreAssetInfo turned into a link by this instance
 * uses that same language.
 */
final class AssetInfoLinkMapper implements io.reactivex.functions.Function {
    private final String language;

    private AssetInfoLinkMapper(String language) {
        this.language = language;
    }

    public static io.reactivex.functions.Function create(String language) {
        return new AssetInfoLinkMapper(language);
    }

    @Override
    public Object apply(Object t) throws Exception {
        return AssetListFragment.toAssetInfoLink(language, (StoreAssetInfo) t);
    }
}
