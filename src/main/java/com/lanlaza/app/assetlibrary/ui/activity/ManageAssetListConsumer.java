package com.lanlaza.app.assetlibrary.ui.activity;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Rx consumer that casts each emitted item to List and hands it to ManageAssetActivity.onAssetsDeleted.
 */
final class ManageAssetListConsumer implements Consumer {
    private final ManageAssetActivity activity;

    private ManageAssetListConsumer(ManageAssetActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(ManageAssetActivity activity) {
        return new ManageAssetListConsumer(activity);
    }

    @Override
    public void accept(Object o) throws Exception {
        this.activity.onAssetsDeleted((List) o);
    }
}
