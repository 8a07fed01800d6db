/*
 * Parcelable view of a store category: its resource key, alias, names as a string map, index,
 * subcategories, and normal and selected icon URLs.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import android.os.Parcelable;

import java.util.List;
import java.util.Map;

public interface StoreCategoryInfo extends Parcelable{
    String getResourceKey();
    String getCategoryAliasName();
    Map<String, String> getCategoryName();
    int getCategoryIdx();
    List<StoreSubcategoryInfo> getSubCategories();
    String getIconURL();
    String getSelectedIconURL();
}
