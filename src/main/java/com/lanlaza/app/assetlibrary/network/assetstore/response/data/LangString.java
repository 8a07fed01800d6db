/*
 * A single localized string, made of a title, a description, a default-language flag and a
 * language code, that can be flattened into a Parcel and rebuilt from it. AssetInfo, RecommendInfo
 * and SubCategoryInfo rebuild lists of it through CREATOR.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response.data;

import android.os.Parcel;
import android.os.Parcelable;

//지역화 정보를 포함한 String 단위.
public class LangString implements Parcelable {
    public String string_title;		// Title
    public String string_desc;		// Description
    public int default_flag;		// default language 포함여부
    public String language_code;	// language code

    /**
     * The reads must follow writeToParcel's order exactly: title, description, flag, code.
     * Swapping the two string reads would quietly exchange title and description.
     */
    protected LangString(Parcel in) {
        string_title = in.readString();
        string_desc = in.readString();
        default_flag = in.readInt();
        language_code = in.readString();
    }

    public static final Creator<LangString> CREATOR = new Creator<LangString>() {
        @Override
        public LangString createFromParcel(Parcel in) {
            return new LangString(in);
        }

        @Override
        public LangString[] newArray(int size) {
            return new LangString[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(string_title);
        dest.writeString(string_desc);
        dest.writeInt(default_flag);
        dest.writeString(language_code);
    }
}
