/*
 * Feeds a ListView with rows from row_dialog_listview_xml, showing each item's caption with the
 * row checkbox hidden. Inflated rows are reused through a viewHolder stored as the row's tag, so
 * findViewById runs only once per row view.
 */
package com.lorritec.app.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorritec.app.R;
import com.lorritec.app.parser.CommonIdCaption;

import java.util.List;

public class CommonIdBaseAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	List<CommonIdCaption> mArrayListCommonId;

	/**
	 * Keeps the caller's list itself, so changes made to it appear after notifyDataSetChanged.
	 */
	public CommonIdBaseAdapter(Activity mActivity, List<CommonIdCaption> mArrayListProject) {
		mArrayListCommonId = mArrayListProject;
		mInflater = mActivity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return mArrayListCommonId.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayListCommonId.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder mHolder;
		if (convertView == null) {
			mHolder = new viewHolder();
			convertView = mInflater.inflate(R.layout.row_dialog_listview_xml, parent, false);
			mHolder.mTextViewCaption = (TextView) convertView.findViewById(R.id.row_dialog_listview_textview_title);
			mHolder.checkBox = (CheckBox) convertView.findViewById(R.id.row_dialog_checkbox);
			// The checkbox is hidden once at inflation, and recycled rows keep it hidden.
			mHolder.checkBox.setVisibility(View.GONE);
			convertView.setTag(mHolder);
		} else {
			mHolder = (viewHolder) convertView.getTag();
		}
		mHolder.checkBox.setTag(position);
		mHolder.mTextViewCaption.setText(mArrayListCommonId.get(position).getCaption());
		return convertView;
	}

	public class viewHolder {
		TextView mTextViewCaption;
		CheckBox checkBox;
	}
}
