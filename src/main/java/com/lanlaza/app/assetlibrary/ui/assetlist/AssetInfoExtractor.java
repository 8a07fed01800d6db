package com.lanlaza.app.assetlibrary.ui.assetlist;

import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.model.CategoryItem;

import io.reactivex.b.f;

/**
 * Function extract AssetInfo from CategoryItem
 */

final class AssetInfoExtractor implements f {
    /**
     * Stateless, so one instance is shared. Any item that is not a CategoryAssetItem throws
     * ClassCastException.
     */
    private static final AssetInfoExtractor INSTANCE = new AssetInfoExtractor();

    private AssetInfoExtractor() {
    }

    public static f getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) throws Exception {
        return ((CategoryAssetItem) ((CategoryItem) o)).getAssetInfo();
    }
}
