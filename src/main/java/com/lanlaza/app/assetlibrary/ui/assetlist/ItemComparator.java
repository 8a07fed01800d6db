package com.lanlaza.app.assetlibrary.ui.assetlist;

import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;

import java.util.Comparator;

/**
 * Puts hot items first, then new ones; items of the same kind compare equal. Every element is cast to
 * CategoryAssetItem, so any other type throws ClassCastException.
 */
final class ItemComparator implements Comparator {

    private static final ItemComparator INSTANCE = new ItemComparator();

    private ItemComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        if (((CategoryAssetItem)lhs).isHot()) {
            return ((CategoryAssetItem)rhs).isHot() ? 0 : -1;
        }
        else if (((CategoryAssetItem)rhs).isHot()) {
            return 1;
        }
        if (((CategoryAssetItem)lhs).isNew()) {
            return ((CategoryAssetItem)rhs).isNew() ? 0 : -1;
        }
        else if (((CategoryAssetItem)rhs).isNew()) {
            return 1;
        }
        return 0;
    }
}
