/*
 * Draws a circular progress gauge: three offset wave shapes, clipped to a circle, rise with a fill
 * level and scroll sideways, and a number is drawn over them. onSizeChanged derives the radius,
 * wavelength, wave height and text size from the view size. It also restarts an endless
 * ObjectAnimator that drives setWave, while setProgress, called directly or through
 * setProgressWithAnim, sets the water level. The label comes from a separate value set by
 * setShowValue, and the waves are drawn only after setColorValue has supplied all three colors.
 */
package com.talrazo.hfsmart.onedev.jb.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveView extends View {
    private float mWave = 0;   //水波的x坐标
    private float mWaveHeight = 30; //波纹高度
    private float mItemWaveLength; //波纹的宽度
    private float mRadius;  //圆的半径
    private float mProgress = 0;  //进度
    private float mProgressText = 0;
    private float maxProgress = 0;
    private float mProgressTextSize = 30;  //进度字体大小

    private ObjectAnimator mWaveobjectAnimator;   //波纹动画
    private Paint mPaintWavw;   //画波纹的画笔
    private Paint mPaintProgress; //画进度字的画笔

    private Path mPathWave;   //波纹的Path
    private Path mPathCircle; //圆的Path
    private Path mPathWaveAlpha;
    private Path mPathWaveAlpha2;


    private Paint.FontMetricsInt mFontMetricsInt;  //字体测量x,y属性
    /**
     * Empty strings mean the colors are unset; onDraw skips the waves until all three are given.
     */
    private String color1="";
    private String color2="";
    private String color3="";
    private  String colortxt="";
    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mPaintWavw = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWavw.setColor(Color.parseColor("#eaecf0"));
        mPaintWavw.setStyle(Paint.Style.FILL);
        // SRC_ATOP paints only where the destination already has pixels, here the tinted circle
        // that onDraw fills first.
        mPaintWavw.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        mPaintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintProgress.setStrokeWidth(10);
        mPaintProgress.setStrokeCap(Paint.Cap.ROUND);
        mPaintProgress.setStrokeJoin(Paint.Join.ROUND);
        mPaintProgress.setColor(Color.WHITE);
        mPaintProgress.setTextAlign(Paint.Align.CENTER);
        mPaintProgress.setTextSize(16);

        mPathWave = new Path();
        mPathWaveAlpha = new Path();
        mPathWaveAlpha2 = new Path();
        mPathCircle = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measuredHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Defaults to 200 px: AT_MOST caps it at the spec size, EXACTLY takes the spec size, and
     * UNSPECIFIED keeps 200.
     */
    private int measureWidth(int measureSpec) {
        int size = 200;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                size = Math.min(size, specSize);
                break;
            case MeasureSpec.EXACTLY:
                size = specSize;
                break;
        }
        return size;
    }

    /**
     * Follows the same rule as measureWidth.
     */
    private int measuredHeight(int measureSpec) {
        int size = 200;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                size = Math.min(size, specSize);
                break;
            case MeasureSpec.EXACTLY:
                size = specSize;
                break;
        }
        return size;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 200x200 view this gives radius 90, wavelength 360, text size 45 and wave height
        // 11.25.
        mRadius = (float) (0.9 * Math.min(w, h) / 2);  //初始化半径
        mItemWaveLength = 4 * mRadius;

        // The path is reset first, so the clip holds only the circle for the current size.
        mPathCircle.reset();
        mPathCircle.addCircle(w / 2, h / 2, mRadius, Path.Direction.CW); //画圆


        mProgressTextSize = 0.5f * mRadius;
        mPaintProgress.setTextSize(mProgressTextSize);  //初始化进度字体大小
        mFontMetricsInt = mPaintProgress.getFontMetricsInt();

        mWaveHeight = mRadius / 8;

        invalidate();   //重绘
        // Starts a new infinite animator on every size change, cancelling an earlier one first.
        if (mWaveobjectAnimator != null) {
            mWaveobjectAnimator.cancel();
        }
        startWaveAnim(); //开始波浪动画
    }

    private void startWaveAnim() {
        // The property name "wave" makes the animator call setWave; shifting by a full
        // mItemWaveLength reproduces the path shape exactly, so the endless loop has no visible
        // jump.
        mWaveobjectAnimator = ObjectAnimator.ofFloat(this, "wave", 0f, mItemWaveLength).setDuration(4000); //波浪动画,宽度
        mWaveobjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mWaveobjectAnimator.setInterpolator(new LinearInterpolator());
        mWaveobjectAnimator.start();
    }

    public void setWave(float wave) {
        mWave = wave;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();   //保存画布
        canvas.clipPath(mPathCircle);  //裁减

        // Fills the clipped circle, which gives the waves a surface to land on under SRC_ATOP.
        canvas.drawColor(Color.parseColor("#CCF7F7F7"));

        mPathWave.reset();   //回复pathWave
        mPathWaveAlpha.reset();
        mPathWaveAlpha2.reset();

        // Baseline y = centerY + R + waveHeight - progress*(2R + 2waveHeight): at progress 0 the
        // wave lies wholly below the circle, and at 1 wholly above it. With center 100, R 90 and
        // height 11.25, progress 0.5 gives 201.25 - 101.25 = 100.
        mPathWave.moveTo(getWidth() / 2 - mRadius - mItemWaveLength + mWave,
                getHeight() / 2 + mRadius + mWaveHeight - mProgress * (2 * mRadius + 2 * mWaveHeight));  //波纹起始点

        // The two back layers start L/8 and L/4 further right, so their crests are offset from the
        // front wave.
        mPathWaveAlpha.moveTo(getWidth() / 2 - mRadius - mItemWaveLength + mWave + mItemWaveLength / 8,
                getHeight() / 2 + mRadius + mWaveHeight - mProgress * (2 * mRadius + 2 * mWaveHeight));  //波纹起始点

        mPathWaveAlpha2.moveTo(getWidth() / 2 - mRadius - mItemWaveLength + mWave + mItemWaveLength / 4,
                getHeight() / 2 + mRadius + mWaveHeight - mProgress * (2 * mRadius + 2 * mWaveHeight));  //波纹起始点


        // Each pass adds one crest and one trough, each quadX wide, so the shape repeats every
        // half wavelength; each quadratic curve peaks at half of mWaveHeight.
        float quadX = mItemWaveLength / 4;
        for (float i = -mItemWaveLength; i < getWidth() + mItemWaveLength; i += mItemWaveLength) { //画波浪
            mPathWave.rQuadTo(quadX / 2, -mWaveHeight, quadX, 0);
            mPathWave.rQuadTo(quadX / 2, mWaveHeight, quadX, 0);

            mPathWaveAlpha.rQuadTo(quadX / 2, -mWaveHeight, quadX, 0);
            mPathWaveAlpha.rQuadTo(quadX / 2, mWaveHeight, quadX, 0);

            mPathWaveAlpha2.rQuadTo(quadX / 2, -mWaveHeight, quadX, 0);
            mPathWaveAlpha2.rQuadTo(quadX / 2, mWaveHeight, quadX, 0);


        }

        // Running down to the bottom corners and closing turns the wave line into a filled body of
        // water.
        mPathWave.lineTo(getWidth(), getHeight());  //封闭图形
        mPathWave.lineTo(0, getHeight());
        mPathWave.close();


        mPathWaveAlpha.lineTo(getWidth(), getHeight());  //封闭图形
        mPathWaveAlpha.lineTo(0, getHeight());
        mPathWaveAlpha.close();


        mPathWaveAlpha2.lineTo(getWidth(), getHeight());  //封闭图形
        mPathWaveAlpha2.lineTo(0, getHeight());
        mPathWaveAlpha2.close();

        // Back layers are drawn first, so mPathWave ends up in front; the colors are parsed again
        // on every frame.
        if((!color1.equals("")&&!color2.equals("")&&!color3.equals(""))) {
            mPaintWavw.setColor(Color.parseColor(color1));
            canvas.drawPath(mPathWaveAlpha2, mPaintWavw);  //画path

            mPaintWavw.setColor(Color.parseColor(color2));
            canvas.drawPath(mPathWaveAlpha, mPaintWavw);  //画path

            mPaintWavw.setColor(Color.parseColor(color3));
            canvas.drawPath(mPathWave, mPaintWavw);  //画path
        }

        float x = getWidth() / 2;
        // Shifts the baseline so the text's top-to-bottom box is centered vertically on the view.
        float y = getHeight() / 2 + (mFontMetricsInt.bottom - mFontMetricsInt.top) / 2 - mFontMetricsInt.bottom;
        // Shows mProgressText, not the water level, as a truncated percentage: 0.456 prints 45.
        canvas.drawText((int) (mProgressText * 100) + "", x, y, mPaintProgress);


        // Removes the circle clip before the next draw.
        canvas.restore();   //复原画布
    }


    /**
     * Also the target of the "progress" animator; 0 is empty and 1 is full.
     */
    public void setProgress(float progress) {  //用于属性动画
        mProgress = progress;
        invalidate();
    }

    public void setShowValue(float progress) {
        mProgressText = progress;
        invalidate();
    }

    public void setColorValue(String strcolor1,String strcolor2,String strcolor3,String strcolortxt) {
        color1=strcolor1;
        color2=strcolor2;
        color3=strcolor3;
        colortxt=strcolortxt;
        // Only the text color is parsed here; Color.parseColor throws IllegalArgumentException on
        // an unparseable string, and the wave colors are parsed later in onDraw.
        mPaintProgress.setColor(Color.parseColor(strcolortxt));
    }
    public void setMaxProgress(int max) {  //设置最大进度
        maxProgress = max;
    }


    public void setProgressWithAnim(float progress) {
        // Always animates up from 0, so the level refills from empty on every call.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "progress", 0, progress).setDuration(1000);
        objectAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless wave animator so that it no longer drives redraws after detach.
        if (mWaveobjectAnimator != null){
            mWaveobjectAnimator.cancel();
        }
    }
}
