/*
 * Shows a dialog with one cyclic wheel of whole numbers from minNum to maxNum and returns the
 * chosen number as text. create inflates the layout and fills the wheel and its backing list nums
 * through setYearWheelInfo. Confirm looks up the selected position in nums and passes the value to
 * OnCustomDialogListener.back before cancelling, and the negative button only closes the dialog.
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

public class PSSetFortifyDialog1 extends Dialog {

	public PSSetFortifyDialog1(Context context) {
		super(context);
	}

	public PSSetFortifyDialog1(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context mContext;
		private ApplicationUtil mApplicationUtil;
		private OnCustomDialogListener customDialogListener;
		private AbstractWheel pickerView;
		private Button left_button;
		private Button right_button;
		private String TAG="zcm_fortify_dialog";
		/**
		 * Backing values of the wheel: index i holds minNum + i, matching the adapter's range,
		 * which is what lets confirm turn a position into a number.
		 */
		ArrayList<Integer> nums;
		private EditText dialog_edit;
		private TextView message;
		/**
		 * Inclusive bounds of the wheel: minNum 0 and maxNum 23 give 24 entries, shown as 00 to
		 * 23.
		 */
		private int maxNum,minNum;

		public Builder(Context mContext, int minNum,int maxNum,OnCustomDialogListener customDialogListener) {
			this.customDialogListener = customDialogListener;
			this.mContext = mContext;
			this.minNum=minNum;
			this.maxNum=maxNum;
			mApplicationUtil=(ApplicationUtil) this.mContext.getApplicationContext();
		}

		public PSSetFortifyDialog1 create() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final PSSetFortifyDialog1 dialog = new PSSetFortifyDialog1(mContext, R.style.Dialog);
			dialog.setCanceledOnTouchOutside(false);

			View layout = inflater.inflate(R.layout.ps_set_fortify_dialog1, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			pickerView = (AbstractWheel) layout.findViewById(R.id.hour_pv);
			// Fills nums and the adapter before the click listeners are attached, so confirm reads
			// a populated list.
			setYearWheelInfo(pickerView);
			((TextView) layout.findViewById(R.id.title)).setText(mContext.getResources().getString(R.string.remind_str));

			Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
			Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The value goes out unpadded: the wheel shows 05 through %02d, but the
					// listener receives 5.
					customDialogListener.back(""+String.valueOf(nums.get(pickerView.getCurrentItem())));
					dialog.cancel();
				}
			});
			negativeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			dialog.setContentView(layout);
			return dialog;
		}
		
		private void setYearWheelInfo(AbstractWheel yearWheel) {
			nums = new ArrayList<Integer>();
			// Builds a fresh list on each call; when minNum is above maxNum the loop adds nothing.
			for (int i = minNum; i <= maxNum; i++) {
				nums.add(i);
			}

			NumericWheelAdapter adapter = new NumericWheelAdapter(mContext, minNum, maxNum, "%02d");
			adapter.setTextTypeface(Typeface.DEFAULT);
			adapter.setTextSize(20);
			yearWheel.setViewAdapter(adapter);
			// Three rows are visible, and with the cyclic setting below the wheel wraps from
			// maxNum round to minNum and back.
			yearWheel.setVisibleItems(3);
			// 设置数据滚动为循环
			yearWheel.setCyclic(true);
			// 添加数值监听
			OnWheelChangedListener yearWheelListener = new OnWheelChangedListener() {
				// Logs the change and passes the new index back to setCurrentItem; the value
				// itself is read only when confirm is pressed.
				public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
					int day_num = newValue;
					mApplicationUtil.showLog(TAG, 1, "得到的oldValue===" + oldValue + ",," + "newValue---" + newValue);
					yearWheel.setCurrentItem(day_num);
				}
			};

			// 添加数值的监听
			yearWheel.addChangingListener(yearWheelListener);

			// 添加动态监听
			yearWheel.addScrollingListener(new OnWheelScrollListener() {
				public void onScrollingStarted(AbstractWheel wheel) {
				}

				public void onScrollingFinished(AbstractWheel wheel) {
				}
			});
		}

		public interface OnCustomDialogListener {
			/**
			 * Receives the chosen number as a decimal string without leading zeros.
			 */
			public void back(String hour);
		}
	}
}
