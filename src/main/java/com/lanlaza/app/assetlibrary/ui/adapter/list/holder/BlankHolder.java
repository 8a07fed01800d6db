/*
 * Holder for the list footer row, exposing its blank layout and its progress bar. create inflates
 * the footer layout with no parent, and the constructor looks up both views by id, so either field
 * is null if that layout lacks the id.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.lanlaza.app.assetlibrary.AppResources;

public class BlankHolder extends RecyclerView.ViewHolder {

    public final View layout;
    public final ProgressBar progressBar;

    public BlankHolder(View itemView) {
        super(itemView);

        this.layout = itemView.findViewById(AppResources.ViewIds.layout_item_blank);
        this.progressBar = itemView.findViewById(AppResources.ViewIds.pb_item_blank);
    }

    public static BlankHolder create(Context context) {
        return new BlankHolder(LayoutInflater.from(context).inflate(AppResources.LayoutIds.item_list_footer, null));
    }
}
