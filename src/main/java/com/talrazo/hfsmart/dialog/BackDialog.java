/*
 * Builds a confirm dialog with a title, a message, a positive button and an optional negative
 * button, and reports only a positive tap through the listener. The two constructors differ only
 * in that the longer one takes a custom positive label. create() inflates the layout, applies the
 * button count and the label, wires both buttons to cancel the dialog, and returns it without
 * showing it.
 */
package com.talrazo.hfsmart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;

public class BackDialog extends Dialog {

    public BackDialog(Context context, int theme) {
        super(context, theme);
    }

    public BackDialog(Context context) {
        super(context);
    }


    public static class Builder {
        /**
         * btnStr defaults to an empty string, meaning "keep the layout's own label". With the
         * shorter constructor the equals check in create() therefore never runs on null.
         */
        private String message,title,btnStr ="";
        private Context context;
        private int btn_num;
        private OnCustomDialogListener customDialogListener;

        public Builder(Context context, String title,String message,int btn_num,OnCustomDialogListener customDialogListener) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.customDialogListener = customDialogListener;
            this.btn_num = btn_num;
        }

        /**
         * The custom label is used only when btn_num is 1. For example, btn_num 2 with btnStr "OK"
         * keeps the layout's label.
         */
        public Builder(Context context, String title,String message,String btnStr,int btn_num,OnCustomDialogListener customDialogListener) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.customDialogListener = customDialogListener;
            this.btn_num = btn_num;
            this.btnStr = btnStr;
        }

        public BackDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final BackDialog dialog = new BackDialog(context,
                    R.style.Dialog);
            // Only outside touches are blocked, so the back key can still cancel the dialog.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.dialog_remind_back, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView textView_title = (TextView) layout.findViewById(R.id.title);
            Button positiveButton_1 = (Button) layout.findViewById(R.id.positiveButton);
            Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
            TextView textView_message = (TextView) layout.findViewById(R.id.message);
            ImageView line_1 = (ImageView) layout.findViewById(R.id.dialog_line_img);
            // A count of 1 hides the negative button and its divider, leaving a single positive
            // button. Any other count shows both.
            if(btn_num==1){
                if(!btnStr.equals("")){
                    positiveButton_1.setText(btnStr);
                }
                line_1.setVisibility(View.GONE);
                negativeButton.setVisibility(View.GONE);
            }else {
                line_1.setVisibility(View.VISIBLE);
                negativeButton.setVisibility(View.VISIBLE);
            }
            textView_message.setText(message);
            textView_title.setText(title);
            // The positive button reports "success" first and then cancels, so the listener runs
            // while the dialog is still open.
            positiveButton_1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    customDialogListener.back("success");
                    dialog.cancel();
                }
            });
            // The negative button only cancels and never calls the listener.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     dialog.cancel();
                 }
             });

            dialog.setContentView(layout);
            // Returned without being shown, so the caller must call show().
            return dialog;
        }


        /**
         * Only ever receives "success", from the positive button.
         */
        public interface OnCustomDialogListener {
            public void back(String data);
        }
    }
}
