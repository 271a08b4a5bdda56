/*
 * Builds a modal dialog where the user picks an integer from start to end inclusive on a cyclic
 * wheel. settimeWheelInfo fills firstNums and the wheel adapter with the same range, and it
 * preselects the value 0 if the range contains it. On OK, the wheel position is mapped through
 * firstNums to its value, which goes to OnCustomDialogListener.back as a string before the dialog
 * is cancelled.
 */
package com.talrazo.hfsmart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.spinnerwheel.AbstractWheel;
import com.talrazo.hfsmart.spinnerwheel.OnWheelChangedListener;
import com.talrazo.hfsmart.spinnerwheel.OnWheelScrollListener;
import com.talrazo.hfsmart.spinnerwheel.adapters.NumericWheelAdapter;
import com.talrazo.hfsmart.util.ApplicationUtil;

import java.util.ArrayList;

public class SetFortifyTimeDialog extends Dialog {
	public SetFortifyTimeDialog(Context context, int theme) {
		super(context, theme);
	}

	public SetFortifyTimeDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context mContext;
		private OnCustomDialogListener customDialogListener;
		/**
		 * Tag that groups this class's messages in ApplicationUtil.showLog.
		 */
		private String TAG = "zcm" + SetFortifyTimeDialog.class.getSimpleName();
		/**
		 * Replaced by settimeWheelInfo during create(); the OK handler reads that list.
		 */
		private ArrayList<Integer> firstNums = new ArrayList<Integer>();
		private AbstractWheel timeWheel;
		private ApplicationUtil mApplicationUtil;
		private int startIndex,endIndex;

		/**
		 * start and end are inclusive bounds. The application context must be an ApplicationUtil.
		 */
		public Builder(Context context, int start,int end,
				OnCustomDialogListener customDialogListener) {
			mContext = context;
			this.customDialogListener = customDialogListener;
			mApplicationUtil = (ApplicationUtil) mContext
					.getApplicationContext();
			startIndex=start;
			endIndex=end;
		}

		public SetFortifyTimeDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final SetFortifyTimeDialog dialog = new SetFortifyTimeDialog(
					mContext, R.style.Dialog);
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.set_fortify_time_dialog1,
					null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			Button button1 = (Button) layout.findViewById(R.id.positiveButton);
			Button button2 = (Button) layout.findViewById(R.id.negativeButton);

			((TextView) layout.findViewById(R.id.title)).setText(mContext
					.getResources().getString(R.string.remind_str));
			timeWheel = (AbstractWheel) layout
					.findViewById(R.id.fortify_time_wheel);
			settimeWheelInfo(timeWheel);

			button1.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int currentItem = timeWheel.getCurrentItem();
					// Converts a position to its value; with start -5 and end 5, position 5 gives
					// 0.
					int currentTopValue = firstNums.get(currentItem);
					customDialogListener.back(currentTopValue+"");
					// Logs the wheel position, not the value that was sent.
					mApplicationUtil.showLog(TAG, 1, "得到的信息为====" + currentItem);
					dialog.cancel();
				}
			});
			// Cancel closes the dialog without calling the listener.
			button2.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
		private void settimeWheelInfo(final AbstractWheel timeWheel) {
			firstNums = new ArrayList<Integer>();
			// If start is greater than end, the list stays empty.
			for (int i = startIndex; i <= endIndex; i++) {
				firstNums.add(i);
			}
			NumericWheelAdapter adapter = new NumericWheelAdapter(this.mContext,
					startIndex, endIndex,"%2d");
			adapter.setTextTypeface(Typeface.DEFAULT);
			adapter.setTextSize(20);
			timeWheel.setViewAdapter(adapter);
			timeWheel.setVisibleItems(3);
			timeWheel.setCyclic(true);
			// Selects the position whose value is 0. If 0 is outside the range, no item is set
			// here and the wheel keeps its starting item.
			for(int i=0;i<firstNums.size();i++){
				if(firstNums.get(i)==0){
					timeWheel.setCurrentItem(i);
				}
			}
			timeWheel.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(AbstractWheel wheel, int oldValue,
						int newValue) {
					// Logs each change of position for debugging, then sets the wheel's current
					// item to the new position.
					mApplicationUtil.showLog(TAG, 1, "得到的oldValue===" + oldValue
							+ ",,newValue---" + newValue);
					timeWheel.setCurrentItem(newValue);
				}
			});
			timeWheel.addScrollingListener(new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(AbstractWheel wheel) {
				}

				@Override
				public void onScrollingFinished(AbstractWheel wheel) {
				}
			});
		}
		/**
		 * Receives the chosen value as a decimal string.
		 */
		public interface OnCustomDialogListener {
			public void back(String name);
		}
	}
}
