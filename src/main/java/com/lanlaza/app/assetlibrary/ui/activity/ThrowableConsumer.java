/*
 * Passes an RxJava error value to BaseAssetActivity.onInstalledAssetsLoadFailed after casting it
 * to Throwable, so anything else fails with a ClassCastException.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import io.reactivex.functions.Consumer;

final class ThrowableConsumer implements Consumer {
    private final BaseAssetActivity target;

    private ThrowableConsumer(final BaseAssetActivity target) {
        this.target = target;
    }

    public static Consumer create(final BaseAssetActivity target) {
        return new ThrowableConsumer(target);
    }

    @Override
    public void accept(Object t) throws Exception {
        target.onInstalledAssetsLoadFailed((Throwable) t);
    }
}
