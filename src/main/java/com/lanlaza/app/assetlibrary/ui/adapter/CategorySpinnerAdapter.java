/*
 * Supplies a spinner with one row per store category, using separate layouts for the closed
 * spinner and for its drop-down list. Both views label a row with the category's alias name,
 * unless its name lookup has an entry for the current locale key, which then wins. The drop-down
 * also marks the row at selectedPosition as selected and hides the divider under the last row.
 * Callers swap the data with setCategories and move the highlight with setSelectedPosition.
 */
package com.lanlaza.app.assetlibrary.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;

import java.util.List;

public class CategorySpinnerAdapter extends BaseAdapter {

    private Context context;
    private List<StoreCategoryInfo> categories;
    /**
     * Row highlighted in the drop-down. As an unset int field it starts at 0, so the first row
     * shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    public CategorySpinnerAdapter(Context context, List<StoreCategoryInfo> categories) {
        this.context = context;
        this.categories = categories;
    }


    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so after setCategories the same id can point at a different
        // category.
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled view tagged for the closed spinner is inflated again, since it lacks the
        // drop-down's text and divider views; the tag then marks the new view for later reuse.
        if (convertView == null || (convertView.getTag() != null && !convertView.getTag().toString().equals("DROPDOWN"))) {
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.item_toolbar_spinner_dropdown, parent, false);
            convertView.setTag("DROPDOWN");
        }
        TextView textView = convertView.findViewById(AppResources.ViewIds.tv_item_toolbar_spinner_dropdown);
        boolean isSelected = selectedPosition == position;
        textView.setSelected(isSelected);

        View divider = convertView.findViewById(AppResources.ViewIds.divider_item_toolbar_spinner_dropdown);
        String localeKey = getCategory(position).getCategoryAliasName();
        String localeName = localeKey;
        if (getCategory(position).getCategoryName() != null && getCategory(position).getCategoryName().get(LocaleUtils.getLocaleKey(context)) != null) {
            localeName = getCategory(position).getCategoryName().get(LocaleUtils.getLocaleKey(context));
        }
        // With 4 categories only position 3 gets a GONE divider, so no line trails the last row.
        divider.setVisibility(getCount() - 1 == position ? View.GONE : View.VISIBLE);
        textView.setText(localeName);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Same mode check as the drop-down, keyed on NON_DROPDOWN, so views tagged for drop-down
        // rows are not reused here.
        if (convertView == null || (convertView.getTag() != null && !convertView.getTag().toString().equals("NON_DROPDOWN"))) {
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.item_toolbar_spinner, parent, false);
            convertView.setTag("NON_DROPDOWN");
        }
        TextView textView = convertView.findViewById(AppResources.ViewIds.tv_item_toolbar_spinner);
        String localeKey = getCategory(position).getCategoryAliasName();
        String localeName = localeKey;
        if (getCategory(position).getCategoryName() != null && getCategory(position).getCategoryName().get(LocaleUtils.getLocaleKey(context)) != null) {
            localeName = getCategory(position).getCategoryName().get(LocaleUtils.getLocaleKey(context));
        }
        textView.setText(localeName);
        return convertView;
    }

    public StoreCategoryInfo getCategory(int position) {
        return categories.get(position);
    }

    public List<StoreCategoryInfo> getCategories() {
        return categories;
    }

    public void setCategories(List<StoreCategoryInfo> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    /**
     * Stores the position that getDropDownView marks as selected, and redraws when notify is set.
     */
    public void setSelectedPosition(int position, boolean notify) {
        this.selectedPosition = position;
        if (notify) {
            notifyDataSetChanged();
        }
    }
}
