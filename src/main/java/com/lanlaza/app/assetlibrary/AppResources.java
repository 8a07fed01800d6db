package com.lanlaza.app.assetlibrary;

/**
 * The resource ids the library code uses, by kind. Each constant is the R id of the same name.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class ColorIds {
        public static final int assetTextColor = R.color.assetTextColor;
        public static final int assetSubTextColor = R.color.assetSubTextColor;
    }

    public static final class DimenIds {
    }

    public static final class DrawableIds {
    }

    public static final class IntegerIds {
    }

    public static final class LayoutIds {
        public static final int recommend_asset_set = R.layout.recommend_asset_set;
        public static final int fragment_recommend = R.layout.fragment_recommend;
    }

    public static final class MenuIds {
    }

    public static final class StringIds {
        public static final int New = R.string.New;
        public static final int Hot = R.string.Hot;
    }

    public static final class StyleableIds {
        public static final int[] RecommendAssetSet = R.styleable.RecommendAssetSet;
        public static final int RecommendAssetSet_icon = R.styleable.RecommendAssetSet_icon;
        public static final int RecommendAssetSet_title = R.styleable.RecommendAssetSet_title;
        public static final int RecommendAssetSet_firstTabName = R.styleable.RecommendAssetSet_firstTabName;
        public static final int RecommendAssetSet_secondTabName = R.styleable.RecommendAssetSet_secondTabName;
        public static final int RecommendAssetSet_moreName = R.styleable.RecommendAssetSet_moreName;
        public static final int RecommendAssetSet_showTab = R.styleable.RecommendAssetSet_showTab;
        public static final int RecommendAssetSet_rectDivider = R.styleable.RecommendAssetSet_rectDivider;
    }

    public static final class ViewIds {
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
    }

    public static final class XmlIds {
    }
}
