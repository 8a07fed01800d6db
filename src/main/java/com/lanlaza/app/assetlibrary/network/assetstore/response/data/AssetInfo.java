package com.lanlaza.app.assetlibrary.network.assetstore.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlaza.app.assetlibrary.network.assetstore.response.BaseResponse;

import java.util.List;

/**
 * Asset record that can move between Android components as a Parcel. Only the fields written in
 * writeToParcel are carried; any other field comes back at its default value.
 */
public class AssetInfo extends BaseResponse implements Parcelable {
    public int idx;						// Asset idx (Packaging asset에 지정된 Index)
    public int asset_sversion;			// Asset 을 사용하는 SDK version
    public String asset_id; 		    // Asset id (Packaging asset에 지정된 id)
    public String asset_filepath; 		// Asset file path
    public String sku_id;				// Asset sku, 유료 Asset에만 설정됨.
    public int language_idx; 			// Asset 언어 타입
    public List<LangString> assetName;	// Asset 별 이름, please refence LangString
    public String category_aliasName;	// Category Name(Alias String)
    public List<LangString> categoryName;	// Category Name
    public int category_idx;			// Category idx
    public String thumbnail_path_l; 	// large thumbnail image path
    public String thumbnail_path_s; 	// small thumbnail image path
    public String thumbnail_path;		// normal thumbnail image path
    public String categoryimagePath; 	// background image
    public String categoryimagePath_on; // background image(on click event)

    public String duration;
    public List<ThumbInfo> thumb;		// Assetstore cms 에서 type:“multiple_img” 형태의 속성이름 thumb 적용시
                                        // contentsinfo 호출 결과의 res 항목에
                                        // thumb 로 아래와 같이 데이터가 출력됨.
                                        // [{“asset_idx”:2,”file_path”:”http:…1.png”,”idx”:1}, {“asset_idx”:2,”file_path”:”http:..2.png”,”idx”:2}.. ]
                                        // 썸네일 이미지는 1번 아이템의 file_path 를 호출하면 됨.
    public String title;				// assename에 language 정보가 일치하지 않을 경우 default 값으로 출력
    public List<LangString> subcategoryName;	// sub category name
    public String description;	        // 에셋 설명.
    public int asset_version;	        // 에셋 Version
    public int subcategory_idx;			// sub category index
    public int asset_filesize;			// Asset 구성하는 Resource 파일들이 zip 파일로 되어 있을 경우 해당 파일 크기
    public int default_flag;			// 1 : default Asset
    public List<Featured> featured_flag;	// 0 : none, 1 ~ 4 : n 번째 추천영상
    public String videoclip_path;		// mp4
    public boolean ad_flag;				// 1 : video ad


    public int priceType;
    public int update_time;
    public long expire_time;
    public String creator;

    /**
     * This field is not written to the parcel, so a copy rebuilt from a Parcel always has
     * sdk_level 0.
     */
    public int sdk_level;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * adding, removing or moving one line here without the matching line there shifts every later
     * value.
     */
    protected AssetInfo(Parcel in) {
        language_idx = in.readInt();
        thumbnail_path = in.readString();
        thumbnail_path_s = in.readString();
        thumbnail_path_l = in.readString();
        asset_sversion = in.readInt();
        category_aliasName = in.readString();
        // A list written as null is read back as null, not as an empty list, so callers still need
        // a null check.
        categoryName = in.createTypedArrayList(LangString.CREATOR);
        category_idx = in.readInt();
        thumb = in.createTypedArrayList(ThumbInfo.CREATOR);
        title = in.readString();
        subcategoryName = in.createTypedArrayList(LangString.CREATOR);
        description = in.readString();
        asset_filepath = in.readString();
        asset_version = in.readInt();
        subcategory_idx= in.readInt();
        asset_filesize = in.readInt();
        categoryimagePath = in.readString();
        idx = in.readInt();
        categoryimagePath_on = in.readString();
        asset_id = in.readString();
        default_flag = in.readInt();
        assetName = in.createTypedArrayList(LangString.CREATOR);
        featured_flag = in.createTypedArrayList(Featured.CREATOR);
        videoclip_path = in.readString();
        // ad_flag travels as an int, 1 for true and 0 for false.
        ad_flag = (in.readInt() == 1);
        sku_id = in.readString();
        priceType = in.readInt();
        // log_date is inherited from BaseResponse and is the only parent field read here.
        log_date = in.readLong();
        update_time = in.readInt();
        expire_time = in.readLong();
        creator = in.readString();
        duration = in.readString();
    }

    public static final Creator<AssetInfo> CREATOR = new Creator<AssetInfo>() {
        @Override
        public AssetInfo createFromParcel(Parcel in) {
            return new AssetInfo(in);
        }

        @Override
        public AssetInfo[] newArray(int size) {
            return new AssetInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(language_idx);
        dest.writeString(thumbnail_path);
        dest.writeString(thumbnail_path_s);
        dest.writeString(thumbnail_path_l);
        dest.writeInt(asset_sversion);
        dest.writeString(category_aliasName);
        dest.writeTypedList(categoryName);
        dest.writeInt(category_idx);
        dest.writeTypedList(thumb);
        dest.writeString(title);
        dest.writeTypedList(subcategoryName);
        dest.writeString(description);
        dest.writeString(asset_filepath);
        dest.writeInt(asset_version);
        dest.writeInt(subcategory_idx);
        dest.writeInt(asset_filesize);
        dest.writeString(categoryimagePath);
        dest.writeInt(idx);
        dest.writeString(categoryimagePath_on);
        dest.writeString(asset_id);
        dest.writeInt(default_flag);
        dest.writeTypedList(assetName);
        dest.writeTypedList(featured_flag);
        dest.writeString(videoclip_path);
        dest.writeInt(ad_flag ? 1 : 0);
        dest.writeString(sku_id);
        dest.writeInt(priceType);
        dest.writeLong(log_date);
        dest.writeInt(update_time);
        dest.writeLong(expire_time);
        dest.writeString(creator);
        dest.writeString(duration);
    }
}
