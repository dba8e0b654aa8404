/*
 * Shows each EducationType as one text row, using its getValue. Rows come from
 * row_dialog_listview_xml, which also contains a checkbox; the checkbox is hidden when the row is
 * inflated, so the list only displays values. getItem returns the EducationType at a position, and
 * getItemId is the position itself. The list is held by reference, so changes made to it show up
 * when the list is redrawn.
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

public class EducationTypeAdapter extends BaseAdapter {

    LayoutInflater mInflater;
    Activity mActivity;
    ArrayList<EducationType> mArrayListSalaryTypes;

    public EducationTypeAdapter(Activity mActivity, ArrayList<EducationType> mArrayListProject) {
        this.mActivity = mActivity;
        this.mArrayListSalaryTypes = mArrayListProject;
        this.mInflater = mActivity.getLayoutInflater();
    }

    public class viewHolder {
        TextView mTextViewJobCategoryCaption;
        CheckBox checkBox;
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
        viewHolder mHolder;
        if (convertView == null) {
            mHolder = new viewHolder();
            // Inflated with a null parent, so the layout params of the XML root are not applied to
            // the row.
            convertView = mInflater.inflate(
                    R.layout.row_dialog_listview_xml, null);

            mHolder.mTextViewJobCategoryCaption = (TextView) convertView
                    .findViewById(R.id.row_dialog_listview_textview_title);
            mHolder.checkBox = (CheckBox) convertView.findViewById(R.id.row_dialog_checkbox);

            // Hidden only once, at creation; recycled rows stay hidden because nothing here makes
            // the checkbox visible again.
            mHolder.checkBox.setVisibility(View.GONE);
            convertView.setTag(mHolder);
        } else {

            mHolder = (viewHolder) convertView.getTag();
        }

        // Reset on every call because a recycled row can be shown at a different position.
        mHolder.checkBox.setTag(position);
        mHolder.mTextViewJobCategoryCaption.setText(mArrayListSalaryTypes.get(position).getValue());

        return convertView;
    }
}
