/*
 * Base row holder for banner sets; subclasses fill their own views from a CategoryBannerSet in
 * bind.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanlaza.app.assetlibrary.model.CategoryBannerSet;

public abstract class BannerHolder extends RecyclerView.ViewHolder {
    public BannerHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(CategoryBannerSet item);
}
