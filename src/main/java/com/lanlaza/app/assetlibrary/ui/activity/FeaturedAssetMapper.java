/*
 * Wraps FeaturedDetailActivity's conversion step as an RxJava mapping function, so each
 * StoreAssetInfo in a stream becomes whatever convertToAssetItem returns for it.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;

final class FeaturedAssetMapper implements io.reactivex.functions.Function {
    private final FeaturedDetailActivity activity;

    private FeaturedAssetMapper(final FeaturedDetailActivity activity) {
        this.activity = activity;
    }

    public static io.reactivex.functions.Function create(final FeaturedDetailActivity activity) {
        return new FeaturedAssetMapper(activity);
    }

    @Override
    public Object apply(final Object t) throws Exception {
        // The raw Function signature takes Object, so a stream element of any other type fails
        // here with ClassCastException.
        return activity.convertToAssetItem((StoreAssetInfo) t);
    }
}
