/*
 * Deferred task that tells the owning set's adapter its whole data set changed; RecommendAssetSet
 * posts it from refreshAdapter only when an adapter exists.
 */
package com.lanlaza.app.assetlibrary.view;

final class AdapterRefreshRunnable implements Runnable {
    private final RecommendAssetSet owner;

    public static Runnable create(RecommendAssetSet owner) {
        return new AdapterRefreshRunnable(owner);
    }

    private AdapterRefreshRunnable(RecommendAssetSet owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
