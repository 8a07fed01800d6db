/*
 * Parcelable push notification whose uri string carries the routing. The URI host picks the
 * message kind (system, promotion or version update), and query parameters such as version and url
 * carry the details. The uri is parsed again on each access rather than cached. Parcel reads in
 * the constructor must follow the exact field order of writeToParcel.
 */
package com.lanlaza.app.assetlibrary.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class NotificationMessage implements Parcelable {

    /**
     * Values compared case-insensitively against the URI host to classify a message.
     */
    public static final String MESSAGE_SYSTEM = "system";
    public static final String MESSAGE_PROMOTION = "promotion";
    public static final String MESSAGE_VERSION_UPDATE = "versionupdate";

    public static final String SCHEME = "assetstore";

    public static class Path {
        public static final String OPEN_APP = "openapp";
        public static final String ASSET = "asset";
        public static final String CATEGORY = "category";
        public static final String HOME = "home";
        public static final String FEATURED = "featured";
    }

    public static class Parameter {
        public static final String VERSION = "version";
        public static final String URL = "url";
        public static final String ID = "id";
    }

    /**
     * Returns null when no uri string is set, which makes each is...Message check return false.
     */
    public Uri getUri() {
        return uri != null ? Uri.parse(uri) : null;
    }

    public boolean isCustomMessage() {
        Uri uri = getUri();
        if (uri != null) {
            return MESSAGE_PROMOTION.equalsIgnoreCase(uri.getHost());
        }
        return false;
    }

    public boolean isVersionUpdateMessage() {
        Uri uri = getUri();
        if (uri != null) {
            return MESSAGE_VERSION_UPDATE.equalsIgnoreCase(uri.getHost());
        }
        return false;
    }

    public boolean isSystemMessage() {
        Uri uri = getUri();
        if (uri != null) {
            return MESSAGE_SYSTEM.equalsIgnoreCase(uri.getHost());
        }
        return false;
    }

    /**
     * The empty default survives only if parsing throws. A missing parameter or an unset uri
     * overwrites it with null.
     */
    public String getUpdateVersion() {
        String updateVersion = "";
        try {
            updateVersion = getQueryParameter(Parameter.VERSION);
        } catch (Exception e) {
            Log.e(TAG, "getUpdateVersion: ", e);
        }
        return updateVersion;
    }

    public String getUpdateVersionUrl() throws Exception {
        return getQueryParameter(Parameter.URL);
    }

    /**
     * Uri.getQueryParameter throws for opaque, non-hierarchical URIs such as "mailto:x". A null
     * param or an unset uri returns null without parsing.
     */
    public String getQueryParameter(String param) throws Exception {
        String result = null;
        if (param != null && uri != null) {
            Uri uri = Uri.parse(this.uri);
            result = uri.getQueryParameter(param);
        }
        return result;
    }


    public int id;
    public String title;
    public String message;
    public String imageUrl;
    public String uri;
    public boolean largeImage;
    public boolean vibrate;
    public String sdkPackage;

    /**
     * Reads fields in the same order writeToParcel writes them. Booleans travel as one byte each,
     * with nonzero meaning true.
     */
    protected NotificationMessage(Parcel in) {
        id = in.readInt();
        title = in.readString();
        message = in.readString();
        imageUrl = in.readString();
        uri = in.readString();
        largeImage = in.readByte() != 0;
        vibrate = in.readByte() != 0;
        sdkPackage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(imageUrl);
        dest.writeString(uri);
        dest.writeByte((byte) (largeImage ? 1 : 0));
        dest.writeByte((byte) (vibrate ? 1 : 0));
        dest.writeString(sdkPackage);
    }

    /**
     * Lets Android rebuild messages from a Parcel, for example after they travel through an Intent
     * or Bundle.
     */
    public static final Creator<NotificationMessage> CREATOR = new Creator<NotificationMessage>() {
        @Override
        public NotificationMessage createFromParcel(Parcel in) {
            return new NotificationMessage(in);
        }

        @Override
        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };


    @Override
    public String toString() {
        return "NotificationMessage{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", uri='" + uri + '\'' +
                ", largeImage=" + largeImage +
                ", vibrate=" + vibrate +
                ", sdkPackage=" + sdkPackage +
                '}';
    }

    private static final String TAG = "NotificationMessage";

}
