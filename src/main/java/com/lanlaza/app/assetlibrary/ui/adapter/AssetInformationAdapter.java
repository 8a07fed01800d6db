/*
 * Shows a list of key/value string pairs as rows with no header or footer. Each row is inflated
 * from one layout, and the holder finds its two text views once. A non-empty value is parsed as
 * HTML, so any markup in it appears as formatted text.
 */
package com.lanlaza.app.assetlibrary.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.AppResources;

import java.util.List;

public class AssetInformationAdapter extends SelectableListAdapter<Pair<String, String>> {
    @Override
    protected RecyclerView.ViewHolder createHeaderHolder(Context context, int viewType) {
        // Returns null; hasHeader returns false, so the base adapter gets no header row.
        return null;
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected void onBindContentHolder(RecyclerView.ViewHolder holder, int position) {
        InformationViewHolder item = (InformationViewHolder) holder;

        Pair<String, String> info = getItem(position);
        // A null entry leaves the recycled row showing whatever it was last bound with.
        if (info != null) {
            item.keyText.setText(info.first);

            // Empty or null values are set directly instead of being parsed as HTML.
            if (TextUtils.isEmpty(info.second)) {
                item.valueText.setText(info.second);
            } else {
                item.valueText.setText(Html.fromHtml(info.second));
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder createFooterHolder(Context context, int viewType) {
        return null;
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder createContentHolder(Context context, int viewType) {
        // Inflating with a null parent means the layout root's layout_ attributes from the XML are
        // not applied.
        View view = LayoutInflater.from(context).inflate(AppResources.LayoutIds.item_asset_information_text_list, null);
        return new InformationViewHolder(view);
    }

    public AssetInformationAdapter(List<Pair<String, String>> items) {
        super(items);
    }

    /**
     * Caches the key and value text views so binding does not search the view tree each time.
     */
    public final static class InformationViewHolder extends RecyclerView.ViewHolder {
        public TextView keyText;
        public TextView valueText;

        public InformationViewHolder(View itemView) {
            super(itemView);
            keyText = itemView.findViewById(AppResources.ViewIds.tv_item_asset_information_text_key);
            valueText = itemView.findViewById(AppResources.ViewIds.tv_item_asset_information_text_value);
        }
    }
}
