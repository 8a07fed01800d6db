/*
 * Wraps a store asset as a Runnable that starts it on the manager bound at creation, on whatever
 * thread runs it.
 */
package com.lanlaza.app.assetlibrary.manager;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;

/* package */ final class StoreAssetRunnable implements Runnable {
    private final BaseAssetManager source;
    private final StoreAssetInfo info;

    private StoreAssetRunnable(BaseAssetManager source, StoreAssetInfo info) {
        this.source = source;
        this.info = info;
    }

    public static Runnable create(BaseAssetManager source, StoreAssetInfo info) {
        return new StoreAssetRunnable(source, info);
    }

    @Override
    public void run() {
        this.source.startStoreAsset(this.info);
    }
}
