/*
 * Builds a dialog with a title, one text field and two buttons, and reports the typed text back to
 * the caller. The Builder keeps the context, title and listener. create() inflates the layout,
 * wires both buttons and returns the dialog without showing it, so the caller must show it.
 * Confirming passes the text to the listener only when it is non-empty, then cancels the dialog.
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

/**
 * 一个自定义对话框
 */
public class DownApkDialog extends Dialog {

    public DownApkDialog(Context context, int theme) {
        super(context, theme);
    }

    public DownApkDialog(Context context) {
        super(context);
    }

    //自定义单个EditText的Dialog
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private OnCustomDialogListener customDialogListener;
        private ApplicationUtil mApplicationUtil;
        private EditText msgTextView;
        private String type;


        /**
         * The context's application object must be an ApplicationUtil, because it is cast here and
         * later used for toasts. Any other application class makes this constructor throw
         * ClassCastException.
         */
        public Builder(Context context, String title, OnCustomDialogListener customDialogListener) {
            this.context = context;
            this.title = title;
            this.customDialogListener = customDialogListener;
            this.mApplicationUtil = (ApplicationUtil) context.getApplicationContext();
        }

        /**
         * Create the custom dialog
         */
        public DownApkDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final DownApkDialog dialog = new DownApkDialog(context, R.style.Dialog);
            // Taps outside the dialog do not close it, so it ends through the two buttons or
            // through Dialog's default back-key cancel.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.update_progress, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            TextView titleTextView = ((TextView) layout.findViewById(R.id.title));
            //分别获取到确定 取消Button
            Button positiveButton = ((Button) layout.findViewById(R.id.positiveButton));
            Button nivButton = ((Button) layout.findViewById(R.id.negativeButton));

            //获取到EditText
            msgTextView = (EditText) layout.findViewById(R.id.dialog_edit);
            titleTextView.setText(title);

            positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String inputStr = msgTextView.getText().toString();
                    // Only the exact empty string is refused. Input such as a single space counts
                    // as non-empty and goes to the listener unchanged.
                    if (inputStr.equals("")) {
                        //不能为空
                        msgTextView.setText("");
                        mApplicationUtil.showToast(context.getString(R.string.dev_name_dialog_edit));
                    } else {
                        // The listener runs before cancel(), so it is called while the dialog is
                        // still open. A listener that throws keeps the dialog from being
                        // cancelled.
                        customDialogListener.back(inputStr);
                        dialog.cancel();
                    }
                }
            });
            // Cancelling never calls the listener, so the caller gets no callback when the user
            // backs out.
            nivButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }


        public interface OnCustomDialogListener {
            void back(String input);
        }
    }
}
