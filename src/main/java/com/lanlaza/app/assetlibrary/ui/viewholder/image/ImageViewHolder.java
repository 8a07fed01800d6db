/*
 * Holds the container and image views of one image-list row, found once when the holder is built;
 * create inflates the row layout and wraps it.
 */
package com.lanlaza.app.assetlibrary.ui.viewholder.image;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lanlaza.app.assetlibrary.AppResources.LayoutIds;
import com.lanlaza.app.assetlibrary.AppResources.ViewIds;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    public View layout;
    public ImageView image;

    public ImageViewHolder(View itemView) {
        super(itemView);
        layout = itemView.findViewById(ViewIds.layout_item_asset_image_list);
        image = itemView.findViewById(ViewIds.iv_item_asset_image_list);
    }

    public static ImageViewHolder create(Context context) {
        // With a null parent the inflater applies none of the root's layout attributes.
        View view = LayoutInflater.from(context).inflate(LayoutIds.item_asset_image_list, null);
        return new ImageViewHolder(view);
    }
}
