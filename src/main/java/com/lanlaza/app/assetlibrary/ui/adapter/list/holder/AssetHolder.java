/*
 * Contract for asset row holders. Subclasses expose the views an adapter wires up (item, lock,
 * action and cancel), and they switch the row between download progress, installing, installed and
 * update states after bind has filled it.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanlaza.app.assetlibrary.model.CategoryAssetItem;

public abstract class AssetHolder extends RecyclerView.ViewHolder {
    public AssetHolder(View itemView) {
        super(itemView);
    }

    public abstract View getItemView();
    public abstract View getLockView();
    public abstract View getActionButton();
    public abstract View getCancelButton();
    public abstract void setProgress(int progress);
    public abstract void bind(CategoryAssetItem item);
    public abstract void showInstalled();
    public abstract void showInstalling();
    public abstract void showUpdate();
}
