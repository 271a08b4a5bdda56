/*
 * Adds no behaviour of its own: the constructor passes the context and theme straight to
 * BackDialog.
 */
package com.talrazo.hfsmart.dialog;

import android.content.Context;

/**
 * The reminder dialog under the name the control screens use: its Builder (one or two buttons, the
 * positive one reports "success") is BackDialog's.
 */
public class RemindTextDialog extends BackDialog {

    public RemindTextDialog(Context context, int theme) {
        super(context, theme);
    }
}
