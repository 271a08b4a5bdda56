/*
 * A BbDialog with no added behaviour; it only forwards the context.
 */
package com.talrazo.hfsmart.onedev.jb.view;

import android.content.Context;

/**
 * 关阀确认对话框，与BbDialog相同
 */
public class MyDialog extends BbDialog {
    public MyDialog(Context context) {
        super(context);
    }
}
