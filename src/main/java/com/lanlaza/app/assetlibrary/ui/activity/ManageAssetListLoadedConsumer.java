package com.lanlaza.app.assetlibrary.ui.activity;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Rx consumer for a loaded list, routed to onAssetsLoaded; distinct from ManageAssetListConsumer,
 * which goes to onAssetsDeleted.
 */
final class ManageAssetListLoadedConsumer implements Consumer {
    private final ManageAssetActivity activity;

    private ManageAssetListLoadedConsumer(ManageAssetActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(ManageAssetActivity activity) {
        return new ManageAssetListLoadedConsumer(activity);
    }

    @Override
    public void accept(Object o) throws Exception {
        this.activity.onAssetsLoaded((List) o);
    }
}
