/*
 * Read-only view of one page of featured assets: paging fields, server timestamp, featured index
 * and the asset list.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import java.util.List;

public interface StoreFeaturedAssetInfo {
	public int getPageId();
	public boolean isNewPage();
	public int getTotalCount();
	public int getPageCount();
	public long getServerTimestamp();
	public int getFeaturedIndex();
	public List<StoreAssetInfo> getFeaturedAssetList();

}
