/*
 * A prompt dialog with a title, a message and two buttons whose labels and actions come from the
 * caller. Each button only calls its listener and neither closes the dialog, so the listener must
 * dismiss it. MyDialog reuses it unchanged.
 */
package com.talrazo.hfsmart.onedev.jb.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrazo.hfsmart.R;

/**
 * 提示对话框：标题、内容、取消和确定两个按钮
 */
public class BbDialog extends Dialog {
    private TextView titleTv, messageTv;
    private Button nagivateBtn, positiveBtn;

    public BbDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_bb);
        // Outside touches are ignored; cancelable stays at the Dialog default, so the back key
        // still cancels.
        setCanceledOnTouchOutside(false);
        titleTv = (TextView) findViewById(R.id.bb_title);
        messageTv = (TextView) findViewById(R.id.bb_message);
        nagivateBtn = (Button) findViewById(R.id.bb_nagivate);
        positiveBtn = (Button) findViewById(R.id.bb_positive);
    }

    /**
     * Overloads the inherited setTitle with a String parameter and writes into the layout's title
     * view rather than the window title.
     */
    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }

    /**
     * The listener is called without a null check, so a non-null listener is required.
     */
    public void setNagivateListener(String text, final onNagivateListener listener) {
        nagivateBtn.setText(text);
        nagivateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNagivateClick();
            }
        });
    }

    /**
     * Same pattern as the other button: replaces the label and any earlier click handler.
     */
    public void setPositiveListener(String text, final onPositiveListener listener) {
        positiveBtn.setText(text);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositiveClick();
            }
        });
    }

    public interface onNagivateListener {
        void onNagivateClick();
    }

    public interface onPositiveListener {
        void onPositiveClick();
    }
}
