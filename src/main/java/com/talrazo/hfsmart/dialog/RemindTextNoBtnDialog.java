/*
 * Builds a modal dialog that shows a caller-supplied title and message with no buttons. Because
 * outside touches are ignored, the caller must close it in code, or the user can use the back key,
 * which a Dialog accepts by default.
 */
package com.talrazo.hfsmart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrazo.hfsmart.R;

public class RemindTextNoBtnDialog extends Dialog
{
	public RemindTextNoBtnDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public RemindTextNoBtnDialog(Context context)
	{
		super(context);
	}

	public static class Builder
	{
		private String title, message;
		private Context context;

		/**
		 * Stores the title and message as given; create() applies them to the layout.
		 */
		public Builder(Context context, String title, String msg)
		{
			this.context = context;
			this.title = title;
			message = msg;
		}

		/**
		 * Create the custom dialog
		 */
		public RemindTextNoBtnDialog create()
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final RemindTextNoBtnDialog dialog = new RemindTextNoBtnDialog(
					context, R.style.Dialog);
			// Taps outside the window do not dismiss it.
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.dialog_remind_text_no_btn,
					null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			dialog.setContentView(layout);
			return dialog;

		}
	}
}
