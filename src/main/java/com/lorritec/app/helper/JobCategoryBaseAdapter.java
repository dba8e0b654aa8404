/*
 * Shows a list of JobCategory items as rows with a caption and a checkbox, and writes each
 * checkbox change back into its item. getView inflates a row only when no recycled view is given,
 * keeps its two child views in a holder stored as the row's tag, and on reuse just rebinds them.
 * The checkbox carries its current row index as its own tag, so the one listener made per row view
 * knows which item to update. The list is the caller's own instance, so checked flags land
 * directly in it.
 */
package com.lorritec.app.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorritec.app.R;
import com.lorritec.app.parser.JobCategory;

import java.util.ArrayList;

public class JobCategoryBaseAdapter extends BaseAdapter {

	/**
	 * Holds a row's checkbox and caption so recycled rows skip findViewById.
	 */
	public class viewHolder {
		CheckBox checkBox;
		TextView mTextViewJobCategoryCaption;
	}
	Activity mActivity;
	ArrayList<JobCategory> mArrayListJobCategories;

	LayoutInflater mInflater;

	@Override
	public int getCount() {
		return mArrayListJobCategories.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayListJobCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, so an item's id changes if items before it are added or
		// removed.
		return position;
	}

	public JobCategoryBaseAdapter(Activity mActivity,
			ArrayList<JobCategory> mArrayListProject) {
		this.mActivity = mActivity;
		this.mArrayListJobCategories = mArrayListProject;
		// Any Activity reference is used to fetch the inflater, so it must be non-null at
		// construction.
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder mHolder;

		if (convertView == null) {
			mHolder = new viewHolder();
			convertView = mInflater.inflate(
					R.layout.row_dialog_listview_xml, parent,
					false);

			mHolder.mTextViewJobCategoryCaption = (TextView) convertView.findViewById(R.id.row_dialog_listview_textview_title);

                        mHolder.checkBox = (CheckBox) convertView.findViewById(R.id.row_dialog_checkbox);

                        // The listener is attached once per inflated view and outlives the row it
                        // was made for, so it cannot capture position and reads the tag instead.
                        mHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                        {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                // The tag is rewritten on every bind, so after recycling it names
                                // the item now shown, not the one the view was inflated for.
                                final int getposition = (Integer)buttonView.getTag();

                                mArrayListJobCategories.get(getposition).setChecked(buttonView.isChecked());

                            }
                        });
			// Associate the Holder with the view for later lookup.
			convertView.setTag(mHolder);
		} else {
			// View recycled !
			// no need to inflate
			// no need to find view by ids
			// Get the ViewHolder back to get fast access to the TextViews.
			mHolder = (viewHolder) convertView.getTag();
		}
		// Must come before setChecked: setChecked fires the listener when the state flips, and
		// with a stale tag the previous item's flag would be overwritten.
		mHolder.checkBox.setTag(position);
                mHolder.checkBox.setChecked(mArrayListJobCategories.get(position).isChecked());
            mHolder.mTextViewJobCategoryCaption.setText(mArrayListJobCategories.get(position)
				.getCaption());

		return convertView;
	}
}
