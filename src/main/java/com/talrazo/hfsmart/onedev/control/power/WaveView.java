/*
 * Draws a circular level gauge. Each frame clips to a circle whose radius is half the view width,
 * tiles a wave bitmap whose top sits at height × (1 − fraction), prints the fraction as a percent,
 * outlines the circle and schedules the next frame after 20 ms. setPercent shows the wave2 bitmap
 * at the caller's speed; clear shows wave_line1 at speed 15. Both keep scrolling.
 */
package com.talrazo.hfsmart.onedev.control.power;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talrazo.hfsmart.R;

public class WaveView extends FrameLayout {
	private Bitmap mScaleBitmap;
	private Bitmap mBitmap;
	/**
	 * Horizontal wave offset in pixels. It grows by mSpeed each frame and wraps to 0 at the bitmap
	 * width.
	 */
	private float mLeft;
	/**
	 * Fill as a fraction from 0 to 1, e.g. 0.8 for 80%.
	 */
	private float mPercent;
	private static final int mTextSize = 120;
	private int mTextColor;
	private int mRepeatCount;
	private Paint mPaint = new Paint();
	private Paint mTextPaint = new Paint();
	public enum Status {
		RUNNING,
		NONE;
	}
	private Status mFlag = Status.NONE;
	
	private int mSpeed = 10;
	private Context mContext;

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.mTextColor = mContext.getResources().getColor(R.color.circle_color);
	}

	/**
	 * postInvalidate can be called from any thread.
	 */
	public void setPercent(float percent,int speed) {
		mSpeed = speed;
		mFlag = Status.RUNNING;
		mPercent = percent;
		postInvalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// The circle is centered in the view and its radius is half the width.
		float x = width / 2;
		float y = height / 2;

		Path path = new Path();

		canvas.save();
		{
			// Both branches keep drawing inside the circle; from API 28 on the plain clipPath
			// form is used.
			if (Build.VERSION.SDK_INT >= 28) {
				path.reset();
				path.addCircle(x, y, x, Path.Direction.CCW);
				canvas.clipPath(path);
			} else {
				path.reset();
				path.addCircle(x, y, x, Path.Direction.CCW);
				canvas.clipPath(path, Region.Op.INTERSECT);
			}
		}

		if(mFlag == Status.RUNNING){
			mPaint = new Paint();
			// Decoded and scaled to the view height on every frame; the source bitmap is recycled
			// right after scaling.
			mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.wave2);
			mScaleBitmap = Bitmap.createScaledBitmap(mBitmap,
					mBitmap.getWidth(), getHeight(), false);
			mBitmap.recycle();
			mBitmap = null;
			// The width division is integer division. Example: width 600, tile 200 → 3 + 0.5 →
			// ceil 4 → +1 = 5 tiles. The extra tile covers the left gap made by shifting
			// everything left by one tile width.
			mRepeatCount = (int) Math.ceil(getWidth() / mScaleBitmap.getWidth() + 0.5f) + 1;
			for (int i = 0; i < mRepeatCount; i++) {
				// With fraction 0.8 and height 500, the tile top sits at 100, so the lower 80% is
				// filled.
				canvas.drawBitmap(mScaleBitmap, i * mScaleBitmap.getWidth() + mLeft - mScaleBitmap.getWidth(), getHeight()
						* (1 - mPercent), null);
			}
			//绘制文字描述
			String text = (int) (mPercent * 100) + "%";
			mTextPaint.setColor(mTextColor);
			mTextPaint.setTextSize(mTextSize);
			mTextPaint.setStyle(Paint.Style.FILL);
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			float textHeight = (fm.bottom - fm.top); 
			// Centered horizontally by the measured text width. The baseline sits a quarter of the
			// font height below the middle.
			canvas.drawText(text, (getWidth() - mTextPaint.measureText(text)) / 2, getHeight()/2 + textHeight/4, mTextPaint);

			mLeft += mSpeed;
			if (mLeft >= mScaleBitmap.getWidth()) {
				mLeft = 0;
			}
			//循环绘制外层一圈圆形
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(3);
			mPaint.setAntiAlias(true);
			mPaint.setColor(mContext.getResources().getColor(R.color.circle_color));
			// A radius of x − 2 keeps the 3 px stroke inside the clip.
			canvas.drawCircle(x, y, x - 2, mPaint);
			// Reschedules itself, so redrawing never stops while the view is attached.
			postInvalidateDelayed(20);
		}else{
			mPaint = new Paint();
			mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.wave_line1);
			mScaleBitmap = Bitmap.createScaledBitmap(mBitmap,
					mBitmap.getWidth(), getHeight(), false);
			mBitmap.recycle();
			mBitmap = null;
			mRepeatCount = (int) Math.ceil(getWidth() / mScaleBitmap.getWidth() + 0.5f) + 1;
			for (int i = 0; i < mRepeatCount; i++) {
				canvas.drawBitmap(mScaleBitmap, i * mScaleBitmap.getWidth() + mLeft - mScaleBitmap.getWidth(), getHeight()
						* (1 - mPercent), null);
			}
			//绘制文字描述
			String text = (int) (mPercent * 100) + "%";
			mTextPaint.setColor(mTextColor);
			mTextPaint.setTextSize(mTextSize);
			mTextPaint.setStyle(Paint.Style.FILL);
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			float textHeight = (fm.bottom - fm.top); 
			canvas.drawText(text, (getWidth() - mTextPaint.measureText(text)) / 2, getHeight()/2 + textHeight/4, mTextPaint);

			mLeft += mSpeed;
			if (mLeft >= mScaleBitmap.getWidth()) {
				mLeft = 0;
			}
			//循环绘制外层一圈圆形
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(3);
			mPaint.setAntiAlias(true);
			mPaint.setColor(mContext.getResources().getColor(R.color.circle_color));
			canvas.drawCircle(x, y, x - 2, mPaint);
			postInvalidateDelayed(20);
		}
		
		// Removes the circular clip set by save.
		canvas.restore();
	}
	
	/**
	 * Sets speed to 15 so the idle line still moves.
	 */
	public void clear(float percent) {
		this.mPercent = percent;
		mSpeed = 15;
		mFlag = Status.NONE;
		postInvalidate();
	}
	
}
