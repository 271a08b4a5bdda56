/*
 * Shows a dialog with two text fields, an amount and a unit, optionally prefilled from the
 * Builder's arguments. Confirm checks the amount text before calling back with both raw strings.
 * Any failed check shows a toast and leaves the dialog open, while the negative button only closes
 * it.
 */
package com.talrazo.hfsmart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;

public class ElectricSetMoneyDialog extends Dialog {

	public ElectricSetMoneyDialog(Context context) {
		super(context);
	}

	public ElectricSetMoneyDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String type;
		private String money;
		private String unit;
		private EditText msgTextView,unitEdit;
		private OnCustomDialogListener customDialogListener;
		private ApplicationUtil mApplicationUtil;

		public Builder(Context context, String title,String money,String unit,
				OnCustomDialogListener customDialogListener) {
			this.context = context;
			this.title = title;
			this.customDialogListener = customDialogListener;
			mApplicationUtil = (ApplicationUtil) context.getApplicationContext();
			this.money=money;
			this.unit=unit;
		}

		/**
		 * Create the custom dialog
		 */
		public ElectricSetMoneyDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ElectricSetMoneyDialog dialog = new ElectricSetMoneyDialog(
					context, R.style.Dialog);
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.set_ele_money, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// 设置对话框标题
			TextView dialog_title = (TextView) layout.findViewById(R.id.title);

			Button positiveButton = (Button) layout
					.findViewById(R.id.positiveButton);
			Button negativeButton = (Button) layout
					.findViewById(R.id.negativeButton);
			
			msgTextView = (EditText) layout.findViewById(R.id.dialog_edit);
			msgTextView.setHint(context.getResources().getString(
					R.string.ele_money_message));
			unitEdit=(EditText) layout.findViewById(R.id.dialog_edit_unit);
			// A null money leaves the amount field empty so that its hint shows; a null unit
			// leaves the unit field empty.
			if (money!=null) {
				msgTextView.setText(money);
			}
			if (unit!=null) {
				unitEdit.setText(unit);
			}
			dialog_title.setText(title);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String string=msgTextView.getText().toString();
					String unit=unitEdit.getText().toString();
					// The empty checks come first, which keeps the first- and last-character
					// checks below from running on an empty string.
					if (string==null||string.equals("")) {
						mApplicationUtil.showToast(context.getResources().getString(R.string.ele_price_info_is_null));
						return;
					}
					
					if (unit==null||unit.equals("")) {
						mApplicationUtil.showToast(context.getResources().getString(R.string.ele_price_info_is_null));
						return;
					}
					
					// Counts the dots so that a value such as 1.2.3 is rejected before parsing.
					char[] nums=string.toCharArray();
					int num_nums=0;
					for (int i = 0; i < nums.length; i++) {
						if ('.'==nums[i]) {
							num_nums++;
						}
					}
					
					// Rejects more than one dot, a leading dot such as .5 and a trailing dot such
					// as 5.; a value like 1.5 goes on to parsing.
					if (num_nums>1||string.subSequence(0, 1).equals(".")||string.substring(string.length()-1, string.length()).equals(".")) {
						mApplicationUtil.showToast(context.getResources().getString(
								R.string.ele_money_message_err));
						return;
					}
					
					// The parse is only a check: its result is discarded and the listener gets the
					// original text, so 1.50 is passed on as 1.50. Text such as abc fails here and
					// shows the same error toast.
					try {
						Double.parseDouble(string);
						customDialogListener.back(string,unit);
						// The dialog closes only after the callback has run for input that parsed.
						dialog.cancel();
					} catch (Exception e) {
						mApplicationUtil.showToast(context.getResources().getString(
								R.string.ele_money_message_err));
					}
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

		/**
		 * Receives the amount and the unit exactly as typed.
		 */
		public interface OnCustomDialogListener {
			public void back(String money,String unit);
		}
	}
}
