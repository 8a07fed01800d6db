/*
 * Deferred task that notifies the owning set's adapter that the item at one position changed;
 * refreshItem posts it, and the position is passed through as given.
 */
package com.lanlaza.app.assetlibrary.view;

final class ItemUpdateRunnable implements Runnable {
    private final RecommendAssetSet owner;
    private final int position;

    public static Runnable create(RecommendAssetSet owner, int position) {
        return new ItemUpdateRunnable(owner, position);
    }

    private ItemUpdateRunnable(RecommendAssetSet owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.adapter.notifyItemChanged(position);
    }
}
