/*
 * Reply whose objList holds the category entries, besides the shared result, message and log_date.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response;

import com.lanlaza.app.assetlibrary.network.assetstore.response.data.CategoryInfo;

import java.util.List;

@SuppressWarnings("all")
public class CategoryInfoResponse extends BaseResponse {
	public List<CategoryInfo> objList;
}
