/*
 * Switches a RecommendAssetSet to its second tab when that tab is tapped, mirroring the first-tab
 * listener. It loads the list stored under the client's second type, updates the more view and
 * reports the selection to a hosting BaseActivity's tab handler. Nothing happens without a client
 * or a non-empty stored list for that type.
 */
package com.lanlaza.app.assetlibrary.view;

import android.view.View;

import com.lanlaza.app.assetlibrary.AppResources.StringIds;
import com.lanlaza.app.assetlibrary.ui.activity.BaseActivity;

final class SecondTabClickListener implements View.OnClickListener {
    private final RecommendAssetSet owner;

    public static View.OnClickListener create(RecommendAssetSet owner) {
        return new SecondTabClickListener(owner);
    }

    private SecondTabClickListener(RecommendAssetSet owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.client != null && owner.categoryMap.get(owner.client.getSecondType()) != null && owner.categoryMap.get(owner.client.getSecondType()).size() > 0) {
            owner.selectSecondTab();
            owner.adapter.setItems(owner.categoryMap.get(owner.client.getSecondType()));
            // The more view shows only with at least 5 items, the footer row not counted. For
            // example, 4 items hide it and 5 show it.
            owner.moreView.setVisibility(owner.adapter.getItems().size() >= 5 ? View.VISIBLE : View.GONE);

            if (owner.getContext() instanceof BaseActivity) {
                String recommendType;
                // selectSecondTab has just set selectedIndex to 1, so this listener always reports
                // Hot.
                if (owner.selectedIndex == 0) {
                    recommendType = owner.getResources().getString(StringIds.New);
                } else {
                    recommendType = owner.getResources().getString(StringIds.Hot);
                }
                ((BaseActivity) owner.getContext()).getRecommendTabHandler().onTabSelected(recommendType, owner.adapter.getItems().get(0).getCategoryName());
            }
            owner.moreView.setVisibility(owner.adapter.getItems().size() < 5 ? View.GONE : View.VISIBLE);
        }
    }
}
