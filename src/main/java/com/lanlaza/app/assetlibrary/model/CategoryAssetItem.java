/*
 * Category list entry backed by a store asset. It forwards ids, the small thumbnail and the
 * package download URL to that asset, and picks the title and subtitle for the language given at
 * construction, falling back to alias names. The Type tag is only stored for callers to read.
 */
package com.lanlaza.app.assetlibrary.model;

import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;

public class CategoryAssetItem implements CategoryItem {
    public CategoryAssetItem(StoreAssetInfo assetInfo, String lang, Type type) {
        this.assetInfo = assetInfo;
        this.lang = lang;
        this.type = type;
    }

    @Override
    public int getIndex() {
        return assetInfo.getAssetIndex();
    }

    @Override
    public int getCategoryIndex() {
        return assetInfo.getCategoryIndex();
    }

    @Override
    public String getCategoryName() {
        return assetInfo.getCategoryAliasName();
    }

    @Override
    public String getTitle() {
        // Starts from the default title and replaces it only when the name map has a non-null
        // value for lang. For example, lang "fr" with map {"fr": "Pluie"} gives "Pluie", while a
        // map lacking "fr" keeps the default.
        String title = assetInfo.getAssetTitle();
        if (assetInfo.getAssetNameMap() != null && assetInfo.getAssetNameMap().get(lang) != null) {
            title = assetInfo.getAssetNameMap().get(lang);
        }
        return title;
    }

    @Override
    public String getSubTitle() {
        // Same fallback as getTitle, using the subcategory alias name and the subcategory name
        // map.
        String subTitle = assetInfo.getSubCategoryAliasName();
        if (assetInfo.getSubCategoryNameMap() != null && assetInfo.getSubCategoryNameMap().get(lang) != null) {
            subTitle = assetInfo.getSubCategoryNameMap().get(lang);
        }
        return subTitle;
    }

    @Override
    public String getImageUrl() {
        return assetInfo.getAssetThumbnailURL_S();
    }

    @Override
    public String getTargetUrl() {
        return assetInfo.getAssetPackageDownloadURL();
    }

    public StoreAssetInfo getAssetInfo() {
        return assetInfo;
    }

    public Type getType() {
        return type;
    }

    public boolean hasAd() {
        return assetInfo.hasAd();
    }

    public boolean isHot() {
        return assetInfo.isHot();
    }

    public boolean isNew() {
        return assetInfo.isNew();
    }


    /**
     * An item equals its own StoreAssetInfo as well as another item wrapping an equal asset. Any
     * other object falls back to identity comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null) {
            if (o instanceof StoreAssetInfo) {
                return assetInfo.equals(o);
            } else if (o instanceof CategoryAssetItem) {
                return assetInfo.equals(((CategoryAssetItem)o).getAssetInfo());
            }
        }

        return super.equals(o);
    }

    public static enum Type {
        Normal,
        Hot,
        New,
        ImmediateUse
    }

    private final StoreAssetInfo assetInfo;

    private final Type type;

    private final String lang;
}
