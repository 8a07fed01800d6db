/*
 * Holder for the list header row, built from the header layout inflated without a parent. It keeps
 * the blank layout, the count layout and the count text as public fields, so whatever binds the
 * header can show or hide each part and fill in the count.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.AppResources;

public class HeaderHolder extends RecyclerView.ViewHolder {

    public final View blankLayout;
    public final View countLayout;
    public final TextView countText;

    public HeaderHolder(View itemView) {
        super(itemView);

        this.blankLayout = itemView.findViewById(AppResources.ViewIds.layout_item_blank);
        this.countLayout = itemView.findViewById(AppResources.ViewIds.layout_header_count);
        this.countText = itemView.findViewById(AppResources.ViewIds.tv_header_count);
    }

    public static HeaderHolder create(Context context) {
        return new HeaderHolder(LayoutInflater.from(context).inflate(AppResources.LayoutIds.item_list_header, null));
    }
}
