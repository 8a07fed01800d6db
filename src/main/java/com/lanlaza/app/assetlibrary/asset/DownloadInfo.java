/*
 * Holds one asset download's id, display name, source URL, target path, expected size and retry
 * count, built from a store asset and the current locale or restored from a Parcel. The download
 * helper keys its maps by the id and destination path, checks completion by comparing the file
 * length with the expected size, and drives retries through incrementRetryAndCheck.
 */
package com.lanlaza.app.assetlibrary.asset;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanlaza.app.assetlibrary.manager.BaseAssetManager;
import com.lanlaza.app.assetlibrary.model.StoreAssetInfoImp;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent.From;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;

import java.io.File;
import java.net.URI;

/**
 * Download Information
 */
public class DownloadInfo implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
    private final String id;
    private final String name;
    private final String imageUrl;
    private final String downloadUrl;
    private final String destinationPath;
    private final long createDate;
    private final StoreAssetInfoImp assetInfo;
    private final From from;
    private long downloadContentSize;
    private int retryCount;

    public DownloadInfo(Context context, StoreAssetInfoImp assetInfo, From from) {

        String localeKey = LocaleUtils.getLocaleKey(context);
        // The id is the asset index as a string, so index 42 gives "42", which the helper also
        // parses as a notification id.
        this.id = "" + assetInfo.getAssetIndex();
        // The title is the fallback name; a non-null entry in the name map for the current locale
        // key replaces it.
        String localName = assetInfo.getAssetTitle();
        if (assetInfo.getAssetNameMap() != null && assetInfo.getAssetNameMap().get(localeKey) != null) {
            localName = assetInfo.getAssetNameMap().get(localeKey);
        }
        this.name = localName;
        this.imageUrl = assetInfo.getAssetThumbnailURL_S();
        this.downloadUrl = assetInfo.getAssetPackageDownloadURL();
        this.destinationPath = BaseAssetManager.getAssetFilePath(context, assetInfo.getAssetIndex());
        this.downloadContentSize = assetInfo.getAssetFilesize();
        this.createDate = System.currentTimeMillis();
        this.assetInfo = assetInfo;
        this.from = from;
    }

    /**
     * Fields are read in the order writeToParcel writes them; retryCount is not in the parcel, so
     * a restored instance starts with 0 retries.
     */
    protected DownloadInfo(Parcel parcel) {
        this.id = parcel.readString();
        this.name = parcel.readString();
        this.imageUrl = parcel.readString();
        this.downloadUrl = parcel.readString();
        this.destinationPath = parcel.readString();
        this.downloadContentSize = parcel.readLong();
        this.createDate = parcel.readLong();
        this.assetInfo = parcel.readParcelable(StoreAssetInfoImp.class.getClassLoader());
        // The source enum is stored by name and rebuilt with valueOf.
        this.from = From.valueOf(parcel.readString());
    }



    public String getId() {

        return id;
    }

    public String getName() {

        return name;
    }

    public String getImageUrl() {

        return imageUrl;
    }

    public String getDestinationPath() {

        return destinationPath;
    }

    public void setDownloadContentSize(long contentSize) {

        this.downloadContentSize = contentSize;
    }

    public URI getDownloadUri() {

        // URI.create throws IllegalArgumentException when the URL is malformed.
        return URI.create(downloadUrl);
    }

    public File getDestinationFile() {

        return new File(destinationPath);
    }

    public StoreAssetInfoImp getAssetInfo() {

        return assetInfo;
    }

    public From getFrom() {

        return from;
    }

    public int getRetryCount() {

        return retryCount;
    }

    public boolean isRetryExhausted() {

        // Exhausted once more than 3 retries are counted: 3 gives false, 4 gives true.
        return retryCount > 3;
    }

    public boolean incrementRetryAndCheck() {

        // The count rises before the check, so the fourth call is the first to return true.
        retryCount++;
        return  isRetryExhausted();
    }

    public boolean isDownloadComplete() {

        boolean isComplete = false;
        File file = getDestinationFile();
        // Complete only if the file exists and its length equals downloadContentSize exactly; a
        // shorter or longer file counts as incomplete.
        if (file != null && file.exists() && file.length() == downloadContentSize) {
            isComplete = true;
        }

        return isComplete;
    }

    @Override
    public boolean equals(Object o) {

        // Two infos are equal when their expected size and download URL match, whatever their id
        // or path; any other type falls back to identity.
        if (o instanceof DownloadInfo) {

            return this.downloadContentSize == ((DownloadInfo) o).downloadContentSize &&
                    this.downloadUrl.equals(((DownloadInfo) o).downloadUrl);
        }

        return super.equals(o);
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", destinationPath='" + destinationPath + '\'' +
                ", downloadContentSize=" + downloadContentSize +
                ", createDate=" + createDate +
                ", assetInfoImp=" + assetInfo +
                ", from=" + from +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.destinationPath);
        dest.writeLong(this.downloadContentSize);
        dest.writeLong(this.createDate);
        dest.writeParcelable(this.assetInfo, flags);
        dest.writeString(this.from.name());
    }
}
