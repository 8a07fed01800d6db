package com.lanlaza.app.assetlibrary.ui.assetlist;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;

/**
 * Captures assetId at creation, so every StoreAssetInfo turned into a link by this instance uses
 * that same id.
 */
final class AssetInfoLinkMapper implements io.reactivex.functions.Function {
    private final String assetId;

    private AssetInfoLinkMapper(String assetId) {
        this.assetId = assetId;
    }

    public static io.reactivex.functions.Function create(String assetId) {
        return new AssetInfoLinkMapper(assetId);
    }

    @Override
    public Object apply(Object t) throws Exception {
        return AssetListFragment.toAssetInfoLink(assetId, (StoreAssetInfo) t);
    }
}
