package com.lanlaza.app.assetlibrary.ui.activity;

import android.view.View;

import com.lanlaza.app.assetlibrary.asset.DownloadInfo;

/**
 * Click handler that binds a DownloadInfo at creation, so every click acts on that asset; forwards
 * it and the view to AssetDetailActivity.onActionClick.
 */
final class AssetDetailPurchaseClickListener implements View.OnClickListener {
    private final AssetDetailActivity activity;
    private final DownloadInfo assetInfo;

    private AssetDetailPurchaseClickListener(AssetDetailActivity activity, DownloadInfo assetInfo) {
        this.activity = activity;
        this.assetInfo = assetInfo;
    }

    public static View.OnClickListener create(AssetDetailActivity activity, DownloadInfo assetInfo) {
        return new AssetDetailPurchaseClickListener(activity, assetInfo);
    }

    @Override
    public void onClick(View view) {
        this.activity.onActionClick(this.assetInfo, view);
    }
}
