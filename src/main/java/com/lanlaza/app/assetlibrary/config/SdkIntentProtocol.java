/*
 * Carries the launch parameters a caller passes to the asset store, either as one parcelled object
 * or as separate intent extras. fromIntent prefers a ready-made object under the "protocol" extra
 * and only otherwise builds one field by field with fixed defaults. writeToParcel and the Parcel
 * constructor must handle fields in the same order, and the nested ExtraData travels inside as its
 * own Parcelable. getUiSetNames turns the uiSet bit mask into a comma-separated label list through
 * UISet.fromValueMask, and getUserSources reads the optional extra data with a zero fallback.
 */
package com.lanlaza.app.assetlibrary.config;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

/**
 * Asset Sdk的协议数据
 *
 */
public class SdkIntentProtocol implements Parcelable {

    /**
     * SDK级别
     */
    public int sdkLevel;
    /**
     * Mime 类型
     */
    public int mimeType;

    /**
     * 协议版本
     */
    public int protocolVersion;

    /**
     * UI类别
     */
    public int uiSet;

    /**
     * 市场ID
     */
    public String marketId;

    /**
     * 调用方包名
     */
    public String vendorId;
    /**
     * 启动模式
     */
    public int launchMode;
    /**
     * 扩展数据
     */
    public ExtraData extraData;
    /**
     * fromIntent fills this from the ConnectServer extra and uses 3 when that extra is missing. It
     * is parcelled third, between mimeType and protocolVersion, which differs from where it is
     * declared.
     */
    public int assetEnv;

    public SdkIntentProtocol() {
    }

    @Override
    public String toString() {
        return "SDKIntentProtocol{" +
                "sdkLevel=" + sdkLevel +
                ", mimeType=" + mimeType +
                ", assetEnv=" + assetEnv +
                ", protocolVersion=" + protocolVersion +
                ", uiSet=" + uiSet +
                ", marketId='" + marketId + '\'' +
                ", launchMode=" + launchMode +
                ", vendorId='" + vendorId + '\'' +
                ", extraData=" + extraData +
                '}';
    }

    /**
     * Optional payload that fromIntent decodes from JSON or that is read back from a parcel. It
     * holds only the userSources integer, and that integer is its whole parcel form.
     */
    private static final class ExtraData implements Parcelable {
        public int userSources;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.userSources);
        }

        protected ExtraData(Parcel in) {
            this.userSources = in.readInt();
        }

        public static final Parcelable.Creator<ExtraData> CREATOR = new Parcelable.Creator<ExtraData>() {
            @Override
            public ExtraData createFromParcel(Parcel source) {
                return new ExtraData(source);
            }

            @Override
            public ExtraData[] newArray(int size) {
                return new ExtraData[size];
            }
        };

        @Override
        public String toString() {
            return "ExtraData{" +
                    "UserSources=" + userSources +
                    '}';
        }
    }

    /**
     * 获取所有的UiSet
     *
     * @return UiSet 列表
     */
    public String getUiSetNames() {
        // Walks the mask in UISet's fixed check order and appends each label plus a comma, then
        // drops the last comma. For example, uiSet 0x0209 yields "template,bgm,text_style", and a
        // mask with no known bits yields an empty string.
        List<UISet> uiSets = UISet.fromValueMask(uiSet);
        String names = "";
        for (UISet set : uiSets) {
            names += set.getLabel() + ",";
        }
        names = TextUtils.isEmpty(names) ? "" : names.substring(0, names.length() - 1);
        return names;
    }

    /**
     * 用户选择的所有资源
     */
    public int getUserSources() {
        // Returns zero when no extra data was supplied. This includes a missing MimeTypeExtra
        // string, because Gson returns null for null input.
        return extraData != null ? extraData.userSources : 0;
    }

    public static SdkIntentProtocol fromIntent(Context sysContext, Intent intent, int defaultLaunchMode){
        // A complete protocol object sent under the "protocol" extra wins outright, and none of
        // the separate extras below are read in that case.
        SdkIntentProtocol sdkIntentProtocol = intent.getParcelableExtra("protocol");
        if(sdkIntentProtocol != null) return sdkIntentProtocol;

        sdkIntentProtocol = new SdkIntentProtocol();
        // 从单独的 extra 中读取
        sdkIntentProtocol.sdkLevel = intent.getIntExtra("AssetStore.intent.extra.SDKLevel", 2);
        sdkIntentProtocol.mimeType = intent.getIntExtra("AssetStore.intent.extra.MimeType", 0);
        // Gson decodes the JSON string. A missing extra gives null here, which leaves extraData
        // null.
        sdkIntentProtocol.extraData = new Gson().fromJson(intent.getStringExtra("AssetStore.intent.extra.MimeTypeExtra"), ExtraData.class);
        sdkIntentProtocol.assetEnv = intent.getIntExtra("AssetStore.intent.extra.ConnectServer", 3);
        sdkIntentProtocol.protocolVersion = intent.getIntExtra("AssetStore.intent.extra.ProtocolVersion", 0);
        // The default mask is 0x0001 | 0x0008 | 0x0200 = 0x0209, that is template, bgm and text
        // style. It is used when the caller sends no category extra.
        int defaultUiSet = UISet.Template.getValue()|UISet.Audio.getValue()|UISet.TextEffect.getValue();
        sdkIntentProtocol.uiSet = intent.getIntExtra("AssetStore.intent.extra.UiSet.Categorys", defaultUiSet);
        sdkIntentProtocol.marketId = intent.getStringExtra("AssetStore.intent.extra.MarketId");
        // The caller's identity comes from the intent's explicit package, so it is null when the
        // intent names no package.
        sdkIntentProtocol.vendorId = intent.getPackage();
        sdkIntentProtocol.launchMode = intent.getIntExtra("AssetStore.intent.extra.Launch.Mode", defaultLaunchMode);
        return sdkIntentProtocol;
    }

    public static SdkIntentProtocol fromIntent(Context ctx, Intent intent) {
        // The default launch mode combines FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK for
        // callers that do not pass one.
        return fromIntent(ctx, intent, Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay identical to the read order in the Parcel constructor, since a
        // parcel carries no field names.
        dest.writeInt(this.sdkLevel);
        dest.writeInt(this.mimeType);
        dest.writeInt(this.assetEnv);
        dest.writeInt(this.protocolVersion);
        dest.writeInt(this.uiSet);
        dest.writeString(this.marketId);
        dest.writeString(this.vendorId);
        dest.writeInt(this.launchMode);
        dest.writeParcelable(this.extraData, flags);
    }

    protected SdkIntentProtocol(Parcel in) {
        this.sdkLevel = in.readInt();
        this.mimeType = in.readInt();
        this.assetEnv = in.readInt();
        this.protocolVersion = in.readInt();
        this.uiSet = in.readInt();
        this.marketId = in.readString();
        this.vendorId = in.readString();
        this.launchMode = in.readInt();
        // A null extraData written by writeParcelable comes back as null here.
        this.extraData = in.readParcelable(ExtraData.class.getClassLoader());
    }

    public static final Parcelable.Creator<SdkIntentProtocol> CREATOR = new Parcelable.Creator<SdkIntentProtocol>() {
        @Override
        public SdkIntentProtocol createFromParcel(Parcel source) {
            return new SdkIntentProtocol(source);
        }

        @Override
        public SdkIntentProtocol[] newArray(int size) {
            return new SdkIntentProtocol[size];
        }
    };
}
