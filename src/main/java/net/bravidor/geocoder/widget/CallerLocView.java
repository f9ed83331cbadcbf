/*
 * Builds the overlay content by inflating the desklayout resource into a vertical, wrap-content
 * LinearLayout and filling in the number and location text.
 */
package net.bravidor.geocoder.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bravidor.xphonefree.R;

public class CallerLocView extends LinearLayout {

	public CallerLocView(Context context, String number, String location) {
		super(context);

		this.setOrientation(LinearLayout.VERTICAL);

		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		LayoutInflater mInflater = LayoutInflater.from(context);
		// Inflated with no parent, so the layout root's own layout parameters are not applied
		// before it is added as a child below.
		View mView = mInflater.inflate(R.layout.desklayout, null);

		CustomMarqueeTextView mNumber = (CustomMarqueeTextView) mView
				.findViewById(R.id.contact_phone);

		TextView mLocation = (TextView) mView.findViewById(R.id.geo_info);

		mNumber.setText(number);
		mLocation.setText(location);

		this.addView(mView);

	}

}
