/*
 * Common read-only view of a category list entry, implemented by both asset-backed and ad entries.
 */
package com.lanlaza.app.assetlibrary.model;

public interface CategoryItem {
    int getIndex();

    int getCategoryIndex();

    String getCategoryName();

    String getTitle();

    String getSubTitle();

    String getImageUrl();

    String getTargetUrl();
}
