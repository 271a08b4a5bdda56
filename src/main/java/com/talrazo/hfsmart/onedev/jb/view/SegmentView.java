/*
 * Builds a two-segment toggle from two equal-width TextViews laid side by side, so that one
 * segment is shown as selected at any moment. Tapping the unselected segment swaps the selection
 * and reports index 0 or 1 to an optional listener. Taps do not move a pager themselves. An
 * attached ViewPager's page changes move the selection too, but without calling the listener. A
 * color state list drives the text color, so the selected state changes how each segment looks.
 */
package com.talrazo.hfsmart.onedev.jb.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrazo.hfsmart.R;

public class SegmentView extends LinearLayout {

	private TextView tvAtMe, tvPrivateLetter;
	private ViewPager mViewPager;
	private OnSegmentViewClickListener listener;
	
	public SegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
		setTextViewListener();
	}
	
	public SegmentView(Context context) {
		super(context);
		
		init();
		setTextViewListener();
	}
	
	/**
	 * Uses setOnPageChangeListener, so any page change listener already set on the pager is
	 * replaced by this view's.
	 */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		SegmentPagerChangerListener listener = new SegmentPagerChangerListener();
		mViewPager.setOnPageChangeListener(listener);
	}
	
	private void init() {
		
		tvAtMe = new TextView(getContext());
		tvPrivateLetter = new TextView(getContext());

		// Width 0 with weight 1.0 on both children splits the row's width evenly between the two
		// segments.
		LayoutParams params1 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
		LayoutParams params2 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
		tvAtMe.setLayoutParams(params1);
		tvPrivateLetter.setLayoutParams(params2);

		tvAtMe.setGravity(Gravity.CENTER);
		tvPrivateLetter.setGravity(Gravity.CENTER);
		
		tvAtMe.setPadding(3, 6, 3, 6);
		tvPrivateLetter.setPadding(3, 6, 3, 6);
		
		// Default size is 19, applied in dip units through setSegmentTextSize.
		setSegmentTextSize(19);
		
		// If the selector cannot be parsed, the stack trace is printed and both segments keep
		// their default text color.
		XmlResourceParser xrp = getResources().getXml(R.drawable.seg_text_color_selector);
		try {
			ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
			tvAtMe.setTextColor(csl);
			tvPrivateLetter.setTextColor(csl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		tvAtMe.setBackgroundResource(R.drawable.seg_0);
		tvPrivateLetter.setBackgroundResource(R.drawable.seg_1);

		// The first segment starts selected, so the initial state matches index 0.
		tvAtMe.setSelected(true);

		addView(tvAtMe);
		addView(tvPrivateLetter);
	}
	
	private void setTextViewListener() {
		tvAtMe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the segment that is already selected returns early, so the listener
				// fires only on a real change.
				if (tvAtMe.isSelected()) {
					return;
				}
				
				tvAtMe.setSelected(true);
				tvPrivateLetter.setSelected(false);
				if (listener != null) {
					listener.onSegmentViewClick(tvAtMe, 0);
				}
			}
		});
		
		tvPrivateLetter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tvPrivateLetter.isSelected()) {
					return;
				}
				
				tvPrivateLetter.setSelected(true);
				tvAtMe.setSelected(false);
				if (listener != null) {
					listener.onSegmentViewClick(tvPrivateLetter, 1);
				}
			}
		});
	}
	
	public void setText(String text0, String text1) {
		tvAtMe.setText(text0);
		tvPrivateLetter.setText(text1);
	}
	
	public void setSegmentTextSize(int size) {
		// Dip units are not scaled by the user's font-size setting, unlike sp.
		tvAtMe.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		tvPrivateLetter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}
	
	public void setOnSegmentViewClickListener(OnSegmentViewClickListener listener) {
		this.listener = listener;
	}
	
	public interface OnSegmentViewClickListener {
		public void onSegmentViewClick(View v, int index);
	}
	
	public class SegmentPagerChangerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int index) {
			// Indices other than 0 or 1 leave the selection unchanged; the click listener is not
			// notified here.
			if (index == 0) {
				tvAtMe.setSelected(true);
				tvPrivateLetter.setSelected(false);
			} else if (index == 1){
				tvPrivateLetter.setSelected(true);
				tvAtMe.setSelected(false);
			}
		}
		
	}

}
