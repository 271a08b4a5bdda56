/*
 * Adds no behaviour to ProgressDialog beyond passing the context on. Callers set style, maximum
 * and progress themselves.
 */
package com.talrazo.hfsmart.VersionUpdate;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载新版本安装包时的进度框
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context);
    }
}
