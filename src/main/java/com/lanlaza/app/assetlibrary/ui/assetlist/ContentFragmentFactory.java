/*
 * Maps a store category to the fragment class and argument bundle for its content pages. A static
 * table gives the Template, TextEffect and Audio UI sets their own fragments. The class lookup
 * resolves the UI set from the category's alias name and falls back to AssetListFragment. The
 * argument builder resolves it from the resource key and delegates to the matching fragment's
 * createArguments.
 */
package com.lanlaza.app.assetlibrary.ui.assetlist;

import android.content.Context;
import android.os.Bundle;

import com.lanlaza.app.assetlibrary.config.UISet;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreSubcategoryInfo;

import java.util.HashMap;
import java.util.Map;

public class ContentFragmentFactory {
    /**
     * Filled once in the static block; any set without an entry maps to null.
     */
    private static final Map<UISet, Class<? extends AssetFragmentBase>> fragmentClasses = new HashMap<>();

    static {
        fragmentClasses.put( UISet.Template, AssetListFragment.class);
        fragmentClasses.put( UISet.TextEffect, TextEffectFragment.class);
        fragmentClasses.put( UISet.Audio, AudioAssetListFragment.class);
    }

    /**
     * Returns null for a set with no entry; only the category overload adds a default.
     */
    public static Class<? extends AssetFragmentBase> getFragmentClass(UISet set) {
        return fragmentClasses.get(set);
    }

    public static Class<? extends  AssetFragmentBase> getFragmentClass(String uiKey) {
        return getFragmentClass(UISet.fromName(uiKey));
    }

    /**
     * Example: an alias that resolves to Audio gives AudioAssetListFragment, while an alias that
     * resolves to a set without an entry gives AssetListFragment.
     */
    public static Class<? extends  AssetFragmentBase> getFragmentClass(StoreCategoryInfo categoryInfo) {
        Class<? extends  AssetFragmentBase> fragmentClass = getFragmentClass(categoryInfo.getCategoryAliasName());
        return (fragmentClass == null)?AssetListFragment.class:fragmentClass;
    }

    public static Bundle createArguments(Context context, StoreCategoryInfo categoryInfo, StoreSubcategoryInfo subcategory) {
        Bundle args;
        // The bundle follows the resource key, not the alias name that the class lookup uses.
        UISet uiSet = UISet.fromName(categoryInfo.getResourceKey());
        switch (uiSet) {
            case Template:
                args = AssetListFragment.createArguments(context, categoryInfo, subcategory);
                break;
            case TextEffect:
                args = TextEffectFragment.createArguments(context, categoryInfo, subcategory);
                break;
            case Audio:
                args = AudioAssetListFragment.createArguments(context, categoryInfo, subcategory);
                break;
            default:
                // Fall Back to Normal AssetListFragment
                args = AssetListFragment.createArguments(context, categoryInfo, subcategory);
        }
        return args;
    }
}
