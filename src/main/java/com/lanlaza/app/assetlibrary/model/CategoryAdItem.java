/*
 * Category list entry standing for an ad slot, where the ad type serves as the index and the ad id
 * fills every string field.
 */
package com.lanlaza.app.assetlibrary.model;

public class CategoryAdItem implements CategoryItem {
    /**
     * Type codes passed to the constructor and returned unchanged by getIndex.
     */
    public static final int EXPRESS_TYPE = 0;
    public static final int CONTENT_TYPE = 1;
    public static final int INSTALLED_TYPE = 2;

    public CategoryAdItem(int type, String adId) {
        this.type = type;
        this.adId = adId;
    }

    @Override
    public int getIndex() {
        return type;
    }

    @Override
    public int getCategoryIndex() {
        // Ad entries carry no category, so the index is fixed at 0 and the name is null.
        return 0;
    }

    @Override
    public String getCategoryName() {
        return null;
    }

    @Override
    public String getTitle() {
        return adId;
    }

    @Override
    public String getSubTitle() {
        return adId;
    }

    @Override
    public String getImageUrl() {
        return adId;
    }

    @Override
    public String getTargetUrl() {
        return adId;
    }

    private final int type;

    private final String adId;
}
