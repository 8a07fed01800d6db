/*
 * Shows a list of items as pager pages and repeats the list fifty times so scrolling can pass its
 * end; subclasses build each page in createView, and page clicks reach the listener with the real
 * item.
 */
package com.lanlaza.app.assetlibrary.ui.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ListPagerAdapter<T> extends BasePagerAdapter {

    /**
     * setItems must fill this before the pager reads the adapter, since every count and lookup
     * reads it.
     */
    private List<T> items;

    private OnItemClickListener<T> listener;

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getRealCount() {
        return items.size();
    }

    @Override
    public int getRealPosition(int position) {
        // Maps a page back onto the list: with 3 items, page 151 gives 151 % 3 = 1, and the middle
        // page, size * 25, always gives 0.
        return position % items.size();
    }

    // The items are repeated so the pager can keep scrolling past the last one.
    @Override
    public int getCount() {
        return items.size() * 50;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = createView(container.getContext(), container, position);
        container.addView(view);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the real item but the raw page index, so page 151 of 3
                    // items reports item 1 with position 151.
                    notifyItemClick(v, getItem(getRealPosition(position)), position);
                }
            });
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    abstract protected View createView(Context context, ViewGroup parent, int position);

    protected void notifyItemClick(View v, T item, int position) {
        if (listener != null) {
            listener.onItemClick(v, item, position);
        }
    }

    public interface OnItemClickListener<T> {
        public void onItemClick(View v, T item, int position);
    }
}
