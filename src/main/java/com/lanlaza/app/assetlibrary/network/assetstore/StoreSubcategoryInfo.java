/*
 * Parcelable view of a subcategory: its index, alias, names as a map, and a category index.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import android.os.Parcelable;

import java.util.Map;

public interface StoreSubcategoryInfo extends Parcelable {
    int getSubcategoryIdx();
    String getSubcategoryAliasName();
    Map<String, String> getSubcategoryName();
    int getCategoryIdx();

}
