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
 * Text reminder dialog with one (btn_num 1) or two buttons; built through Builder. The positive
 * button reports "success".
 */
public class RemindTextDialog extends Dialog {

    public RemindTextDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private String message, title;
        private Context context;
        private int btn_num;
        private OnCustomDialogListener customDialogListener;

        public Builder(Context context, String title, String message, int btn_num, OnCustomDialogListener customDialogListener) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.customDialogListener = customDialogListener;
            this.btn_num = btn_num;
        }

        public RemindTextDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final RemindTextDialog dialog = new RemindTextDialog(context,
                    R.style.Dialog);
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.dialog_remind_back, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView textView_title = (TextView) layout.findViewById(R.id.title);
            Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
            TextView textView_message = (TextView) layout.findViewById(R.id.message);
            ImageView line_1 = (ImageView) layout.findViewById(R.id.dialog_line_img);
            if (btn_num == 1) {
                line_1.setVisibility(View.GONE);
                negativeButton.setVisibility(View.GONE);
            } else {
                line_1.setVisibility(View.VISIBLE);
                negativeButton.setVisibility(View.VISIBLE);
            }
            textView_message.setText(message);
            textView_title.setText(title);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    customDialogListener.back("success");
                    dialog.cancel();
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }

        public interface OnCustomDialogListener {
            public void back(String data);
        }
    }
}
