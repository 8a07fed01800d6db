package com.lanlaza.app.assetlibrary.ui.activity;

import com.lanlaza.app.assetlibrary.config.UISet;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;

import io.reactivex.functions.Predicate;

/**
 * Rx filter that keeps a StoreCategoryInfo only when MainActivity.matchesCategoryKey returns true for it
 * and the captured UISet.
 */
final class CategoryFilterPredicate implements Predicate {
    private final UISet set;

    private CategoryFilterPredicate(UISet set) {
        this.set = set;
    }

    public static Predicate<StoreCategoryInfo> create(UISet set) {
        return new CategoryFilterPredicate(set);
    }

    @Override
    public boolean test(Object o) throws Exception {
        return MainActivity.matchesCategoryKey(this.set, (StoreCategoryInfo) o);
    }
}
