/*
 * Turns an EditText into a four-digit code field drawn as a row of square boxes. onDraw never
 * calls the parent's drawing, so the text itself is not shown; each digit is painted centred in
 * its own box, and the box at the current text length is outlined in the focus colour. A
 * TextWatcher compares each new length with the length it saw last. It calls inputComplete when
 * the text grew and deleteContent when it shrank. The drawing and getInputContent both read the
 * same Editable, so the boxes always show what the listener reads.
 */
package com.talrazo.hfsmart.codeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 验证码输入框：最多 4 位数字，每位画在一个方框里，下一个要输入的方框高亮。
 * 每输入一位回调 InputCompleteListener.inputComplete()，每删除一位回调 deleteContent()，
 * 输入的内容由 getInputContent() 取得。
 */
public class VerificationCodeView extends EditText {
    private static final int CODE_LENGTH = 4;

    private InputCompleteListener inputCompleteListener;
    private Paint boxPaint;
    private Paint textPaint;
    private int boxColor = 0xFFB0B0B0;
    private int boxFocusColor = 0xFF3F8FE0;
    /**
     * Length seen by the previous afterTextChanged call. It starts at 0, so the first digit counts
     * as an insertion.
     */
    private int lastLength;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter keeps the text at CODE_LENGTH characters or fewer, so onDraw never has
        // more digits than boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setCursorVisible(false);
        // The cursor and the background are hidden because the boxes drawn in onDraw take their
        // place.
        setBackground(null);
        float density = context.getResources().getDisplayMetrics().density;
        boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boxPaint.setStyle(Paint.Style.STROKE);
        // One density-independent pixel, e.g. a 3 px stroke on a screen with density 3.
        boxPaint.setStrokeWidth(density);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                int old = lastLength;
                // Updated before the listener check, so edits made while no listener is set still
                // move the baseline for the next comparison.
                lastLength = length;
                // Keeps the caret at the end, so typing appends and backspace removes the last
                // digit. This matches the box that onDraw highlights, which sits at index length.
                setSelection(length);
                if (inputCompleteListener == null) {
                    return;
                }
                // An edit that leaves the length unchanged, such as replacing one digit in a
                // single step, calls neither method. Pasting several digits at once calls
                // inputComplete only once.
                if (length > old) {
                    inputCompleteListener.inputComplete();
                } else if (length < old) {
                    inputCompleteListener.deleteContent();
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * 已输入的验证码
     */
    public String getInputContent() {
        return getText().toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不画 EditText 自身的文字，只画方框和各位数字
        String content = getInputContent();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Gaps take a sixteenth of the width. For a 400 px content width the gap is 25 and the box
        // width is (400 - 75) / 4 = 81.25. With a 60 px height the box is 60, and left gains (400
        // - 240 - 75) / 2 = 42.5, so the row stays centred.
        float gap = width / (CODE_LENGTH * 4f);
        float boxWidth = (width - gap * (CODE_LENGTH - 1)) / CODE_LENGTH;
        float boxSize = Math.min(boxWidth, height);
        float left = getPaddingLeft() + (width - boxSize * CODE_LENGTH - gap * (CODE_LENGTH - 1)) / 2;
        float top = getPaddingTop() + (height - boxSize) / 2;
        textPaint.setTextSize(boxSize / 2);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < CODE_LENGTH; i++) {
            RectF box = new RectF(left, top, left + boxSize, top + boxSize);
            // Only the box at index content.length() uses the focus colour, so once all four
            // digits are entered no box is highlighted.
            boxPaint.setColor(i == content.length() ? boxFocusColor : boxColor);
            canvas.drawRect(box, boxPaint);
            if (i < content.length()) {
                // Moving the baseline by half of ascent plus descent puts the glyph's vertical
                // middle on the box centre.
                canvas.drawText(content.substring(i, i + 1), box.centerX(),
                        box.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
            }
            left += boxSize + gap;
        }
    }

    /**
     * 输入监听：inputComplete 在每输入一位后调用，deleteContent 在删除后调用
     */
    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }
}
