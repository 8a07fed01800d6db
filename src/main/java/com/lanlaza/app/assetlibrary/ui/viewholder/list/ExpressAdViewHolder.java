/*
 * Wraps one inflated express ad row without looking up any views; create builds it from its fixed
 * layout.
 */
package com.lanlaza.app.assetlibrary.ui.viewholder.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanlaza.app.assetlibrary.AppResources.LayoutIds;
import com.lanlaza.app.assetlibrary.model.CategoryAdItem;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AdHolder;

public class ExpressAdViewHolder extends AdHolder {
    public ExpressAdViewHolder(final View itemView) {
        super(itemView);
    }

    /**
     * Binding is a no-op: the ad argument is ignored and no view changes.
     */
    @Override
    public void bind(CategoryAdItem ad) {}

    /**
     * viewType is ignored; inflated without a parent.
     */
    public static ExpressAdViewHolder create(final Context context, int viewType) {
        return new ExpressAdViewHolder(LayoutInflater.from(context).inflate(LayoutIds.item_asset_list_item_express_ad, null));
    }
}
