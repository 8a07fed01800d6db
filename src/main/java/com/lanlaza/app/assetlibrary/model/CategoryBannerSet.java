package com.lanlaza.app.assetlibrary.model;

import com.lanlaza.app.assetlibrary.ui.adapter2.ListPagerAdapter;

/**
 * A banner row of a category list: its pages come from a ListPagerAdapter. It stands for no
 * asset, so its index is -1.
 */
public class CategoryBannerSet implements CategoryItem {

    private final ListPagerAdapter<?> adapter;

    public CategoryBannerSet(ListPagerAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public ListPagerAdapter<?> getAdapter() {
        return adapter;
    }

    @Override
    public int getIndex() {
        return -1;
    }

    @Override
    public int getCategoryIndex() {
        return 0;
    }

    @Override
    public String getCategoryName() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getTargetUrl() {
        return null;
    }
}
