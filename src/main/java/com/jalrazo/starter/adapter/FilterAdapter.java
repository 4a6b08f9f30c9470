package com.jalrazo.starter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list of text rows. The row at selectPos is shown selected, and each choice is
 * passed to the listener.
 */
public class FilterAdapter<T> extends RecyclerThrowableAdapter {
	private List<T> data = new ArrayList<>();
	private int layoutResId;
	private int selectPos;
	private boolean includeAll = false;
	private OnItemClickListener<T> itemClickListener;

	public FilterAdapter(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	public void setIncludeAll(boolean includeAll) {
		this.includeAll = includeAll;
	}

	public void setItemClickListener(OnItemClickListener<T> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Keeps the given list itself, without copying it. A non-empty list selects position 0 and
	 * reports its item (the first, or null for 全部). An empty list leaves selectPos unchanged and
	 * reports nothing.
	 */
	public void update(List<T> data) {
		this.data = data;
		if (!data.isEmpty())
			select(0);
		notifyDataSetChanged();
	}

	/**
	 * The listener fires on every call, even when the same position is chosen again.
	 */
	public void select(int pos) {
		selectPos = pos;
		if (itemClickListener != null) {
			itemClickListener.onItemClick(itemAt(pos));
		}
		notifyDataSetChanged();
	}

	public void select(T item) {
		int pos = data.indexOf(item) + (includeAll ? 1 : 0);
		select(pos);
		notifyDataSetChanged();
	}

	/**
	 * The item on a row: with includeAll, row 0 is 全部 (null) and the items follow one row down.
	 */
	private T itemAt(int pos) {
		return includeAll && pos == 0 ? null : data.get(includeAll ? pos - 1 : pos);
	}

	@Override
	protected void bind(ViewHolder holder, int pos) throws Exception {
		final T item = itemAt(pos);
		final TextView itemView = (TextView) holder.itemView;
		// With includeAll, row 0 shows the fixed label 全部 and stands for no item (null), and the
		// items follow it one row down.
		if (includeAll && pos == 0) {
			itemView.setText("全部");
		} else {
			itemView.setText(item.toString());
		}
		itemView.setSelected(pos == selectPos);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(pos);
			}
		});

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(layoutResId, parent, false));
	}

	@Override
	public int getItemCount() {
		// includeAll counts one row more than the list holds.
		if (includeAll)
			return data.size() + 1;
		else
			return data.size();
	}
}
