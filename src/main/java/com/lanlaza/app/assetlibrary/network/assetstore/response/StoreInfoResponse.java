/*
 * Store-wide settings reply: updateapk offers an app update with version name, force and update
 * flags, market URL and terms, beside tags, location and subcategory and recommendation flags.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response;

import java.util.List;

@SuppressWarnings("all")
public class StoreInfoResponse extends BaseResponse {
	public static final class Tag {
		public String edition;
	}
	public static final class TermsOfService {
		/**
		 * Starts as an empty string, so an instance built by its constructor holds no null path
		 * until one is assigned.
		 */
		public String file_path = "";
		public long update_date;
	}
	public static final class UpdateApk {
		public String version_name;
		public int force;
		public int update;
		public String market_url;
		public TermsOfService terms;
	}
	public UpdateApk updateapk;
	public List<Tag> tagList;
	public String location;
	public boolean subcategoryFlag;
	public boolean recommendFlag;
}
