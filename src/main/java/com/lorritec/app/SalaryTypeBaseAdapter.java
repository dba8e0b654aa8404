/*
 * Feeds a list of SalaryType items to an Android list widget and shows each item's caption in a
 * row whose checkbox is hidden. A row is built only when no old row is passed in. Its views are
 * then cached in a viewHolder stored as the row's tag, and recycled rows skip the lookups and only
 * rebind the caption.
 */
package com.lorritec.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorritec.app.parser.SalaryType;

import java.util.ArrayList;

public class SalaryTypeBaseAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<SalaryType> mArrayListSalaryTypes;
    private LayoutInflater mInflater;

    public SalaryTypeBaseAdapter(Activity mActivity, ArrayList<SalaryType> mArrayListProject) {
        this.mActivity = mActivity;
        // The list is kept by reference, so count and items follow whatever the caller later does
        // to that same list.
        this.mArrayListSalaryTypes = mArrayListProject;

        mInflater = mActivity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return mArrayListSalaryTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return mArrayListSalaryTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View mConvertView, ViewGroup parent) {

        viewHolder mHolder;

        if (mConvertView == null) {
            mHolder = new viewHolder();
            mConvertView = mInflater.inflate(
                    R.layout.row_dialog_listview_xml, parent, false);
            mHolder.mTextViewJobCategoryCaption = (TextView) mConvertView
                    .findViewById(R.id.row_dialog_listview_textview_title);

            mHolder.checkBox = (CheckBox) mConvertView
                    .findViewById(R.id.row_dialog_checkbox);
            // The checkbox is hidden only when the row is first built; recycled rows keep that
            // state because nothing here shows it again.
            mHolder.checkBox.setVisibility(View.GONE);
            mConvertView.setTag(mHolder);
        } else {
            mHolder = (viewHolder) mConvertView.getTag();
        }

        // The checkbox is re-tagged on every bind so a recycled one carries the current position
        // rather than the one it was created for.
        mHolder.checkBox.setTag(position);

        mHolder.mTextViewJobCategoryCaption.setText(mArrayListSalaryTypes
                .get(position).getCaption());

        return mConvertView;
    }

    private class viewHolder {
        private TextView mTextViewJobCategoryCaption;
        private CheckBox checkBox;
    }

}
