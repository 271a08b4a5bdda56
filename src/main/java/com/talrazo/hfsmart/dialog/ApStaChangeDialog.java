/*
 * Builds a dialog with a title, a message and up to three buttons, and reports which confirm
 * button was tapped through a string callback. Builder holds the caller's texts, the button count
 * and the listener. create() inflates the layout, sets button labels and visibility from the
 * count, wires the clicks and returns the dialog. A count of 2 leaves one confirm button and the
 * cancel button. Any other count also shows a second confirm button, which reports a different
 * string. Every button cancels the dialog, after reporting if it reports anything.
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

/**
* 描述:配置修改入网说明窗口,ap或sta入网
*/

public class ApStaChangeDialog extends Dialog {

    /**
     * Used by the builder so the dialog takes the custom dialog style instead of the default
     * theme.
     */
    public ApStaChangeDialog(Context context, int theme) {
        super(context, theme);
    }

    public ApStaChangeDialog(Context context) {
        super(context);
    }


    /**
     * All fields are set once in the constructor and read only when create() runs, so create()
     * sees the values passed at construction.
     */
    public static class Builder {
        private String message,title;
        private Context context;
        /**
         * Only the value 2 is tested: 2 hides the second confirm button and its divider, and any
         * other value shows them.
         */
        private int btn_num;
        private OnCustomDialogListener customDialogListener;

        public Builder(Context context, String title,String message,int btn_num,OnCustomDialogListener customDialogListener) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.customDialogListener = customDialogListener;
            this.btn_num = btn_num;
        }

        public ApStaChangeDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ApStaChangeDialog dialog = new ApStaChangeDialog(context,
                    R.style.Dialog);
            // Only outside touches are blocked here, so the back key can still cancel the dialog.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.dialog_ap_sta_text, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView textView_title = (TextView) layout.findViewById(R.id.title);
            // The ids map as follows: btn_3 is the main confirm button, btn_2 the second confirm
            // button and btn_1 the cancel button.
            Button positiveButton_1 = (Button) layout.findViewById(R.id.btn_3);
            Button positiveButton_second = (Button) layout.findViewById(R.id.btn_2);
            Button negativeButton = (Button) layout.findViewById(R.id.btn_1);
            TextView textView_message = (TextView) layout.findViewById(R.id.message);

            ImageView line_1 = (ImageView) layout.findViewById(R.id.dialog_line_img_1);
            ImageView line_2 = (ImageView) layout.findViewById(R.id.dialog_line_img_2);
            // With btn_num 2 the main button gets the plain confirm label. Otherwise both confirm
            // buttons get the two config-change labels.
            if(btn_num==2){
                positiveButton_1.setText(context.getResources().getString(R.string.confirm_str));
                positiveButton_second.setVisibility(View.GONE);
                line_2.setVisibility(View.GONE);
            }else {
                positiveButton_second.setText(context.getResources().getString(R.string.config_change_now_bt));
                positiveButton_1.setText(context.getResources().getString(R.string.config_change_now));
                positiveButton_second.setVisibility(View.VISIBLE);
                line_2.setVisibility(View.VISIBLE);
            }

            textView_message.setText(message);
            textView_title.setText(title);

            // This button is hidden when btn_num is 2, so "AP_success" can only be reported for
            // other counts.
            positiveButton_second.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                        customDialogListener.back("AP_success");
                        dialog.cancel();
                }
            });

            positiveButton_1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    customDialogListener.back("success");
                    dialog.cancel();
                }
            });

            // Cancel reports nothing to the listener, so the caller learns of a cancel only
            // through the dialog's own cancel handling.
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
         * Receives "success" from the main confirm button or "AP_success" from the second one, and
         * is never called on cancel.
         */
        public interface OnCustomDialogListener {
            public void back(String data);
        }
    }
}
