/*
 * Mutable record of an installed asset with public fields, stamped with its install time when
 * built. Its toString prints all nine fields for logging.
 */
package com.lanlaza.app.assetlibrary.model;

public class NexInstalledAssetItem {
    public NexInstalledAssetItem(
            int index,
            String id,
            String assetName,
            String categoryName,
            String thumbUrl,
            long sdkLevel,
            long assetVersion) {
        this.index = index;
        this.id = id;
        this.assetName = assetName;
        this.categoryName = categoryName;
        this.thumbUrl = thumbUrl;
        // The install time is taken from the wall clock in milliseconds at construction, not
        // supplied by the caller.
        this.installedTime = System.currentTimeMillis();
        this.sdkLevel = sdkLevel;
        this.assetVersion = assetVersion;
    }

    @Override
    public String toString() {
        return "NexInstalledAssetItem{" +
                "index=" + index +
                ", id='" + id + '\'' +
                ", assetName='" + assetName + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", installedTime=" + installedTime +
                ", expireTime=" + expireTime +
                ", sdkLevel=" + sdkLevel +
                ", assetVersion=" + assetVersion +
                '}';
    }

    public int index;
    public String id;
    public String assetName;
    public String categoryName;
    public String thumbUrl;
    public long installedTime;
    /**
     * Not set by the constructor, so it stays 0 until assigned.
     */
    public long expireTime;
    public long sdkLevel;
    public long assetVersion;
}
