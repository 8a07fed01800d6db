package com.lanlaza.app.assetlibrary.ui.assetlist;

/**
 * Attaches the wrapped adapter to recyclerView when run. setItems posts it through
 * recyclerView.post.
 */
final class AdapterSetTask implements Runnable {

    public static Runnable of(BaseCategoryFragment fragment, a.a.a.a.a_2 adapter) {
        return new AdapterSetTask(fragment, adapter);
    }

    private final BaseCategoryFragment fragment;
    private final a.a.a.a.a_2 adapter;

    private AdapterSetTask(BaseCategoryFragment fragment, a.a.a.a.a_2 adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }


    @Override
    public void run() {
        fragment.recyclerView.setAdapter(adapter);
    }
}
