package com.lanlaza.app.assetlibrary;

/**
 * The resource ids the library code uses, by kind. Each constant is the R id of the same name.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class ColorIds {
    }

    public static final class DimenIds {
    }

    public static final class DrawableIds {
    }

    public static final class IntegerIds {
    }

    public static final class LayoutIds {
        public static final int activity_about = R.layout.activity_about;
        public static final int activity_terms_of_service = R.layout.activity_terms_of_service;
        public static final int activity_opensource = R.layout.activity_opensource;
        public static final int activity_opensource_licence = R.layout.activity_opensource_licence;
        public static final int activity_webview = R.layout.activity_webview;
        public static final int item_opensource_item = R.layout.item_opensource_item;
        public static final int layout_preference_edittext = R.layout.layout_preference_edittext;
    }

    public static final class MenuIds {
    }

    public static final class StringIds {
        public static final int term_of_service_file = R.string.term_of_service_file;
        public static final int api_server_host = R.string.api_server_host;
        public static final int product_server = R.string.product_server;
        public static final int enable_cache = R.string.enable_cache;
        public static final int standard_cache_retention_time = R.string.standard_cache_retention_time;
        public static final int auth_cache_retention_time = R.string.auth_cache_retention_time;
        public static final int store_cache_retention_time = R.string.store_cache_retention_time;
        public static final int category_cache_retention_time = R.string.category_cache_retention_time;
        public static final int device_uuid = R.string.device_uuid;
    }

    public static final class StyleableIds {
    }

    public static final class ViewIds {
        public static final int toolbar = R.id.toolbar;
        public static final int tv_about_version = R.id.tv_about_version;
        public static final int tv_about_description = R.id.tv_about_description;
        public static final int layout_about_tos = R.id.layout_about_tos;
        public static final int layout_about_opensource = R.id.layout_about_opensource;
        public static final int layout_detail = R.id.layout_detail;
        public static final int web_terms_of_service = R.id.web_terms_of_service;
        public static final int rv_opensource = R.id.rv_opensource;
        public static final int tv_opensource_licence = R.id.tv_opensource_licence;
        public static final int web_webview = R.id.web_webview;
        public static final int btn_webview_close = R.id.btn_webview_close;
        public static final int layout_item_opensource = R.id.layout_item_opensource;
        public static final int tv_item_opensource = R.id.tv_item_opensource;
        public static final int input = R.id.input;
    }

    public static final class XmlIds {
        public static final int test_pref = R.xml.test_pref;
    }
}
