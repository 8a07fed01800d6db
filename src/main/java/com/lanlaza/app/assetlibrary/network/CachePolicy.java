package com.lanlaza.app.assetlibrary.network;

import android.content.Context;

/**
 * Defines how a request's response is cached. The key from getCacheKey always gets the device
 * language code appended before use.
 */
public interface CachePolicy {
	/*
	 * 요청 URL에 대한 캐시 키를 반환함 (언어 코드가 뒤에 붙어 사용됨)
	 */
	String getCacheKey(String url); 
	
	/**
	 * @return 만료까지 남은 시간(ms)
	 */
	long getMaxCachePeriodMillis(Context ctx);
	
	/**
	 * @return 캐시 보존 기간(ms)
	 */
	long getRetentionPeriodMillis(Context ctx);
	
	/**
	 * 해당 요청의 캐쉬가 있는지 없는지 반환함
	 */
	boolean isCached(Context ctx);
	
	String getReport();
}
