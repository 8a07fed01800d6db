/*
 * Page of featured assets, shaped like the category asset list: objList, objCount, pageCount,
 * pageid and newpage.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response;

import com.lanlaza.app.assetlibrary.network.assetstore.response.data.AssetInfo;

import java.util.List;

@SuppressWarnings("all")
public class FeaturedAssetInfoResponse extends BaseResponse {

	public boolean newpage;
	public int objCount;
	public List<AssetInfo> objList;
	public int pageCount;
	public int pageid;

}
