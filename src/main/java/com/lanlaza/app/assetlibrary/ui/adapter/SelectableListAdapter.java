/*
 * Lays out a list as an optional header row, one row per item and an optional footer row, and
 * keeps a per-item selection. Subclasses say whether the header and footer exist, and they build
 * and bind each kind of row. onCreateViewHolder and onBindViewHolder route by view type: 152 is
 * the header, 153 the footer, and anything else is content. Content binding and the selection map
 * use content indexes (the adapter position minus one when a header exists), while toggleSelection
 * and setSelected take adapter positions. Row clicks reach a RowClickListener with the header
 * offset added back.
 */
package com.lanlaza.app.assetlibrary.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableListAdapter<V> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private List<V> items;

	/**
	 * Maps a content index to its selected flag; absent keys read false. The map is never shifted,
	 * so after setItems or list edits a flag stays on its index, not on its item.
	 */
	private SparseBooleanArray selectedPositions;
	private boolean selectionEnabled = true;

	private RowClickListener rowClickListener;

	public SelectableListAdapter(List<V> items)
	{
		this.items = items;
		selectedPositions = new SparseBooleanArray();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// 152 means header and 153 footer; all other types, including subclass ones, are content
		// rows.
		return viewType == 153 ? createFooterHolder(parent.getContext(), viewType)
				: viewType == 152 ? createHeaderHolder(parent.getContext(), viewType)
				: createContentHolder(parent.getContext(), viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (getItemViewType(position) == 152)
		{
			onBindHeaderHolder(holder, position);
		}
		else if (getItemViewType(position) == 153)
		{
			onBindFooterHolder(holder, position);
		}
		else
		{
			// Content binders receive the content index: with a header, adapter position 3 binds
			// item 2.
			onBindContentHolder(holder, position - (hasHeader() ? 1 : 0));
		}
	}

	public void saveSelection(Bundle outState)
	{
		if (outState != null)
		{
			ArrayList<Integer> selection = new ArrayList<>();
			// isSelected reads content indexes, so the saved list holds content indexes. The
			// footer's index is never stored because setSelected refuses footer rows.
			for (int i = 0; i < getItemCount(); i++)
			{
				if (isSelected(i))
				{
					selection.add(i);
				}
			}
			outState.putIntegerArrayList("selection", selection);
		}
	}

	/**
	 * Expects the "selection" list written by saveSelection, which holds content indexes.
	 */
	public void restoreSelection(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			ArrayList<Integer> list = savedInstanceState.getIntegerArrayList("selection");
			for (Integer integer : list)
			{
				// setSelected subtracts the header offset again, so it is added here first: with a
				// header, a saved 2 becomes position 3 and is stored back under 2.
				setSelected(integer + (hasHeader() ? 1 : 0), true);
			}
		}
	}

	protected void onBindHeaderHolder(RecyclerView.ViewHolder holder, int position)
	{
	}

	protected abstract RecyclerView.ViewHolder createFooterHolder(Context context, int viewType);

	protected abstract RecyclerView.ViewHolder createHeaderHolder(Context context, int viewType);

	protected abstract RecyclerView.ViewHolder createContentHolder(Context context, int viewType);

	protected abstract void onBindContentHolder(RecyclerView.ViewHolder holder, int position);

	protected void onBindFooterHolder(RecyclerView.ViewHolder holder, int position)
	{
	}

    protected abstract boolean hasFooter();

	protected abstract boolean hasHeader();

	@Override
	public int getItemViewType(int position)
	{
        int viewType;
        if (position == 0 && hasHeader())
        {
            viewType = 152;
        }
        else if (position == getItems().size() + (hasHeader() ? 1 : 0) && hasFooter())
        {
            viewType = 153;
        }
        else
        {
            // Subclasses classify rows by content index.
            viewType = getBaseItemViewType(position - (hasHeader() ? 1 : 0));
        }
        return viewType;
	}

	protected int getBaseItemViewType(int position)
	{
		return 154;
	}

	public V getItem(int position)
	{
		// An index past the end, such as the footer's, returns null instead of throwing.
		return items.size() > position ? items.get(position) : null;
	}

	@Override
	public int getItemCount()
	{
		int count = getItems().size();
		if (hasFooter())
		{
			count++;
		}
		if (hasHeader())
		{
			count++;
		}
		return count;
	}

	public List<V> getItems()
	{
		return items;
	}

	public void setItems(List<V> items)
	{
		this.items = items;
		notifyDataSetChanged();
	}

	public void toggleSelection(int position)
	{
		if (getItemViewType(position) != 153 && getItemViewType(position) != 152 && selectionEnabled)
		{
			// Flips the flag under the content index but notifies at the adapter position. Header
			// rows, footer rows and disabled selection leave it unchanged.
			selectedPositions.put(position - (hasHeader() ? 1 : 0), !selectedPositions.get(position - (hasHeader() ? 1 : 0)));
			notifyItemChanged(position);
		}
	}

	public boolean isSelected(int position)
	{
		// Takes a content index, unlike setSelected and toggleSelection.
		return selectedPositions.get(position);
	}

	public void setSelected(int position, boolean selected)
	{
		if (getItemViewType(position) != 153 && getItemViewType(position) != 152 && selectionEnabled)
		{
			selectedPositions.put(position - (hasHeader() ? 1 : 0), selected);
			notifyItemChanged(position);
		}
	}

	/***
	 * clear selection
	 */
	public void clearSelection()
	{
		selectedPositions.clear();
		notifyDataSetChanged();
	}

	public List<V> getSelectedItems()
	{
		List<V> list = new ArrayList<>();
		int count = getItemCount();
		if (hasHeader())
			count--;
		if (hasFooter())
			count--;

		// Walks content indexes in order, so items come back in list order.
		for(int i=0; i< count; i++) {
			if(selectedPositions.get(i)) {
				list.add(getItem(i));
			}
		}

		return list;
	}

	public void setOnRowClickListener(RowClickListener<V> rowClickListener)
	{
		this.rowClickListener = rowClickListener;
	}

	/**
	 * A row tap; by default it goes to the RowClickListener.
	 */
	protected void onItemClick(RecyclerView.ViewHolder holder, int position, V item)
	{
		dispatchRowClick(holder, position, item);
	}

	protected void dispatchRowClick(RecyclerView.ViewHolder holder, int position, V item)
	{
		if (rowClickListener != null)
		{
			// Listeners get the adapter position: the content index plus one when a header is
			// shown.
			rowClickListener.onRowClicked(holder, position + (hasHeader() ? 1 : 0), item);
		}
	}

	public interface RowClickListener<V>
	{
		void onRowClicked(RecyclerView.ViewHolder holder, int position, V item);
	}
}
