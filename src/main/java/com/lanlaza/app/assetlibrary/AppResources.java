/*
 * Collects the R resource ids into one nested holder class per resource kind, so callers write
 * AppResources.LayoutIds.activity_main instead of reaching into R by type. Every field is a static
 * final copy made when its holder class initializes, so the values are exactly what R holds at
 * that moment and none of the holders adds logic. The nested classes keep ids of different kinds
 * apart. That matters because several names exist in more than one kind, such as activity_main and
 * toolbar_spinner, and each kind stands for a different resource. Adding a resource means adding a
 * field here under the matching kind, with the R field of the same name.
 */
package com.lanlaza.app.assetlibrary;

/**
 * The resource ids the library code uses, by kind. Each constant is the R id of the same name.
 */
public final class AppResources {

    /**
     * The private constructor keeps the outer class from being instantiated; it serves only as a
     * namespace for the nested holders.
     */
    private AppResources() {
    }

    /**
     * These are color resource ids, not ARGB values. A caller has to resolve one through Resources
     * or ContextCompat before it can paint with it, and passing the raw id where a color int is
     * expected would draw an arbitrary color.
     */
    public static final class ColorIds {
        public static final int colorPrimary = R.color.colorPrimary;
        public static final int colorPrimaryDark = R.color.colorPrimaryDark;
        public static final int assetTextColor = R.color.assetTextColor;
        public static final int assetSubTextColor = R.color.assetSubTextColor;
    }

    /**
     * These are dimen resource ids. Resources.getDimensionPixelSize or getDimension turns one into
     * pixels for the current display density, so the same id yields different pixel counts on
     * different screens.
     */
    public static final class DimenIds {
        public static final int audio_asset_list_item_padding_left = R.dimen.audio_asset_list_item_padding_left;
        public static final int asset_list_horizontal_padding = R.dimen.asset_list_horizontal_padding;
        public static final int detail_images_item_left_margin = R.dimen.detail_images_item_left_margin;
        public static final int detail_images_item_right_margin = R.dimen.detail_images_item_right_margin;
        public static final int detail_top_margin_left = R.dimen.detail_top_margin_left;
        public static final int detail_top_margin_right = R.dimen.detail_top_margin_right;
    }

    /**
     * These are drawable resource ids. Selector drawables such as selector_delete_button pick
     * their image from the view state at draw time, so one id covers several looks.
     */
    public static final class DrawableIds {
        public static final int btn_bgm_download = R.drawable.btn_bgm_download;
        public static final int btn_bgm_install = R.drawable.btn_bgm_install;
        public static final int btn_bgm_installed = R.drawable.btn_bgm_installed;
        public static final int btn_bgm_pause = R.drawable.btn_bgm_pause;
        public static final int btn_bgm_play = R.drawable.btn_bgm_play;
        public static final int btn_theme_download = R.drawable.btn_theme_download;
        public static final int btn_theme_install = R.drawable.btn_theme_install;
        public static final int btn_theme_installed = R.drawable.btn_theme_installed;
        public static final int ic_new = R.drawable.ic_new;
        public static final int ic_hot = R.drawable.ic_hot;
        public static final int immediate_use = R.drawable.immediate_use;
        public static final int selector_delete_button = R.drawable.selector_delete_button;
        public static final int bg_thumbnail = R.drawable.bg_thumbnail;
    }

    /**
     * These are integer resource ids, and the limit itself comes only from Resources.getInteger.
     * Comparing a title length directly against audio_title_max_length or theme_title_max_length
     * would compare it against the id number, not the configured maximum.
     */
    public static final class IntegerIds {
        public static final int audio_title_max_length = R.integer.audio_title_max_length;
        public static final int theme_title_max_length = R.integer.theme_title_max_length;
    }

    /**
     * These are layout resource ids for LayoutInflater or setContentView. LayoutIds.activity_main
     * and ViewIds.activity_main have the same name but are different resources, a layout file and
     * a view id, and swapping them fails when the layout is inflated or a view is looked up.
     */
    public static final class LayoutIds {
        public static final int activity_featured_detail = R.layout.activity_featured_detail;
        public static final int activity_manage_asset = R.layout.activity_manage_asset;
        public static final int item_asset_information_text_list = R.layout.item_asset_information_text_list;
        public static final int item_manage_asset_list_item = R.layout.item_manage_asset_list_item;
        /**
         * This is the layout of the main screen. The view with the same name lives in ViewIds.
         */
        public static final int activity_main = R.layout.activity_main;
        /**
         * This is the layout resource toolbar_spinner. ViewIds.toolbar_spinner is a separate view
         * id with the same name.
         */
        public static final int toolbar_spinner = R.layout.toolbar_spinner;
        public static final int item_toolbar_spinner = R.layout.item_toolbar_spinner;
        public static final int item_toolbar_spinner_dropdown = R.layout.item_toolbar_spinner_dropdown;
        public static final int dialog_confirm = R.layout.dialog_confirm;
        public static final int recommend_asset_set = R.layout.recommend_asset_set;
        public static final int fragment_recommend = R.layout.fragment_recommend;
        public static final int activity_about = R.layout.activity_about;
        public static final int activity_terms_of_service = R.layout.activity_terms_of_service;
        public static final int activity_opensource = R.layout.activity_opensource;
        public static final int activity_opensource_licence = R.layout.activity_opensource_licence;
        public static final int activity_webview = R.layout.activity_webview;
        public static final int item_opensource_item = R.layout.item_opensource_item;
        public static final int layout_preference_edittext = R.layout.layout_preference_edittext;
        public static final int fragment_category_tag_pager = R.layout.fragment_category_tag_pager;
        public static final int item_asset_image_list = R.layout.item_asset_image_list;
        public static final int item_asset_list_banner = R.layout.item_asset_list_banner;
        public static final int item_asset_list_item = R.layout.item_asset_list_item;
        public static final int item_asset_list_item_content_ad = R.layout.item_asset_list_item_content_ad;
        public static final int item_asset_list_item_express_ad = R.layout.item_asset_list_item_express_ad;
        public static final int item_audio_asset_list_item = R.layout.item_audio_asset_list_item;
        public static final int item_list_footer = R.layout.item_list_footer;
        public static final int item_list_header = R.layout.item_list_header;
        public static final int item_theme_asset_list_item = R.layout.item_theme_asset_list_item;
    }

    /**
     * This is a menu resource id, for MenuInflater.inflate, typically from onCreateOptionsMenu.
     * The items it declares are reached through ViewIds, such as action_about and
     * action_manage_assets.
     */
    public static final class MenuIds {
        public static final int main_menu = R.menu.main_menu;
    }

    /**
     * These are string resource ids, resolved with Context.getString or Resources.getString. The
     * text and values live in the string resources, not here, so changing a message or a
     * configured value means editing the resource files, and this class stays as it is.
     */
    public static final class StringIds {
        public static final int asset_delete_message = R.string.asset_delete_message;
        public static final int asset_install_failed = R.string.asset_install_failed;
        public static final int delete = R.string.delete;
        public static final int download_failed_connection_error = R.string.download_failed_connection_error;
        public static final int fail_enospc = R.string.fail_enospc;
        public static final int no_available = R.string.no_available;
        public static final int theme_download_server_connection_error = R.string.theme_download_server_connection_error;
        public static final int version_update_available = R.string.version_update_available;
        public static final int version_update_description = R.string.version_update_description;
        public static final int update = R.string.update;
        public static final int error_title = R.string.error_title;
        public static final int retry = R.string.retry;
        public static final int use_mobile_network_download = R.string.use_mobile_network_download;
        public static final int download = R.string.download;
        public static final int dont_ask_me = R.string.dont_ask_me;
        public static final int server_maintaince_message = R.string.server_maintaince_message;
        public static final int ERROR_TOKEN_RESPONSE_BAD = R.string.ERROR_TOKEN_RESPONSE_BAD;
        public static final int ERROR_TOKEN_EXPIRATION_TOO_SHORT = R.string.ERROR_TOKEN_EXPIRATION_TOO_SHORT;
        public static final int ERROR_CLIENT_NO_TOKEN = R.string.ERROR_CLIENT_NO_TOKEN;
        public static final int recommend = R.string.recommend;
        /**
         * The capitalized names New and Hot are kept as they stand in R. Renaming the field here
         * does not rename the resource.
         */
        public static final int New = R.string.New;
        public static final int Hot = R.string.Hot;
        public static final int term_of_service_file = R.string.term_of_service_file;
        public static final int api_server_host = R.string.api_server_host;
        public static final int product_server = R.string.product_server;
        public static final int enable_cache = R.string.enable_cache;
        public static final int standard_cache_retention_time = R.string.standard_cache_retention_time;
        public static final int auth_cache_retention_time = R.string.auth_cache_retention_time;
        public static final int store_cache_retention_time = R.string.store_cache_retention_time;
        public static final int category_cache_retention_time = R.string.category_cache_retention_time;
        public static final int device_uuid = R.string.device_uuid;
        public static final int free = R.string.free;
        public static final int image_shared_transition = R.string.image_shared_transition;
        public static final int installed = R.string.installed;
        public static final int premium = R.string.premium;
    }

    /**
     * These are the styleable entries for the RecommendAssetSet custom attributes.
     */
    public static final class StyleableIds {
        /**
         * RecommendAssetSet is the attribute array passed to obtainStyledAttributes. The field
         * refers to the same array object as R.styleable.RecommendAssetSet, because assigning an
         * array copies only the reference, so writing into its elements would change R's array as
         * well.
         */
        public static final int[] RecommendAssetSet = R.styleable.RecommendAssetSet;
        /**
         * The RecommendAssetSet_ fields are positions into the TypedArray returned for
         * RecommendAssetSet, not attribute ids. They are valid only with a TypedArray obtained
         * from that exact array.
         */
        public static final int RecommendAssetSet_icon = R.styleable.RecommendAssetSet_icon;
        public static final int RecommendAssetSet_title = R.styleable.RecommendAssetSet_title;
        public static final int RecommendAssetSet_firstTabName = R.styleable.RecommendAssetSet_firstTabName;
        public static final int RecommendAssetSet_secondTabName = R.styleable.RecommendAssetSet_secondTabName;
        public static final int RecommendAssetSet_moreName = R.styleable.RecommendAssetSet_moreName;
        public static final int RecommendAssetSet_showTab = R.styleable.RecommendAssetSet_showTab;
        public static final int RecommendAssetSet_rectDivider = R.styleable.RecommendAssetSet_rectDivider;
    }

    /**
     * These are view ids for findViewById and for menu item ids. A lookup only finds a view when
     * the inflated layout declares that id; otherwise it returns null.
     */
    public static final class ViewIds {
        public static final int layout_fragment_recommend = R.id.layout_fragment_recommend;
        public static final int refresh_fragment_recommend = R.id.refresh_fragment_recommend;
        public static final int sv_fragment_recommend = R.id.sv_fragment_recommend;
        public static final int layout_fragment_network_error = R.id.layout_fragment_network_error;
        public static final int loading_fragment_category = R.id.loading_fragment_category;
        /**
         * This is a view id. The main screen's layout file of the same name is
         * LayoutIds.activity_main.
         */
        public static final int activity_main = R.id.activity_main;
        public static final int btn_manage_asset_delete = R.id.btn_manage_asset_delete;
        public static final int iv_item_manage_asset_list = R.id.iv_item_manage_asset_list;
        public static final int layout_detail = R.id.layout_detail;
        public static final int layout_item_manage_asset_list = R.id.layout_item_manage_asset_list;
        public static final int layout_main_network_error = R.id.layout_main_network_error;
        public static final int layout_manage_asset = R.id.layout_manage_asset;
        public static final int layout_manage_error = R.id.layout_manage_error;
        public static final int loading_fragment_installed = R.id.loading_fragment_installed;
        public static final int pb_featured = R.id.pb_featured;
        public static final int rect_item_manage_asset_list = R.id.rect_item_manage_asset_list;
        public static final int refresh_featured = R.id.refresh_featured;
        public static final int rv_featured_list = R.id.rv_featured_list;
        public static final int rv_manage_asset = R.id.rv_manage_asset;
        public static final int layout_recommend_set_tab = R.id.layout_recommend_set_tab;
        public static final int divider_recommend_set_tab = R.id.divider_recommend_set_tab;
        public static final int rv_recommend_set_list = R.id.rv_recommend_set_list;
        public static final int iv_recommend_set_icon = R.id.iv_recommend_set_icon;
        public static final int tv_iv_recommend_set_title = R.id.tv_iv_recommend_set_title;
        public static final int tv_recommend_set_first_tab = R.id.tv_recommend_set_first_tab;
        public static final int tv_recommend_set_second_tab = R.id.tv_recommend_set_second_tab;
        public static final int tv_recommend_set_more = R.id.tv_recommend_set_more;
        public static final int divider_recommend_set = R.id.divider_recommend_set;
        public static final int recommend_set_top = R.id.recommend_set_top;
        public static final int recommend_set_new = R.id.recommend_set_new;
        public static final int recommend_set_popular = R.id.recommend_set_popular;
        public static final int recommend_set_featured = R.id.recommend_set_featured;
        public static final int toolbar = R.id.toolbar;
        public static final int tv_featured_detail_title = R.id.tv_featured_detail_title;
        public static final int tv_item_asset_information_text_key = R.id.tv_item_asset_information_text_key;
        public static final int tv_item_asset_information_text_value = R.id.tv_item_asset_information_text_value;
        public static final int tv_item_manage_asset_list_subtitle = R.id.tv_item_manage_asset_list_subtitle;
        public static final int tv_item_manage_asset_list_title = R.id.tv_item_manage_asset_list_title;
        public static final int tv_manage_asset_select_all = R.id.tv_manage_asset_select_all;
        public static final int tv_network_error_message = R.id.tv_network_error_message;
        public static final int view_item_manage_asset_list_check = R.id.view_item_manage_asset_list_check;
        public static final int view_manage_asset_select_all = R.id.view_manage_asset_select_all;
        /**
         * This is the view id toolbar_spinner. The layout resource of the same name is
         * LayoutIds.toolbar_spinner.
         */
        public static final int toolbar_spinner = R.id.toolbar_spinner;
        public static final int layout_main_container = R.id.layout_main_container;
        public static final int pb_main = R.id.pb_main;
        /**
         * These are menu item ids declared by MenuIds.main_menu. They are matched against
         * MenuItem.getItemId when an options item is selected.
         */
        public static final int action_about = R.id.action_about;
        public static final int action_manage_assets = R.id.action_manage_assets;
        public static final int tv_item_toolbar_spinner = R.id.tv_item_toolbar_spinner;
        public static final int tv_item_toolbar_spinner_dropdown = R.id.tv_item_toolbar_spinner_dropdown;
        public static final int divider_item_toolbar_spinner_dropdown = R.id.divider_item_toolbar_spinner_dropdown;
        public static final int tv_dialog_title = R.id.tv_dialog_title;
        public static final int tv_dialog_message = R.id.tv_dialog_message;
        public static final int tv_dialog_detail = R.id.tv_dialog_detail;
        public static final int cb_dialog_dont_ask = R.id.cb_dialog_dont_ask;
        public static final int btn_dialog_positive = R.id.btn_dialog_positive;
        public static final int btn_dialog_negative = R.id.btn_dialog_negative;
        public static final int btn_dialog_close = R.id.btn_dialog_close;
        public static final int tv_about_version = R.id.tv_about_version;
        public static final int tv_about_description = R.id.tv_about_description;
        public static final int layout_about_tos = R.id.layout_about_tos;
        public static final int layout_about_opensource = R.id.layout_about_opensource;
        public static final int web_terms_of_service = R.id.web_terms_of_service;
        public static final int rv_opensource = R.id.rv_opensource;
        public static final int tv_opensource_licence = R.id.tv_opensource_licence;
        public static final int web_webview = R.id.web_webview;
        public static final int btn_webview_close = R.id.btn_webview_close;
        public static final int layout_item_opensource = R.id.layout_item_opensource;
        public static final int tv_item_opensource = R.id.tv_item_opensource;
        public static final int input = R.id.input;
        public static final int btn_audio_item_asset_list_item_action = R.id.btn_audio_item_asset_list_item_action;
        public static final int btn_audio_item_asset_list_item_cancel = R.id.btn_audio_item_asset_list_item_cancel;
        public static final int btn_item_asset_list_item = R.id.btn_item_asset_list_item;
        public static final int btn_theme_item_asset_list_item_action = R.id.btn_theme_item_asset_list_item_action;
        public static final int btn_theme_item_asset_list_item_cancel = R.id.btn_theme_item_asset_list_item_cancel;
        public static final int indicator_item_asset_list_banner = R.id.indicator_item_asset_list_banner;
        public static final int iv_audio_item_asset_list_item = R.id.iv_audio_item_asset_list_item;
        public static final int iv_audio_item_asset_list_item_play_overlay = R.id.iv_audio_item_asset_list_item_play_overlay;
        public static final int iv_audio_item_asset_list_item_play_pause = R.id.iv_audio_item_asset_list_item_play_pause;
        public static final int iv_item_asset_image_list = R.id.iv_item_asset_image_list;
        public static final int iv_item_asset_image_list_badge = R.id.iv_item_asset_image_list_badge;
        public static final int iv_item_asset_list_ad_badge = R.id.iv_item_asset_list_ad_badge;
        public static final int iv_item_asset_list_item = R.id.iv_item_asset_list_item;
        public static final int iv_item_asset_list_item_ad = R.id.iv_item_asset_list_item_ad;
        public static final int iv_item_asset_list_item_download_percent = R.id.iv_item_asset_list_item_download_percent;
        public static final int iv_theme_item_asset_list_item = R.id.iv_theme_item_asset_list_item;
        public static final int layout_audio_item_asset_list_item = R.id.layout_audio_item_asset_list_item;
        public static final int layout_audio_item_asset_list_item_lock = R.id.layout_audio_item_asset_list_item_lock;
        public static final int layout_audio_item_asset_list_item_tag = R.id.layout_audio_item_asset_list_item_tag;
        public static final int layout_header_count = R.id.layout_header_count;
        public static final int layout_item_asset_image_list = R.id.layout_item_asset_image_list;
        public static final int layout_item_asset_list = R.id.layout_item_asset_list;
        public static final int layout_item_asset_list_downloading = R.id.layout_item_asset_list_downloading;
        public static final int layout_item_blank = R.id.layout_item_blank;
        public static final int layout_theme_item_asset_list = R.id.layout_theme_item_asset_list;
        public static final int layout_theme_item_asset_list_item = R.id.layout_theme_item_asset_list_item;
        public static final int layout_theme_item_asset_list_item_tag = R.id.layout_theme_item_asset_list_item_tag;
        public static final int pb_audio_item_asset_list_item = R.id.pb_audio_item_asset_list_item;
        public static final int pb_audio_item_asset_list_item_play_pause = R.id.pb_audio_item_asset_list_item_play_pause;
        public static final int pb_item_asset_list_item_download = R.id.pb_item_asset_list_item_download;
        public static final int pb_item_blank = R.id.pb_item_blank;
        public static final int pb_theme_item_asset_list_item = R.id.pb_theme_item_asset_list_item;
        public static final int tab_fragment_tag_pager = R.id.tab_fragment_tag_pager;
        public static final int tv_audio_item_asset_list_item_duration = R.id.tv_audio_item_asset_list_item_duration;
        public static final int tv_audio_item_asset_list_item_status = R.id.tv_audio_item_asset_list_item_status;
        public static final int tv_audio_item_asset_list_item_tag_hot = R.id.tv_audio_item_asset_list_item_tag_hot;
        public static final int tv_audio_item_asset_list_item_tag_new = R.id.tv_audio_item_asset_list_item_tag_new;
        public static final int tv_audio_item_asset_list_item_title = R.id.tv_audio_item_asset_list_item_title;
        public static final int tv_header_count = R.id.tv_header_count;
        public static final int tv_item_asset_list_item_ad_content = R.id.tv_item_asset_list_item_ad_content;
        public static final int tv_item_asset_list_item_ad_headline = R.id.tv_item_asset_list_item_ad_headline;
        public static final int tv_item_asset_list_item_title = R.id.tv_item_asset_list_item_title;
        public static final int tv_theme_item_asset_list_item_status = R.id.tv_theme_item_asset_list_item_status;
        public static final int tv_theme_item_asset_list_item_tag_hot = R.id.tv_theme_item_asset_list_item_tag_hot;
        public static final int tv_theme_item_asset_list_item_tag_new = R.id.tv_theme_item_asset_list_item_tag_new;
        public static final int tv_theme_item_asset_list_item_title = R.id.tv_theme_item_asset_list_item_title;
        public static final int vp_fragment_tag_pager = R.id.vp_fragment_tag_pager;
        public static final int vp_item_asset_list_banner = R.id.vp_item_asset_list_banner;
    }

    /**
     * This is an XML resource id. Resources.getXml opens it as a parser, and preference screens
     * can take it as their source.
     */
    public static final class XmlIds {
        public static final int test_pref = R.xml.test_pref;
    }
}
