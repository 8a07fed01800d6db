/*
 * Receives a converted list from an RxJava stream and passes it to
 * FeaturedDetailActivity.handleFeaturedList, together with the StoreFeaturedAssetInfo captured
 * when the consumer was created.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreFeaturedAssetInfo;

import java.util.List;

final class FeaturedListConsumer implements io.reactivex.functions.Consumer {
    private final FeaturedDetailActivity activity;
    /**
     * Fixed when create is called, so each consumer reports its list against one featured entry.
     */
    private final StoreFeaturedAssetInfo info;

    private FeaturedListConsumer(final FeaturedDetailActivity activity, final StoreFeaturedAssetInfo info) {
        this.activity = activity;
        this.info = info;
    }

    public static io.reactivex.functions.Consumer create(final FeaturedDetailActivity activity, final StoreFeaturedAssetInfo info) {
        return new FeaturedListConsumer(activity, info);
    }

    @Override
    public void accept(final Object t) throws Exception {
        // The raw List cast leaves the element types unchecked until the screen reads them.
        activity.handleFeaturedList(info, (List) t);
    }

}
