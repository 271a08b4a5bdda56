/*
 * Asks for a six-digit numeric password in a dialog and hands a valid entry to the caller's
 * listener. The Builder stores the title, type and listener. create() inflates the layout, sets a
 * phone-style keypad, shows an error line only for the "PWD_ERR" type, and wires the buttons.
 * Confirming checks for empty input first and then for the six-digit pattern, clearing the field
 * and showing a toast on either failure. Only a value that passes both checks reaches the
 * listener, after which the dialog is cancelled.
 */
package com.talrazo.hfsmart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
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
public class EditTextPwdDialog extends Dialog {
    public EditTextPwdDialog(Context context, int theme) {
        super(context, theme);
    }

    public EditTextPwdDialog(Context context) {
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
         * @param context              上下文
         * @param title                标题
         * @param message              具体消息
         * @param type                 类型
         * @param customDialogListener
         */
        public Builder(Context context, String title, String message, String type, OnCustomDialogListener customDialogListener) {
            // type must not be null, or create() throws NullPointerException at type.equals. The
            // application object must be an ApplicationUtil, or the cast below throws
            // ClassCastException.
            this.context = context;
            this.title = title;
            this.message = message;
            this.customDialogListener = customDialogListener;
            this.type = type;
            this.mApplicationUtil = (ApplicationUtil) context.getApplicationContext();
        }

        /**
         * Create the custom dialog
         */
        public EditTextPwdDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final EditTextPwdDialog dialog = new EditTextPwdDialog(context, R.style.Dialog);
            // Outside taps are ignored, so the dialog closes only through its buttons or Dialog's
            // default back-key cancel.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.dialog_edit_text_pwd, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            TextView titleTextView = ((TextView) layout.findViewById(R.id.title));
            //分别获取到确定 取消Button
            Button positiveButton = ((Button) layout.findViewById(R.id.positiveButton));
            Button nivButton = ((Button) layout.findViewById(R.id.negativeButton));

            //获取到EditText
            msgTextView = (EditText) layout.findViewById(R.id.dialog_edit);
            // The phone input type brings up a dialer-style keypad, but that keypad still offers
            // symbols such as '*' or '#'. The pattern check on confirm therefore still matters.
            msgTextView.setInputType(InputType.TYPE_CLASS_PHONE);
            TextView nick_msgTextView = (TextView) layout.findViewById(R.id.edit_msg);
            // Any type other than exactly "PWD_ERR" hides the error line with GONE, which also
            // removes the space it takes in the layout.
            if (type.equals("PWD_ERR")) {
                nick_msgTextView.setVisibility(View.VISIBLE);
            } else {
                nick_msgTextView.setVisibility(View.GONE);
            }

            titleTextView.setText(title);

            positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String inputStr = msgTextView.getText().toString();
                    if (inputStr.equals("")) {
                        //不能为空
                        msgTextView.setText("");
                        mApplicationUtil.showToast(context.getString(R.string.pwd_is_null_re_input));
                    } else {
                        // The pattern requires exactly six digits and nothing else. For example,
                        // "12345" and "1234567" fail, and "012345" passes with its leading zero
                        // kept because the value stays a string.
                        if (!inputStr.matches("^\\d{6}$")) {
                            //密码必须是6位数字
                            msgTextView.setText("");
                            mApplicationUtil.showToast(context.getString(R.string.pwd_is_six_num_re_input));
                        } else {
                            if (inputStr.matches("^\\d{6}$")) {
                                //密码符合条件
                                customDialogListener.back(inputStr);
                                // The log line records only that a password was entered, not its
                                // value.
                                mApplicationUtil.showLog("zcm==editpwd=", 1, "输入的密码为-----");
                                dialog.cancel();
                            }
                        }

                    }

                }
            });
            // Cancelling closes the dialog without calling the listener, so the caller receives
            // nothing when the user backs out.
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
