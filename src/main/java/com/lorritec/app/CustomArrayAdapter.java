/*
 * Shows an array of CustomData as rows of two text views and highlights one selected row with
 * white text on dark gray. getView inflates a fresh row on every call and colors it according to
 * mSelectedPosition. SetColor moves the highlight at once on a row view it is given: it restores
 * the colors of the previously highlighted view, then highlights the new one and records its
 * position. mViewLast and mSelectedPosition are shared between the two methods, so a redrawn row
 * keeps the selection.
 */
package com.lorritec.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritec.app.helper.CommonHelper;

public class CustomArrayAdapter extends ArrayAdapter<CustomData> {
		private View mViewLast;
		/**
		 * -1 means nothing is selected, so every row gets the default colors.
		 */
		private int mSelectedPosition = -1;
		private LayoutInflater mInflater;
		/**
		 * The same array is passed to the superclass, while getItem and getCount read it directly.
		 */
		private CustomData[] values;

		public CustomArrayAdapter(Context context, CustomData[] values) {
			super(context, R.layout.row_horizontal_miles, values);
			this.values = values;
			mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public CustomData getItem(int position) {
			return values[position];
		}

		@Override
		public int getCount() {
			return values.length;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is never reused; every call inflates a new row, so the holder only lives
			// inside this call.
			View mView = mInflater.inflate(R.layout.row_horizontal_miles, parent, false);
			Holder mHolder = new Holder();
			mHolder.textView = (TextView) mView.findViewById(R.id.horizontal_miles_value);
			mHolder.textViewName = (TextView) mView.findViewById(R.id.horizontal_miles);
			CustomData jsonData = values[position];
			mHolder.textView.setText(jsonData.getText());
			mHolder.textViewName.setText(jsonData.getString());
			if (mSelectedPosition == position) {
				mHolder.textView.setTextColor(CommonHelper.getColorCompat(getContext(),R.color.white));
				mHolder.textViewName.setTextColor(CommonHelper.getColorCompat(getContext(),R.color.white));
				mView.setBackgroundColor(CommonHelper.getColorCompat(getContext(),R.color.dark_gray));
				// Tracks the newest view drawn for the selected position, so that SetColor resets
				// the view that is currently shown.
				mViewLast = mView;
			} else {
				mHolder.textView.setTextColor(CommonHelper.getColorCompat(getContext(),R.color.scroll_view_text_color));
				mHolder.textViewName.setTextColor(CommonHelper.getColorCompat(getContext(),R.color.bg_horizontal_scroll));
				mView.setBackgroundColor(CommonHelper.getColorCompat(getContext(),R.color.bg_horizontal_scroll));
			}
			return mView;
		}

		/**
		 * To set the text and background color
		 * 
		 * @param mView
		 * @param position
		 */
		public void SetColor(View mView, int position) {
			// Restores the previous row: value text to black, and name text and inner layout
			// background to bg_horizontal_scroll.
			if (mViewLast != null) {
				TextView mTextView = (TextView) mViewLast.findViewById(R.id.horizontal_miles_value);
				mTextView.setTextColor(CommonHelper.getColorCompat(getContext(),R.color.black));
				TextView mTextViewMiles = (TextView) mViewLast.findViewById(R.id.horizontal_miles);
				mTextViewMiles.setTextColor(CommonHelper.getColorCompat(getContext(),R.color.bg_horizontal_scroll));
				LinearLayout mLinearLayout = (LinearLayout) mViewLast.findViewById(R.id.horizontal_linear_layout_main);
				mLinearLayout.setBackgroundColor(CommonHelper.getColorCompat(getContext(),R.color.bg_horizontal_scroll));
			}
			// Example: when 0 was selected and SetColor is called for position 2, row 0 is reset,
			// row 2 is highlighted, and later redraws highlight 2.
			mViewLast = mView;
			mSelectedPosition = position;
			TextView mTextView = (TextView) mView.findViewById(R.id.horizontal_miles_value);
			mTextView.setTextColor(CommonHelper.getColorCompat(getContext(),R.color.white));
			TextView mTextViewMiles = (TextView) mView.findViewById(R.id.horizontal_miles);
			mTextViewMiles.setTextColor(CommonHelper.getColorCompat(getContext(),R.color.white));
			LinearLayout mLinearLayout = (LinearLayout) mView.findViewById(R.id.horizontal_linear_layout_main);
			mLinearLayout.setBackgroundColor(CommonHelper.getColorCompat(getContext(),R.color.dark_gray));
		}

		private static class Holder {
			private TextView textView;
			private TextView textViewName;
		}
}
