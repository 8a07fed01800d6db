/*
 * Defers the uninstall work until an observer subscribes. Each subscription runs
 * ManageAssetActivity.uninstallAll with the list captured at creation and that subscription's own
 * emitter, so subscribing twice runs it twice.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * ObservableOnSubscribe with a captured list; each subscribe passes that list and its emitter
 * to ManageAssetActivity.uninstallAll.
 */
final class ManageAssetSubscriber implements ObservableOnSubscribe {
    private final ManageAssetActivity activity;
    /**
     * The same list object passed to create, stored without copying, so changes made to it before
     * subscription are seen by uninstallAll.
     */
    private final List list;

    private ManageAssetSubscriber(ManageAssetActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    public static ObservableOnSubscribe create(ManageAssetActivity activity, List list) {
        return new ManageAssetSubscriber(activity, list);
    }

    @Override
    public void subscribe(ObservableEmitter subscriber) throws Exception {
        // Exceptions thrown here leave subscribe, and RxJava's Observable.create passes them to
        // the observer's onError.
        this.activity.uninstallAll(this.list, subscriber);
    }
}
