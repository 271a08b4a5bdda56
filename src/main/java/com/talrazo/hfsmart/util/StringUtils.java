/*
 * Puts a length limit on an EditText that also shows a toast whenever typed or pasted text gets
 * cut.
 */
package com.talrazo.hfsmart.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 字符串输入工具
 */
public class StringUtils {

    /**
     * 限制输入框最多 maxLength 个字符，超出部分被截掉并提示 errMsg
     */
    public static void lengthFilter(final Context context, EditText editText, final int maxLength, final String errMsg) {
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // This is the room left once the replaced selection is removed. With maxLength 10,
                // 8 characters present and nothing selected, pasting 5 gives keep 2: the toast
                // shows, and the parent filter keeps the first 2.
                int keep = maxLength - (dest.length() - (dend - dstart));
                if (keep < end - start) {
                    Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                }
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }};
        // Replaces any filters already set on the EditText.
        editText.setFilters(filters);
    }
}
