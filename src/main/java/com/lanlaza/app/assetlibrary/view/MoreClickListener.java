/*
 * Forwards a tap on the more view to the set's client as onMoreClicked, passing the owning set so
 * the client can tell which set was tapped; without a client the tap is ignored.
 */
package com.lanlaza.app.assetlibrary.view;

import android.view.View;

final class MoreClickListener implements View.OnClickListener {
    private final RecommendAssetSet owner;

    public static View.OnClickListener create(RecommendAssetSet owner) {
        return new MoreClickListener(owner);
    }

    private MoreClickListener(RecommendAssetSet owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.client != null) {
            owner.client.onMoreClicked(owner);
        }
    }
}
