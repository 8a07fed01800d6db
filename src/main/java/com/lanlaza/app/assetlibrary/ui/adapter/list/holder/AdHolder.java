/*
 * Base row holder for ad items; subclasses supply the views and fill them from a CategoryAdItem in
 * bind.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanlaza.app.assetlibrary.model.CategoryAdItem;

public abstract class AdHolder extends RecyclerView.ViewHolder {
    public AdHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(CategoryAdItem item);
}
