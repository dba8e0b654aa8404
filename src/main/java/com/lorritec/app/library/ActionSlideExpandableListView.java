package com.lorritec.app.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorritec.app.R;

/**
 * ListView whose rows open and close their R.id.expandable part (closed until toggled) when the
 * row's R.id.expandable_toggle_button is tapped; a part that the adapter hides (GONE) stays hidden.
 * Taps on the views with the ids given to setItemActionListener reach its listener with the row and
 * the row's position.
 */
public class ActionSlideExpandableListView extends ListView {

	public interface OnActionClickListener {
		void onClick(View itemView, View clickedView, int position);
	}

	private OnActionClickListener mListener;
	private int[] mButtonIds = new int[0];

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		mListener = listener;
		mButtonIds = buttonIds;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new ExpandableAdapter(adapter));
	}

	/**
	 * Hands rows, items and data-set observers to the wrapped adapter and wires the toggle and
	 * action buttons of each row it gives.
	 */
	private class ExpandableAdapter extends BaseAdapter {
		private final ListAdapter wrapped;
		private final SparseBooleanArray openRows = new SparseBooleanArray();

		ExpandableAdapter(ListAdapter wrapped) {
			this.wrapped = wrapped;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row gets its part back as the layout gives it, before the adapter decides.
			if (convertView != null && convertView.findViewById(R.id.expandable) != null)
				convertView.findViewById(R.id.expandable).setVisibility(View.VISIBLE);
			final View row = wrapped.getView(position, convertView, parent);
			final View expandable = row.findViewById(R.id.expandable);
			View toggle = row.findViewById(R.id.expandable_toggle_button);
			if (expandable != null && toggle != null) {
				final boolean usable = expandable.getVisibility() != View.GONE;
				expandable.setVisibility(usable && openRows.get(position) ? View.VISIBLE : View.GONE);
				toggle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!usable)
							return;
						openRows.put(position, !openRows.get(position));
						expandable.setVisibility(openRows.get(position) ? View.VISIBLE : View.GONE);
					}
				});
			}
			for (int id : mButtonIds) {
				View button = row.findViewById(id);
				if (button != null) {
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.onClick(row, v, position);
							}
						}
					});
				}
			}
			return row;
		}

		@Override
		public int getCount() {
			return wrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			return wrapped.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return wrapped.getItemId(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			wrapped.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			wrapped.unregisterDataSetObserver(observer);
		}
	}
}
