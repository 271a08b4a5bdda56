/*
 * Adds nothing to PickerView: all three constructors only forward to it, so drawing, dragging and
 * the selection callback behave the same.
 */
package com.talrazo.hfsmart.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 对话框（ir_aircon_custom_dialog）里用的文字选择器，行为与 PickerView 相同，
 * 选中结果同样通过 onSelectListener 回调。
 */
public class PickerViewDialog extends PickerView {

    public PickerViewDialog(Context context) {
        super(context);
    }

    public PickerViewDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PickerViewDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
