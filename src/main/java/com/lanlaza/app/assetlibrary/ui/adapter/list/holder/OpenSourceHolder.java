/*
 * Holder for one open-source list row. create inflates the row layout without a parent, and the
 * constructor keeps the row's container and its name text. OpenSourceAdapter sets that text and
 * attaches the click listener to the container on each bind.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.AppResources;

public class OpenSourceHolder extends RecyclerView.ViewHolder {
    public final View layout;
    public final TextView nameText;

    public OpenSourceHolder(View itemView) {
        super(itemView);

        this.layout = itemView.findViewById(AppResources.ViewIds.layout_item_opensource);
        this.nameText = itemView.findViewById(AppResources.ViewIds.tv_item_opensource);
    }

    public static OpenSourceHolder create(Context context) {
        return new OpenSourceHolder(LayoutInflater.from(context).inflate(AppResources.LayoutIds.item_opensource_item, null));
    }
}
