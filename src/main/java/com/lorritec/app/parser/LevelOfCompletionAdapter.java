/*
 * Feeds a list of LevelOfCompletion items into an AdapterView, showing each item's getValue text
 * in a row whose checkbox is hidden. Rows are recycled through a view holder stored in each row's
 * tag.
 */
package com.lorritec.app.parser;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorritec.app.R;

import java.util.ArrayList;

public class LevelOfCompletionAdapter extends BaseAdapter {


	ArrayList<LevelOfCompletion> mArrayListSalaryTypes;
	LayoutInflater mInflater;
	Activity mActivity;

	public LevelOfCompletionAdapter(Activity activity, ArrayList<LevelOfCompletion> mArrayListProject) {
		mActivity = activity;
		mArrayListSalaryTypes = mArrayListProject;

		mInflater = mActivity.getLayoutInflater();
	}


	@Override
	public int getCount() {
		return mArrayListSalaryTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayListSalaryTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder mHolder = null;
		// Inflates a row and looks up its views once, when the row is new. Recycled rows take
		// their holder from the tag and skip findViewById. The checkbox is hidden only at
		// creation, and recycled rows keep it hidden.
		if (convertView == null) {
			mHolder = new viewHolder();
			convertView = mInflater.inflate(R.layout.row_dialog_listview_xml, null);

			mHolder.mTextViewJobCategoryCaption = (TextView) convertView.findViewById(R.id.row_dialog_listview_textview_title);
			mHolder.checkBox=(CheckBox)convertView.findViewById(R.id.row_dialog_checkbox);
			mHolder.checkBox.setVisibility(View.GONE);
			convertView.setTag(mHolder);
		} else {
			mHolder = (viewHolder) convertView.getTag();
		}

		// Tags the hidden checkbox with the current position. The tag is refreshed on every bind,
		// so a recycled row never keeps an older index.
		mHolder.checkBox.setTag(position);
		mHolder.mTextViewJobCategoryCaption.setText(mArrayListSalaryTypes.get(position).getValue());

		return convertView;
	}

	public class viewHolder {
		TextView mTextViewJobCategoryCaption;
		CheckBox checkBox;
	}
}
