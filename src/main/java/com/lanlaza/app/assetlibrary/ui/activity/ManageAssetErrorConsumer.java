package com.lanlaza.app.assetlibrary.ui.activity;

import io.reactivex.functions.Consumer;

/**
 * Rx error consumer; each emitted item must be a Throwable, which goes to
 * ManageAssetActivity.onAssetsLoadFailed.
 */
final class ManageAssetErrorConsumer implements Consumer {
    private final ManageAssetActivity activity;

    private ManageAssetErrorConsumer(ManageAssetActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(ManageAssetActivity activity) {
        return new ManageAssetErrorConsumer(activity);
    }

    @Override
    public void accept(Object o) throws Exception {
        this.activity.onAssetsLoadFailed((Throwable) o);
    }
}
