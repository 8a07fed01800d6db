package com.lanlaza.app.assetlibrary.ui.assetlist;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;

/**
 * Captures assetId at creation, so every StoreAssetInfo mapped by this instance is paired with
 * that same id.
 */
final class AssetInfoMapper implements io.reactivex.functions.Function {
    private final String assetId;

    private AssetInfoMapper(String assetId) {
        this.assetId = assetId;
    }

    public static io.reactivex.functions.Function create(String assetId) {
        return new AssetInfoMapper(assetId);
    }

    @Override
    public Object apply(Object t) throws Exception {
        return AssetListFragment.toAssetInfo(assetId, (StoreAssetInfo) t);
    }
}
