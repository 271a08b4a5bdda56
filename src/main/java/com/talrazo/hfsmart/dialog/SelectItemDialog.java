/*
 * Builds a modal menu of two to five tappable text rows under a fixed "operation" title. The
 * constructor copies the row labels from the array into msg1..msg5, and create() shows as many
 * rows and divider lines as itemNum asks for. Tapping a row reports its 1-based position through
 * OnCustomDialogListener.back and then closes the dialog.
 */
package com.talrazo.hfsmart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;

public class SelectItemDialog extends Dialog {
	public SelectItemDialog(Context context, int theme) {
		super(context, theme);
	}

	public SelectItemDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private String title, message, type;
		private Context context;
		private OnCustomDialogListener customDialogListener;
		private EditText msgTextView;
		private int itemNum;
		/**
		 * Rows whose label is never copied keep this empty text.
		 */
		private String msg1 = "", msg2 = "", msg3 = "", msg4 = "", msg5 = "";
		private ApplicationUtil mApplicationUtil;

		/**
		 * The list must hold at least two entries, or reading list[1] throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public Builder(Context context, String[] list, int itemNum,
				OnCustomDialogListener customDialogListener) {
			this.context = context;
			this.customDialogListener = customDialogListener;
			this.itemNum = itemNum;
			msg1 = list[0];
			msg2 = list[1];
			// Labels 3 to 5 are copied only when list.length equals itemNum and is 3, 4 or 5. For
			// example, a 4-entry list with itemNum 3 leaves msg3 empty.
			if (list.length == this.itemNum) {
				switch (list.length) {
				case 3:
					msg3 = list[2];
					break;
				case 4:
					msg3 = list[2];
					msg4 = list[3];
					break;
				case 5:
					msg3 = list[2];
					msg4 = list[3];
					msg5 = list[4];
					break;
				}
			}

			// The application context must be an ApplicationUtil, or this cast throws.
			mApplicationUtil = (ApplicationUtil) context
					.getApplicationContext();
		}

		public SelectItemDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final SelectItemDialog dialog = new SelectItemDialog(context,
					R.style.Dialog);
			dialog.setCanceledOnTouchOutside(false);

			View layout = inflater.inflate(R.layout.dialog_select_text, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.title)).setText(context
					.getResources().getString(R.string.operation_str));

			TextView msg_1 = (TextView) layout.findViewById(R.id.message_1);
			TextView msg_2 = (TextView) layout.findViewById(R.id.message_2);
			TextView msg_3 = (TextView) layout.findViewById(R.id.message_3);
			TextView msg_4 = (TextView) layout.findViewById(R.id.message_4);
			TextView msg_5 = (TextView) layout.findViewById(R.id.message_5);

			ImageView line_1 = (ImageView) layout.findViewById(R.id.line_1);
			ImageView line_2 = (ImageView) layout.findViewById(R.id.line_2);
			ImageView line_3 = (ImageView) layout.findViewById(R.id.line_3);
			ImageView line_4 = (ImageView) layout.findViewById(R.id.line_4);

			msg_1.setText(this.msg1);
			msg_2.setText(this.msg2);
			msg_3.setText(this.msg3);
			msg_4.setText(this.msg4);
			msg_5.setText(this.msg5);
			// itemNum decides which rows are visible, and line_k is shown together with row k + 1.
			// line_1 and rows 1 and 2 keep their layout visibility. An itemNum outside 2..5
			// changes no visibility, so the layout defaults stay.
			if (itemNum == 2) {
				msg_3.setVisibility(View.GONE);
				msg_4.setVisibility(View.GONE);
				msg_5.setVisibility(View.GONE);

				line_2.setVisibility(View.GONE);
				line_3.setVisibility(View.GONE);
				line_4.setVisibility(View.GONE);
			} else if (itemNum == 3) {
				msg_3.setVisibility(View.VISIBLE);
				msg_4.setVisibility(View.GONE);
				msg_5.setVisibility(View.GONE);

				line_2.setVisibility(View.VISIBLE);
				line_3.setVisibility(View.GONE);
				line_4.setVisibility(View.GONE);
			} else if (itemNum == 4) {
				msg_3.setVisibility(View.VISIBLE);
				msg_4.setVisibility(View.VISIBLE);
				msg_5.setVisibility(View.GONE);

				line_2.setVisibility(View.VISIBLE);
				line_3.setVisibility(View.VISIBLE);
				line_4.setVisibility(View.GONE);
			} else if (itemNum == 5) {
				msg_3.setVisibility(View.VISIBLE);
				msg_4.setVisibility(View.VISIBLE);
				msg_5.setVisibility(View.VISIBLE);

				line_2.setVisibility(View.VISIBLE);
				line_3.setVisibility(View.VISIBLE);
				line_4.setVisibility(View.VISIBLE);
			}
			// Each row sends its fixed 1-based position, whatever its text.
			msg_1.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialogListener
					.back(1);
					dialog.cancel();
				}
			});

			msg_2.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialogListener
					.back(2);
					dialog.cancel();
				}
			});
			msg_3.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialogListener
					.back(3);
					dialog.cancel();
				}
			});

			msg_4.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialogListener
					.back(4);
					dialog.cancel();
				}
			});

			msg_5.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialogListener
					.back(5);
					dialog.cancel();
				}
			});

			dialog.setContentView(layout);
			return dialog;

		}
		/**
		 * Receives the tapped row's position, from 1 to 5.
		 */
		public interface OnCustomDialogListener {
			public void back(int a);
			
		}
	}
}
