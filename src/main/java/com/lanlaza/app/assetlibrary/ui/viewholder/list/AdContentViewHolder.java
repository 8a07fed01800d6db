/*
 * Wraps one inflated ad row and keeps final references to its badge, headline, image and text
 * views for whoever fills them; the class itself sets no content.
 */
package com.lanlaza.app.assetlibrary.ui.viewholder.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.AppResources.LayoutIds;
import com.lanlaza.app.assetlibrary.AppResources.ViewIds;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.BaseHolder;

public class AdContentViewHolder extends BaseHolder {
    public final ImageView badge;
    public final TextView headline;
    public final ImageView image;
    public final TextView content;
    
    public AdContentViewHolder(final View itemView) {
        // Each lookup runs once here, so binding code reuses these references instead of searching
        // the row again.
        super(itemView);
        this.headline = itemView.findViewById(ViewIds.tv_item_asset_list_item_ad_headline);
        this.image = itemView.findViewById(ViewIds.iv_item_asset_list_item_ad);
        this.badge = itemView.findViewById(ViewIds.iv_item_asset_list_ad_badge);
        this.content = itemView.findViewById(ViewIds.tv_item_asset_list_item_ad_content);
    }

    /**
     * viewType is accepted but not used; every ad row uses the same layout.
     */
    public static AdContentViewHolder create(final Context context, final int viewType) {
        // Passing null as the parent means the row root's layout attributes are not applied when
        // it is inflated.
        return new AdContentViewHolder(LayoutInflater.from(context).inflate(LayoutIds.item_asset_list_item_content_ad, null));
    }
}
