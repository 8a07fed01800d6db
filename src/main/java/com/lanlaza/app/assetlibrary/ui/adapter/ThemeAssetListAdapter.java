/*
 * Asset list adapter that builds its rows with ThemeItemViewHolder and has no footer. Tapping an
 * asset row records an asset view when the application context offers tracking, and then opens the
 * detail screen for that asset.
 */
package com.lanlaza.app.assetlibrary.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.lanlaza.app.assetlibrary.AssetTrackingSource;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.service.IAssetManageService;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetHolder;
import com.lanlaza.app.assetlibrary.ui.activity.AssetDetailActivity;
import com.lanlaza.app.assetlibrary.ui.viewholder.theme.ThemeItemViewHolder;

import java.util.List;

public class ThemeAssetListAdapter extends AssetListAdapter {

    public ThemeAssetListAdapter(FragmentManager fragmentManager, IAssetManageService service, List<CategoryItem> items, ITrackingEvent.From from) {
        super(fragmentManager, service, items, from);
    }

    @Override
    protected AssetHolder createAssetHolder(Context context, int viewType) {
        return ThemeItemViewHolder.create(context, viewType);
    }

    @Override
    protected void onItemClick(RecyclerView.ViewHolder holder, int pos, CategoryItem item) {
        // Only asset items react to clicks; any other CategoryItem subtype is ignored here.
        if (item instanceof CategoryAssetItem) {
            // Tracking is optional: if the application object does not implement
            // AssetTrackingSource, the view is not recorded, but the detail screen still opens.
            if (holder.itemView.getContext().getApplicationContext() instanceof AssetTrackingSource) {
                ((AssetTrackingSource) holder.itemView.getContext().getApplicationContext()).getTrackingEvent().trackAssetView(((CategoryAssetItem) item).getAssetInfo());
            }
            // The intent is built from the row view's own context, and that same context starts
            // the activity.
            Intent intent = AssetDetailActivity.createIntent(holder.itemView.getContext(),
                    ((CategoryAssetItem) item).getAssetInfo());
            holder.itemView.getContext().startActivity(intent);
        }
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }
}
