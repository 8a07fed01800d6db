/*
 * Reply with recommendList entries and their recommendCount, on top of the shared result fields.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response;

import com.lanlaza.app.assetlibrary.network.assetstore.response.data.RecommendInfo;

import java.util.List;

@SuppressWarnings("all")
public class RecommendInfoResponse extends BaseResponse {

	public int recommendCount;
	public List<RecommendInfo> recommendList;
}
