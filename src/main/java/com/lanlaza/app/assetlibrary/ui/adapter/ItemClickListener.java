/*
 * Click handler for open-source rows. It holds the adapter, holder and position given when it is
 * created and, on click, passes them together with adapter.getItem(position) to the adapter's
 * onItemClick. The position is fixed at creation, so a rebind must create a new listener.
 */
package com.lanlaza.app.assetlibrary.ui.adapter;

import android.view.View;

import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.OpenSourceHolder;

final class ItemClickListener implements View.OnClickListener {

    private final OpenSourceAdapter adapter;
    private final OpenSourceHolder holder;
    private final int position;

    private ItemClickListener(OpenSourceAdapter adapter, OpenSourceHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    public static View.OnClickListener create(OpenSourceAdapter adapter, OpenSourceHolder holder, int position)
    {
        return new ItemClickListener(adapter, holder, position);
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClick(holder, position, adapter.getItem(position));
    }
}
