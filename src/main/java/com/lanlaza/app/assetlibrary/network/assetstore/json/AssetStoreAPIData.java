/*
 * Request bodies for the asset store API, each also implementing CachePolicy to report whether its
 * reply may be cached, for how long and under which key. Device-identifying requests extend
 * BaseDeviceInfoRequest, which reads Build values when the object is made. The category, asset
 * list, featured and asset action requests start from a StandardRequest, copy its token, language,
 * env and UI set, then add fields and lengthen the cache key. Default retention times can be
 * overridden from default shared preferences, while maximum periods are fixed constants.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.json;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import com.lanlaza.app.assetlibrary.R;
import com.lanlaza.app.assetlibrary.network.CachePolicy;

/**
 * Holder for the request types and cache time constants; the private constructor keeps it from
 * being instantiated.
 */
@SuppressWarnings("all")
public class AssetStoreAPIData {
	private AssetStoreAPIData(){}

	/**
	 * Fields are set from android.os.Build each time an instance is made, so every subclass
	 * carries the brand, SDK level, device, model and manufacturer of the running phone without
	 * setting them.
	 */
	public abstract static class BaseDeviceInfoRequest implements CachePolicy {
		final String brand = Build.BRAND;
		final int os = Build.VERSION.SDK_INT;
		final String device = Build.DEVICE;
		final String model = Build.MODEL;
		final String manufacturer = Build.MANUFACTURER;
	}

	public static class AuthorizeRequest extends BaseDeviceInfoRequest {
		public String app_uuid;
		public String app_name;
		public String app_version;
		public String app_ucode;
		public String client_id;
		public String application;
		public String market_id;
		public String vendor_id;
		public int scope;
		public String client_info;
		/**
		 * Marked transient so serializers that honour the modifier keep it out of the request
		 * body; it only feeds isCached.
		 */
		public transient boolean cache = true;
		
		/**
		 * Works out to preference && cache: enable_cache is read with this.cache as its default,
		 * so cache false always gives false, and with cache true a stored false preference turns
		 * caching off.
		 */
		@Override
		public boolean isCached(Context context) {
			final boolean fromPrefs = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.enable_cache), this.cache);
			return (fromPrefs ? this.cache : false);
		}
		
		/**
		 * Reads the preference keyed by the auth_cache_retention_time string, falling back to
		 * AUTH_CACHE_RETENTION_TIME (1,800,000 ms) when it is unset.
		 */
		@Override
		public long getRetentionPeriodMillis(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getLong(context.getString(R.string.auth_cache_retention_time), AUTH_CACHE_RETENTION_TIME);
		}
		
		@Override
		public long getMaxCachePeriodMillis(Context context) {
			return AUTH_CACHE_MAX_TIME;
		}
		
		/**
		 * Only market_id, scope and vendor_id separate entries, so requests differing only in app
		 * or client fields share one; a null field prints as null, e.g. prefix P, market m1, scope
		 * 2, vendor null gives P:m1:2:null.
		 */
		@Override
		public String getCacheKey(String classPrefix) {
			return classPrefix + ":" + market_id + ":" + scope + ":" + vendor_id;
		}
		
		public String getReport() {
			return toString();
		}

		@Override
		public String toString() {
			return "AuthorizeRequest{" +
					"app_uuid='" + app_uuid + '\'' +
					", app_name='" + app_name + '\'' +
					", app_version='" + app_version + '\'' +
					", app_ucode='" + app_ucode + '\'' +
					", client_id='" + client_id + '\'' +
					", application='" + application + '\'' +
					", market_id='" + market_id + '\'' +
					", vendor_id='" + vendor_id + '\'' +
					", scope=" + scope +
					", client_info='" + client_info + '\'' +
					'}';
		}
	}

	/**
	 * Never cached: isCached returns false, both periods are 0 and the key is just the prefix.
	 */
	public static class RefreshOrDeleteAuthRequest implements CachePolicy {
		public String access_token;
		public String app_ucode;
		public String application;

		@Override
		public boolean isCached(Context context) {
			return false;
		}

		@Override
		public long getRetentionPeriodMillis(Context context) {
			return 0;
		}

		@Override
		public long getMaxCachePeriodMillis(Context context) {
			return 0;
		}

		@Override
		public String getCacheKey(String classPrefix) {
			return classPrefix;
		}

		@Override
		public String getReport() {
			return this.toString();
		}

		@Override
		public String toString() {
			return "RefreshOrDeleteAuthRequest{" +
					"access_token='" + access_token + '\'' +
					", application='" + application + '\'' +
					'}';
		}
	}
	
	/**
	 * Keyed on the bare prefix, so every store info request with the same prefix maps to one entry
	 * whatever its app or language fields; maximum age is effectively unbounded.
	 */
	public static class StoreInfoRequest implements CachePolicy {
		public String app_uuid;
		public String app_name;
		public String app_version;
		public String app_ucode;
		public int app_code;
		public String market_id;
		public String application;
		public String language;
		public transient boolean cache = true;
		
		@Override
		public boolean isCached(Context context) {
			final boolean fromPrefs = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.enable_cache), this.cache);
			return (fromPrefs ? this.cache : false);
		}
		
		@Override
		public long getRetentionPeriodMillis(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getLong(context.getString(R.string.store_cache_retention_time), STORE_INFO_CACHE_RETENTION_TIME);
		}
		
		@Override
		public long getMaxCachePeriodMillis(Context context) {
			return STORE_INFO_CACHE_MAX_TIME;
		}
		
		@Override
		public String getCacheKey(String classPrefix) {
			return classPrefix;
		}
		
		public String getReport() {
			return toString();
		}

		@Override
		public String toString() {
			return "StoreInfoRequest{" +
					"app_uuid='" + app_uuid + '\'' +
					", app_name='" + app_name + '\'' +
					", app_version='" + app_version + '\'' +
					", app_ucode='" + app_ucode + '\'' +
					", app_code=" + app_code +
					", market_id='" + market_id + '\'' +
					", application='" + application + '\'' +
					", language='" + language + '\'' +
					'}';
		}
	}
	
	/**
	 * All fields are final, so subclasses take them through the copy constructor and add their
	 * own; cache and appName are transient yet still drive caching, appName through the key.
	 */
	public static class StandardRequest implements CachePolicy {
		public final String language;
		public final String access_token;
		public final int env;
		public final String ui_set;
		public final transient boolean cache;
		public final transient String appName;
		
		/**
		 * Copies all six fields, transient ones included, so a derived request caches and keys
		 * like the request it came from; other must not be null.
		 */
		public StandardRequest(StandardRequest other) {
			this.access_token = other.access_token;
			this.env = other.env;
			this.language = other.language;
			this.cache = other.cache;
			this.appName = other.appName;
			this.ui_set = other.ui_set;
		}

		public StandardRequest(String language, String access_token, int env, boolean cache, String appName, String ui_set) {
			this.language = language;
			this.access_token = access_token;
			this.env = env;
			this.cache = cache;
			this.appName = appName;
			this.ui_set = ui_set;
		}
		
		@Override
		public boolean isCached(Context context) {
			final boolean fromPrefs = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.enable_cache), this.cache);
			return (fromPrefs ? this.cache : false);
		}

		@Override
		public long getRetentionPeriodMillis(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getLong(context.getString(R.string.standard_cache_retention_time), STANDARD_CACHE_RETENTION_TIME);
		}

		@Override
		public long getMaxCachePeriodMillis(Context context) {
			return STANDARD_CACHE_MAX_TIME;
		}

		/**
		 * Every field but cache feeds the key, so a new token or language starts a fresh entry;
		 * e.g. prefix P, env 1, appName a, token t, ui_set u, language en gives P:1:a:t:u:en.
		 */
		@Override
		public String getCacheKey(String classPrefix) {
			return classPrefix + ":" + env + ":" + appName + ":" + access_token + ":" + ui_set + ":" + language;
		}
		
		public String getReport() {
			return toString();
		}

		@Override
		public String toString() {
			return "StandardRequest{" +
					", language='" + language + '\'' +
					", access_token='" + access_token + '\'' +
					", env=" + env +
					", ui_set='" + ui_set + '\'' +
					", cache=" + cache +
					", appName='" + appName + '\'' +
					'}';
		}
	}
	
	/**
	 * Keeps the inherited key and 30 day maximum but defaults retention to one second, overridable
	 * by the category_cache_retention_time preference.
	 */
	public static class CategoryInfoRequest extends StandardRequest {
		public CategoryInfoRequest(StandardRequest standard) {
			super(standard);
		}

		@Override
		public long getRetentionPeriodMillis(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context).getLong(context.getString(R.string.category_cache_retention_time), CATEGORY_INFO_CACHE_RETENTION_TIME);
		}
	}
	
	/**
	 * Paging values are appended to the inherited key, so each time, page and source combination
	 * is cached separately.
	 */
	public static class CategoryAssetListRequest extends StandardRequest {
		public CategoryAssetListRequest(StandardRequest standard, long current_time, int page_count, int user_source) {
			super(standard);
			this.current_time = current_time;
			this.page_count = page_count;
			this.user_source = user_source;
		}

		public long current_time;
		public int page_count;
		public int user_source;
		
		/**
		 * With inherited key K, current_time 1000, page_count 2 and user_source 0 the key is
		 * K:1000:2:0.
		 */
		@Override
		public String getCacheKey(String classPrefix) {
			return super.getCacheKey(classPrefix) + ":" + current_time + ":" + page_count + ":" + user_source;
		}
	}
	
	/**
	 * category_idx goes after the paging parts, giving K:time:page:source:idx, so each category's
	 * featured page has its own entry.
	 */
	public static class FeaturedRequest extends CategoryAssetListRequest {

		public FeaturedRequest(StandardRequest standard, long current_time, int page_count, int user_source, int category_idx) {
			super(standard, current_time, page_count, user_source);
			this.category_idx = category_idx;
		}
		
		private final int category_idx;
		
		@Override
		public String getCacheKey(String classPrefix) {
			return super.getCacheKey(classPrefix) + ":" + category_idx;
		}
	}
	
	/**
	 * The cache key adds type and info_1 to info_5 to the inherited key, so one action is never
	 * answered with another's response.
	 */
	public static class AssetActionRequest extends StandardRequest {
		/**
		 * Up to five infos fill info_1 to info_5 in order; extra values are ignored, and a null
		 * array or fewer values leave the rest null, e.g. ("x","y") sets info_1 and info_2 only.
		 */
		public AssetActionRequest(StandardRequest standard, int type, String... infos) {
			super(standard);
			this.type = type;
			if (infos != null) {
				if (infos.length > 0) {
					info_1 = infos[0];
				}
				if (infos.length > 1) {
					info_2 = infos[1];
				}
				if (infos.length > 2) {
					info_3 = infos[2];
				}
				if (infos.length > 3) {
					info_4 = infos[3];
				}
				if (infos.length > 4) {
					info_5 = infos[4];
				}
			}
		}
		public int type;
		public String info_1;
		public String info_2;
		public String info_3;
		public String info_4;
		public String info_5;

		@Override
		public String getCacheKey(String classPrefix) {
			return super.getCacheKey(classPrefix) + ":" + type + ":" + info_1 + ":" + info_2 + ":" + info_3 + ":" + info_4 + ":" + info_5;
		}

		@Override
		public String getReport() {
			return toString();
		}

		@Override
		public String toString() {
			return "AssetActionRequest{" +
					", type=" + type +
					", access_token='" + access_token + '\'' +
					", info_1='" + info_1 + '\'' +
					", info_2='" + info_2 + '\'' +
					", info_3='" + info_3 + '\'' +
					", info_4='" + info_4 + '\'' +
					", info_5='" + info_5 + '\'' +
					'}';
		}
	}

	/**
	 * Carries the Build fields from BaseDeviceInfoRequest plus a registration id; never cached and
	 * keyed on the prefix alone.
	 */
	public static class RegisterGCMRequest extends BaseDeviceInfoRequest {
		public String registrationid;
		public String app_uuid;
		public String app_ucode;
		public String client_id;
		public String language;
		public String application;

		@Override
		public boolean isCached(Context context) {
			return false;
		}

		@Override
		public long getRetentionPeriodMillis(Context context) {
			return 0;
		}

		@Override
		public long getMaxCachePeriodMillis(Context context) {
			return 0;
		}

		@Override
		public String getCacheKey(String classPrefix) {
			return classPrefix;
		}

		@Override
		public String getReport() {
			return this.toString();
		}

		@Override
		public String toString() {
			return "RegisterGCMRequest{" +
					"registrationid='" + registrationid + '\'' +
					", app_uuid='" + app_uuid + '\'' +
					", app_ucode='" + app_ucode + '\'' +
					", client_id='" + client_id + '\'' +
					", language='" + language + '\'' +
					", application='" + application + '\'' +
					'}';
		}
	}

	/**
	 * 1,800,000 ms, the default when the auth retention preference is unset.
	 */
	public static final long AUTH_CACHE_RETENTION_TIME = 30 *  // 30 minutes
			60 *              // seconds per minute
			1000;             // milliseconds per second


	/**
	 * 3,600,000 ms, the default for StandardRequest and every subclass except CategoryInfoRequest.
	 */
	public static final long STANDARD_CACHE_RETENTION_TIME = 1 *  // 1 hour
			60 *              // minutes per hour
			60 *              // seconds per minute
			1000;             // milliseconds per second


	public static final long STORE_INFO_CACHE_RETENTION_TIME = 10 * // 10 minutes
			60 *              // seconds per minute
			1000;             // milliseconds per second

	public static final long CATEGORY_INFO_CACHE_RETENTION_TIME = 1000;

	/**
	 * 30L makes the product long: 30 days is 2,592,000,000 ms, above Integer.MAX_VALUE, so all-int
	 * factors would overflow to a negative value.
	 */
	public static final long AUTH_CACHE_MAX_TIME = 30L *  // 30 days
			24 *              // hours per day
			60 *              // minutes per hour
			60 *              // seconds per minute
			1000;             // milliseconds per second

	/**
	 * Same 2,592,000,000 ms bound, applied to StandardRequest and all its subclasses.
	 */
	public static final long STANDARD_CACHE_MAX_TIME = 30L *  // 30 days
			24 *              // hours per day
			60 *              // minutes per hour
			60 *              // seconds per minute
			1000;             // milliseconds per second

	public static final long STORE_INFO_CACHE_MAX_TIME = Long.MAX_VALUE / 2; // No time limit for store info (half, so adding the save time cannot overflow)

}
