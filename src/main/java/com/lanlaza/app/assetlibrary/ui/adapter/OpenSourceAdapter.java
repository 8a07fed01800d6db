/*
 * List adapter for plain strings with no header or footer rows, so its header and footer factories
 * return null. Each content row is an OpenSourceHolder whose name text shows the string at its
 * position.
 */
package com.lanlaza.app.assetlibrary.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.OpenSourceHolder;

import java.util.List;

public class OpenSourceAdapter extends SelectableListAdapter<String> {

    public OpenSourceAdapter(List<String> data)
    {
        super(data);
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderHolder(Context context, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterHolder(Context context, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createContentHolder(Context context, int viewType) {
        return OpenSourceHolder.create(context);
    }

    @Override
    protected void onBindContentHolder(RecyclerView.ViewHolder contentHolder, int pos) {
        OpenSourceHolder holder = (OpenSourceHolder)contentHolder;
        holder.nameText.setText(getItem(pos));
        // A new listener is set on every bind, so a click reports the position just bound and not
        // one from an earlier use of the recycled holder.
        holder.layout.setOnClickListener(ItemClickListener.create(this, holder, pos));
    }
}
