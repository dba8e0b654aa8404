/*
 * Adapts two parallel arrays to a grid. web sets the cell count and Imageid supplies each cell's
 * image, so Imageid needs at least as many entries as web, or getView fails for the later
 * positions. The web strings are used only for their length. Each cell is inflated once and then
 * reused through a viewHolder kept in its tag.
 */
package com.lorritec.app.parser;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorritec.app.R;

public class CustomGrid extends BaseAdapter {
	LayoutInflater mInflater;
	Activity mActivity;

	private final String[] web;
	private final int[] Imageid;

	public CustomGrid(Activity mActivity, String[] web, int[] Imageid) {
		this.mActivity = mActivity;
		this.Imageid = Imageid;
		this.web = web;

		this.mInflater = mActivity.getLayoutInflater();
	}

	public class viewHolder {
		ImageView mImageView;
	}

	@Override
	public int getCount() {
		return web.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder mHolder;
		if (convertView == null) {
			mHolder = new viewHolder();
			// Passing parent with attachToRoot false applies row_grid's layout params but leaves
			// adding the view to the grid.
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.row_grid, parent, false);

			mHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.row_grid_imageview);

			convertView.setTag(mHolder);
		} else {
			mHolder = (viewHolder) convertView.getTag();
		}
		// Recycled views must show the image of their current position
		mHolder.mImageView.setImageResource(Imageid[position]);
		// Stores the position on the image view itself, separate from the holder kept in the
		// cell's tag.
		mHolder.mImageView.setTag(position);

		return convertView;
	}

}
