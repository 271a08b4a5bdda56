/*
 * Shows a modal dialog with a title, a text field and two buttons, and passes the typed text back
 * through a listener. Callers build a Builder with a context, title and listener, then call
 * create() to inflate the layout and wire up the buttons; the caller still has to show the
 * returned dialog. Confirming with non-empty text calls the listener and then closes the dialog,
 * while empty text only shows a toast and keeps it open.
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

public class UpdateNameDialog extends Dialog {

    /**
     * Applies the given style resource; create() uses this constructor with R.style.Dialog.
     */
    public UpdateNameDialog(Context context, int theme) {
        super(context, theme);
    }

    public UpdateNameDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message, type;

        private OnCustomDialogListener customDialogListener;

        private EditText msgTextView;

        private ApplicationUtil mApplicationUtil;

        public Builder(Context context, String title, OnCustomDialogListener customDialogListener) {

            this.context = context;
            this.title = title;
            this.customDialogListener = customDialogListener;
            // The application context must be an ApplicationUtil, or this cast throws
            // ClassCastException when the Builder is constructed.
            mApplicationUtil = (ApplicationUtil) context.getApplicationContext();
        }

        public UpdateNameDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final UpdateNameDialog dialog = new UpdateNameDialog(context, R.style.Dialog);
            // Touches outside the window do not cancel the dialog, so the buttons are the way to
            // finish it.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.dev_name_or_pwd_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            TextView titleView = (TextView) layout.findViewById(R.id.title);
            Button positiveButton = (Button) layout
                    .findViewById(R.id.positiveButton);
            Button negativeButton = (Button) layout
                    .findViewById(R.id.negativeButton);
            msgTextView = (EditText) layout.findViewById(R.id.dialog_edit);
            titleView.setText(title);
            // set the confirm button
            positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String name = msgTextView.getText().toString();
                    // Only an exactly empty string is rejected, so input made of spaces, such as "
                    // ", still reaches the listener.
                    if (name.equals("")) {
                        msgTextView.setText("");
                        mApplicationUtil.showToast(context.getString(R.string.dev_name_dialog_edit));
                    } else {
                        // The listener runs before cancel(), so it receives the name while the
                        // dialog is still open.
                        customDialogListener.back(name);
                        dialog.cancel();
                    }
                }
            });
            // set the cancel button
            negativeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Receives the non-empty text from the confirm button; it is not called when the dialog is
         * cancelled.
         */
        public interface OnCustomDialogListener {
            void back(String name);
        }
    }
}
