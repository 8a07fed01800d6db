/*
 * Concrete asset list adapter that supplies the view holder classes for asset, ad, banner and
 * promo rows. Clicking an asset row opens the asset detail screen with a shared-element
 * transition. Deleting an asset first asks for confirmation in a dialog, which is hosted by the
 * fragment manager passed in. onAssetItemClicked runs the base class handling and then notifies
 * the optional listener.
 */
package com.lanlaza.app.assetlibrary.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.AssetTrackingSource;
import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;
import com.lanlaza.app.assetlibrary.model.CategoryItem;
import com.lanlaza.app.assetlibrary.service.IAssetManageService;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.ui.activity.AssetDetailActivity;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AdHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AssetHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.BannerHolder;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.BaseHolder;
import com.lanlaza.app.assetlibrary.ui.viewholder.list.AdContentViewHolder;
import com.lanlaza.app.assetlibrary.ui.viewholder.list.AssetListItemViewHolder;
import com.lanlaza.app.assetlibrary.ui.viewholder.list.BannerPagerViewHolder;
import com.lanlaza.app.assetlibrary.ui.viewholder.list.ExpressAdViewHolder;
import com.lanlaza.app.assetlibrary.ui.dialog.ConfirmDialog;

import java.util.List;

public class AssetListAdapter extends BaseAssetListAdapter {
    /**
     * Extra callback for asset clicks, set from outside through setItemClickListener.
     */
    public interface AssetItemClickListener {
        void onItemClick(AssetHolder holder, CategoryAssetItem item, int position);
    }

    private FragmentManager fragmentManager;
  
    /**
     * Optional; while it is null, clicks cause no extra notification.
     */
    private AssetItemClickListener itemClickListener;

    public AssetListAdapter(FragmentManager fragmentManager, IAssetManageService assetService,
                            List<CategoryItem> items, ITrackingEvent.From from) {
        super(assetService, items, from);
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected void onItemClick(RecyclerView.ViewHolder holder, int position, CategoryItem item) {
        // Only CategoryAssetItem entries react here; any other CategoryItem type does nothing on
        // click.
        if (item instanceof CategoryAssetItem) {
            // Tracking runs only when the application object is an AssetTrackingSource;
            // otherwise it is skipped without error.
            if (holder.itemView.getContext().getApplicationContext() instanceof AssetTrackingSource) {
                ((AssetTrackingSource) holder.itemView.getContext().getApplicationContext()).getTrackingEvent()
                        .trackAssetView(((CategoryAssetItem) item).getAssetInfo());
            }

            Intent intent = AssetDetailActivity.createIntent(holder.itemView.getContext(), ((CategoryAssetItem) item).getAssetInfo());

            // A scene transition needs an Activity; when the view's context is some other Context,
            // such as a wrapper, the detail screen opens without the shared-element animation.
            if (holder.itemView.getContext() instanceof Activity) {
                // The clicked row's whole view is the shared element, and the transition name
                // comes from a string resource.
                holder.itemView.getContext().startActivity(intent,
                        ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) holder.itemView.getContext(), holder.itemView,
                            holder.itemView.getContext().getString(AppResources.StringIds.image_shared_transition)).toBundle());
            } else {
                holder.itemView.getContext().startActivity(intent);
            }
        }
    }

    @Override
    protected void deleteAsset(final Context context, final RecyclerView.ViewHolder holder, final CategoryAssetItem item) {
        // Deletion waits for the user's answer; the base class delete runs only from the positive
        // button.
        new ConfirmDialog.AssetDialogBuilder(context, fragmentManager)
                .setTitle(AppResources.StringIds.delete)
                .setMessage(AppResources.StringIds.asset_delete_message)
                .setPositiveButton(new ConfirmDialog.AssetDialogClickListener() {
                    @Override
                    public void onDialogAction(ConfirmDialog dialog) {
                        // The qualified super call reaches the base class's deleteAsset, whereas a
                        // plain deleteAsset call here would re-enter this override and open
                        // another dialog.
                        AssetListAdapter.super.deleteAsset(context, holder, item);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(new ConfirmDialog.AssetDialogClickListener() {
                    @Override
                    public void onDialogAction(ConfirmDialog dialog) {
                        // Cancelling only closes the dialog, and nothing is deleted.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Each create override here picks the holder class that the base adapter builds for its view
     * type.
     */
    @Override
    protected AssetHolder createAssetHolder(Context context, int viewType) {
        return AssetListItemViewHolder.create(context, viewType);
    }

    @Override
    protected BaseHolder createAdHolder(Context context, int viewType) {
        return AdContentViewHolder.create(context, viewType);
    }

    @Override
    protected BannerHolder createBannerHolder(Context context, int viewType) {
        return BannerPagerViewHolder.create(context, viewType);
    }

    /**
     * Promo rows use the express ad holder, returned as an AdHolder.
     */
    @Override
    protected AdHolder createPromoHolder(Context context, int viewType) {
        return ExpressAdViewHolder.create(context, viewType);
    }

    @Override
    protected void onAssetItemClicked(Context context, AssetHolder holder, CategoryAssetItem item) {
        // Base handling runs first, then the listener is told.
        super.onAssetItemClicked(context, holder, item);

        if (itemClickListener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row is being removed,
            // or if the data changed and layout has not run yet.
            itemClickListener.onItemClick(holder, item, holder.getAdapterPosition());
        }
    }

    public void setItemClickListener(AssetItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
