package com.lanlaza.app.assetlibrary.ui.assetlist;

import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;

/**
 * Holds no state, so one shared instance serves every caller. Input that is not a
 * CategoryAssetItem throws ClassCastException.
 */
final class AssetKeyMapper implements io.reactivex.b.f {
    private static final AssetKeyMapper INSTANCE = new AssetKeyMapper();
    private AssetKeyMapper() {
    }

    public static io.reactivex.b.f getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object t) throws Exception {
        return AssetListFragment.toAssetKey((CategoryAssetItem) t);
    }
}
