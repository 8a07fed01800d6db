package com.lanlaza.app.assetlibrary.ui.activity;

import io.reactivex.b.e;

final class ThrowableConsumer implements e {
    private final BaseAssetActivity target;

    private ThrowableConsumer(final BaseAssetActivity target) {
        this.target = target;
    }

    public static e create(final BaseAssetActivity target) {
        return new ThrowableConsumer(target);
    }

    @Override
    public void a(Object t) throws Exception {
        target.onInstalledAssetsLoadFailed((Throwable) t);
    }
}
