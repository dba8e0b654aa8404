/*
 * Backs a ListView of JobType items with caption-and-checkbox rows, storing each tick in the
 * item's checked flag. Rows are inflated once, their views cached in a holder kept as the row tag,
 * and recycled rows are only rebound. Each checkbox's tag holds the index of the item it currently
 * shows, which is how the shared listener finds the item to update in the caller's list.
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
import com.lorritec.app.parser.JobType;

import java.util.ArrayList;

public class JobTypeBaseAdapter extends BaseAdapter {

    /**
     * Caches the checkbox and caption of one inflated row for reuse.
     */
    public class viewHolder {

        CheckBox checkBox;
        TextView mTextViewJobCategoryCaption;
    }
    Activity mActivity;
    ArrayList<JobType> mArrayListJobTypes;

    LayoutInflater mInflater;

    @Override
    public int getCount() {
        return mArrayListJobTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayListJobTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids are not stable across list edits.
        return position;
    }

    public JobTypeBaseAdapter(Activity mActivity, ArrayList<JobType> mArrayListProject) {
        this.mActivity = mActivity;
        this.mArrayListJobTypes = mArrayListProject;
        // Same inflater as the system service, obtained from the activity directly.
        mInflater = mActivity.getLayoutInflater();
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

            mHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Reads the index set at the latest bind, so a recycled view updates the item
                    // it now displays.
                    final int getposition = (Integer)buttonView.getTag();

                    mArrayListJobTypes.get(getposition).setChecked(buttonView.isChecked());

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
        // Set before the checked state: if setChecked flips the box, the listener runs at once and
        // must see this row's index; for example, reusing a ticked view for an unticked item at
        // index 4 then clears item 4 rather than the old one.
        mHolder.checkBox.setTag(position);
        mHolder.checkBox.setChecked(mArrayListJobTypes.get(position).isChecked());
        mHolder.mTextViewJobCategoryCaption.setText(mArrayListJobTypes.get(position).getCaption());

        return convertView;
    }
}
