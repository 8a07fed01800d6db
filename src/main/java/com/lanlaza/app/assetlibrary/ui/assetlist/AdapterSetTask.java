/*
 * Runnable that attaches a prepared AlphaInAnimationAdapter to a BaseCategoryFragment's
 * recyclerView when run. setItems builds it through of and passes it to recyclerView.post, so
 * setAdapter happens later on the view's message queue instead of inside setItems.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

final class AdapterSetTask implements Runnable {

    public static Runnable of(BaseCategoryFragment fragment, AlphaInAnimationAdapter adapter) {
        return new AdapterSetTask(fragment, adapter);
    }

    private final BaseCategoryFragment fragment;
    private final AlphaInAnimationAdapter adapter;

    private AdapterSetTask(BaseCategoryFragment fragment, AlphaInAnimationAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }


    @Override
    public void run() {
        // The field is read when the task runs, so the adapter goes on whatever view the fragment
        // holds at that moment.
        fragment.recyclerView.setAdapter(adapter);
    }
}
