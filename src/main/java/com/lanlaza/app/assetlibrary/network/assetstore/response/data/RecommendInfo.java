/*
 * Describes one recommendation group: its type number, alias id, names in several languages, an
 * asset count and the recommended AssetInfo entries. The whole group goes into a Parcel, with the
 * nested lists delegated to the LangString and AssetInfo creators.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

//추천 정보
public class RecommendInfo implements Parcelable {
    public int objIndex;			// 추천 유형 번호
    public String objAliasName;	// 추천 항목이름 id
    public List<LangString> objName;	// 추천 항목 이름 (다국어 적용)
    /**
     * The count is carried as its own int. Nothing in this class derives it from objList's size.
     */
    public int objCount;			// asset 갯수
    public List<AssetInfo> objList;	// 추천 asset 리스트

    /**
     * The parcel order is index, alias, count, names, list, not the order the fields are declared
     * in. It must match writeToParcel, because the nested AssetInfo entries take up everything
     * after the names.
     */
    protected RecommendInfo(Parcel in) {
        objIndex = in.readInt();
        objAliasName = in.readString();
        objCount = in.readInt();
        objName = in.createTypedArrayList(LangString.CREATOR);
        objList = in.createTypedArrayList(AssetInfo.CREATOR);
    }

    public static final Creator<RecommendInfo> CREATOR = new Creator<RecommendInfo>() {
        @Override
        public RecommendInfo createFromParcel(Parcel in) {
            return new RecommendInfo(in);
        }

        @Override
        public RecommendInfo[] newArray(int size) {
            return new RecommendInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(objIndex);
        dest.writeString(objAliasName);
        dest.writeInt(objCount);
        dest.writeTypedList(objName);
        dest.writeTypedList(objList);
    }
}
