/*
 * Builds a modal dialog where the user picks a number from 1 to maxNum on a cyclic wheel, under a
 * caption taken from msg. create() inflates the layout and calls setYearWheelInfo, which fills
 * both the wheel adapter and the nums list over the same range. The OK handler looks up nums at
 * the wheel's current position and passes that number as a string to OnCustomDialogListener.back,
 * then cancels the dialog. The id argument only decides whether the extra link_lamp_min_str label
 * is shown.
 */
package com.talrazo.hfsmart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.spinnerwheel.AbstractWheel;
import com.talrazo.hfsmart.spinnerwheel.OnWheelChangedListener;
import com.talrazo.hfsmart.spinnerwheel.OnWheelScrollListener;
import com.talrazo.hfsmart.spinnerwheel.adapters.NumericWheelAdapter;
import com.talrazo.hfsmart.util.ApplicationUtil;

import java.util.ArrayList;

public class PSSetLinkOrLampDialog1 extends Dialog {
	public PSSetLinkOrLampDialog1(Context context, int theme) {
		super(context, theme);
	}

	public PSSetLinkOrLampDialog1(Context context) {
		super(context);
	}

	public static class Builder {
		private String TAG = "zcm_fortify_dialog";
		private Context mContext;
		private String msg;
		private Button left_button, right_button;
		private EditText dialog_edit;
		private OnCustomDialogListener customDialogListener;
		private TextView message;
		private int maxNum, nowIndex;
		ArrayList<Integer> nums;
		private AbstractWheel pickerView;
		private ApplicationUtil mApplicationUtil;
		private int index;

		/**
		 * nowIndex is the 1-based value to preselect and maxNum is the top of the range. The
		 * application context must be an ApplicationUtil, or the cast throws ClassCastException.
		 */
		public Builder(Context context, int nowIndex, int maxNum, int id,
				String msg,
				com.talrazo.hfsmart.dialog.PSSetLinkOrLampDialog1.Builder.OnCustomDialogListener customDialogListener) {
			this.customDialogListener = customDialogListener;
			mContext = context;
			this.nowIndex = nowIndex;
			this.maxNum = maxNum;
			this.msg = msg;
			this.index = id;
			mApplicationUtil = (ApplicationUtil) mContext
					.getApplicationContext();
		}

		public PSSetLinkOrLampDialog1 create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final PSSetLinkOrLampDialog1 dialog = new PSSetLinkOrLampDialog1(
					mContext, R.style.Dialog);
			// Touches outside the dialog are ignored, so only the two buttons close it.
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.ps_set_linkage_lamp_dialog1,
					null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			pickerView = (AbstractWheel) layout.findViewById(R.id.hour_pv);
			TextView tmp_title = (TextView) layout
					.findViewById(R.id.link_lamp_min_str);
			TextView tmp_title_dialog = (TextView) layout
					.findViewById(R.id.link_lamp_dialog_str);
			// An index of exactly 1 hides the second label; every other value shows it.
			if (index == 1) {
				tmp_title.setVisibility(View.GONE);
			} else {
				tmp_title.setVisibility(View.VISIBLE);
			}
			tmp_title_dialog.setText(msg);
			setYearWheelInfo(pickerView);
			((TextView) layout.findViewById(R.id.title)).setText(mContext
					.getResources().getString(R.string.remind_str));

			Button button1 = (Button) layout.findViewById(R.id.positiveButton);
			Button button2 = (Button) layout.findViewById(R.id.negativeButton);
			button1.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position i in nums holds i + 1, so wheel item 4 sends "5". The listener must
					// not be null, or this click throws.
					customDialogListener.back(nums.get(pickerView
							.getCurrentItem()) + "");
					dialog.cancel();
				}
			});
			button2.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The negative button closes the dialog without calling the listener.
					dialog.cancel();
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * nums and the adapter both cover 1..maxNum, which keeps a wheel position and its list
		 * entry in step.
		 */
		private void setYearWheelInfo(final AbstractWheel yearWheel) {
			nums = new ArrayList<Integer>();
			for (int i = 1; i <= maxNum; i++) {
				nums.add(i);
			}

			NumericWheelAdapter adapter = new NumericWheelAdapter(
					this.mContext, 1, maxNum, "%02d");
			adapter.setTextTypeface(Typeface.DEFAULT);
			adapter.setTextSize(20);
			yearWheel.setViewAdapter(adapter);
			yearWheel.setVisibleItems(3);
			// A cyclic wheel lets the user scroll past maxNum straight back to 1.
			yearWheel.setCyclic(true);
			// Converts the 1-based nowIndex to a 0-based position; for example, nowIndex 3 selects
			// item 2, which shows "03".
			yearWheel.setCurrentItem(nowIndex - 1);
			yearWheel.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(AbstractWheel wheel, int oldValue,
						int newValue) {
					// Sets the wheel's current item to the position reported by each change.
					yearWheel.setCurrentItem(newValue);
				}
			});

			yearWheel.addScrollingListener(new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(AbstractWheel wheel) {

				}

				@Override
				public void onScrollingFinished(AbstractWheel wheel) {

				}
			});
		}

	   /**
	    * Receives the chosen number as a decimal string.
	    */
	   public interface OnCustomDialogListener {
	       public void back(String name);
	   }
		

	}

}
