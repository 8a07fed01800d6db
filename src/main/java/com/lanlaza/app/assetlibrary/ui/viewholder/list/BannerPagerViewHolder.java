/*
 * Shows a row of swipeable banners with a page indicator. The indicator is linked to the pager
 * once, when the holder is built. bind gives the pager the banner set's adapter, centers it, and
 * shows or hides the pager and indicator according to the content.
 */
package com.lanlaza.app.assetlibrary.ui.viewholder.list;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.lanlaza.app.assetlibrary.AppResources.LayoutIds;
import com.lanlaza.app.assetlibrary.AppResources.ViewIds;
import com.lanlaza.app.assetlibrary.model.CategoryBannerSet;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.BannerHolder;
import com.lanlaza.app.assetlibrary.view.SimplePagerIndicator;

public class BannerPagerViewHolder extends BannerHolder {

    public ViewPager viewPager;
    public SimplePagerIndicator indicator;

    public BannerPagerViewHolder(View itemView) {
        super(itemView);
        viewPager = itemView.findViewById(ViewIds.vp_item_asset_list_banner);
        indicator = itemView.findViewById(ViewIds.indicator_item_asset_list_banner);

        // Linking here, before any adapter exists, lets every later bind reuse the same indicator.
        indicator.setViewPager(viewPager);
    }

    @Override
    public void bind(CategoryBannerSet banners) {
        // A null set or adapter returns early and leaves the views as the previous bind set them.
        if (banners == null || banners.getAdapter() == null) {
            return;
        }
        viewPager.setAdapter(banners.getAdapter());
        // Start in the middle of the repeated pages so both directions can be scrolled.
        viewPager.setCurrentItem(banners.getAdapter().getCount() / 2, false);
        // With no items the pager is hidden and the indicator keeps its current visibility; a null
        // first item hides only the indicator.
        if(banners.getAdapter().getItems().size() > 0) {
            viewPager.setVisibility(View.VISIBLE);
            if(banners.getAdapter().getItem(0) == null) {
                indicator.setVisibility(View.GONE);
            }else {
                indicator.setVisibility(View.VISIBLE);
            }
        }else {
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * viewType is ignored; inflated without a parent.
     */
    public static BannerPagerViewHolder create(Context context, int viewType) {
        return new BannerPagerViewHolder(LayoutInflater.from(context).inflate(LayoutIds.item_asset_list_banner, null));
    }
}
