/*
 * RxJava consumer that hands each emitted list to AssetListFragment.setResultItems for the
 * fragment given to create; an emission that isn't a List fails with ClassCastException.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import java.util.List;

final class ResultListConsumer implements io.reactivex.functions.Consumer {
    private final AssetListFragment fragment;

    private ResultListConsumer(AssetListFragment fragment) {
        this.fragment = fragment;
    }

    public static io.reactivex.functions.Consumer create(AssetListFragment fragment) {
        return new ResultListConsumer(fragment);
    }

    @Override
    public void accept(Object t) throws Exception {
        AssetListFragment.setResultItems(fragment, (List) t);
    }
}
