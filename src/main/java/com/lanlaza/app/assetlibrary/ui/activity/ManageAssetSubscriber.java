package com.lanlaza.app.assetlibrary.ui.activity;

import io.reactivex.d_2;

import java.util.List;

/**
 * Implements io.reactivex.e with a captured list; each call to a passes that list and its argument
 * to ManageAssetActivity.access$800.
 */
final class ManageAssetSubscriber implements io.reactivex.e {
    private final ManageAssetActivity activity;
    private final List list;

    private ManageAssetSubscriber(ManageAssetActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    public static io.reactivex.e create(ManageAssetActivity activity, List list) {
        return new ManageAssetSubscriber(activity, list);
    }

    @Override
    public void a(d_2 subscriber) throws Exception {
        ManageAssetActivity.access$800(this.activity, this.list, subscriber);
    }
}
