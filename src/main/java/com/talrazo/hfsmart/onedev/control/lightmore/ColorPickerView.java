/*
 * Shows a colour-plate image stretched to the view's measured size and lets the user pick a colour
 * by touching it, drawing a marker bitmap at the clamped touch point. Touch handling reads the
 * pixel under the finger from a cached, scaled copy of the plate. It accepts the colour only when
 * the point lies in a ring around the centre, then stores it in static fields and reports it to
 * the registered listener. onMeasure must run before drawing or touch handling, since the cached
 * plate, the clamping bounds and the ring centre all come from the sizes it sets.
 */
package com.talrazo.hfsmart.onedev.control.lightmore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;

public class ColorPickerView extends View {
	private int LEFT_WIDTH;// 色盘宽度
	/**
	 * Marker centre in view pixels; it starts at the plate image's natural width and height and is
	 * kept inside the view by proofLeft.
	 */
	private PointF mLeftSelectPoint;
	private OnColorChangedListener mChangedListener;
	/**
	 * Last accepted colour as an ARGB int, shared statically across all instances.
	 */
	public static int ColorText;
	public static String hexColor = "";
	private int centreX;
	private int centreY;
	/**
	 * Last accepted colour as six lowercase hex digits without alpha, e.g. 0xffff8000 becomes
	 * "ff8000".
	 */
	public static String newColor = "" ;
	/**
	 * Scaled copy of the plate, built lazily by getGradual and dropped on detach; both drawing and
	 * colour lookup read it.
	 */
	private Bitmap mGradualChangeBitmap;
	private Bitmap mLeftBitmap;
	private Bitmap mLeftBitmap2;
	private float mLeftBitmapRadius;
	/**
	 * False until the first accepted touch; it selects which marker bitmap onDraw uses.
	 */
	private boolean mLeftMove = false;
	private int mCallBackColor = 0x7fffffff;
	private Paint mRightPaint;
	private int[] mRightColors;
	private int mWidth;
	private int mHeight;
	private Paint mBitmapPaint;
	private Context mContext;
	private ApplicationUtil mApplicationUtil;
	private String TAG = "ZCM----test=----";
	/**
	 * Callbacks fire as follows: start on finger down, colour changes while moving, and the final
	 * colour plus a timer stop on finger up.
	 */
	public interface OnColorChangedListener {
		void onColorChanged(int color);
		void onStartColorChange();  //开始滑动
		void onStopColorChange(final int color);//停止滑动
		void onStopTimer();//停止定时
	}

	/**
	 * Moves the marker to a given point, clamped to the view, and redraws; no listener is called
	 * and the stored colour is left unchanged.
	 */
	public void getPointByXY(float x,float y){
		mApplicationUtil .showLog(TAG, 1, "进入view 的getPointByXY方法中----"+x+","+y);
		    proofLeft(x, y);
		    invalidate();
	}
	
	public void setOnColorChangedListenner(OnColorChangedListener l) {
		mChangedListener = l;
	}

	public ColorPickerView(Context context) {
		this(context, null);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mApplicationUtil = (ApplicationUtil) mContext.getApplicationContext();
		init();

	}

	private Bitmap bitmapTemp;
	/**
	 * Decodes the plate and both marker bitmaps; the plate's natural size serves as the fallback
	 * measured size and as the marker's starting point.
	 */
	private void init() {
		bitmapTemp = BitmapFactory.decodeResource(getResources(), R.mipmap.light_color_plate);
		mRightPaint = new Paint();
		mRightPaint.setStyle(Paint.Style.FILL);
		mRightPaint.setStrokeWidth(1);
		mRightColors = new int[3];
		mRightColors[0] = 0xffffffff;
		mRightColors[2] = 0xff000000;
		mBitmapPaint = new Paint();
		mLeftBitmap =  BitmapFactory.decodeResource(mContext.getResources(),
				R.mipmap.reading_color_view__button);
		mLeftBitmap2 =  BitmapFactory.decodeResource(mContext.getResources(),
				R.mipmap.reading_color_view__button_press);
		// Half the marker width, taken with integer division, used to centre the marker bitmap on
		// the selected point.
		mLeftBitmapRadius = mLeftBitmap.getWidth() / 2;
		newWidgth = BitmapFactory.decodeResource(getResources(), R.mipmap.light_color_plate).getWidth();
		newHeigh = BitmapFactory.decodeResource(getResources(), R.mipmap.light_color_plate).getHeight();
		mApplicationUtil.showLog(TAG, 1, "mLeftBitmapRadius------"+mLeftBitmapRadius+"...centreX=="+centreX+"....centrey==="+centreY);
		mApplicationUtil.showLog(TAG, 1, "mLeftBitmapRadius------"+mLeftBitmapRadius+"...newWidgth=="+newWidgth+"....newHeigh==="+newHeigh);
		mLeftSelectPoint = new PointF(newWidgth, newHeigh);
	}
  
	  int newWidgth;
	  int newHeigh;
	@Override
	protected void onDraw(Canvas canvas) {

		// The plate is stretched into the measured area, so touch coordinates map directly to
		// pixels of the cached bitmap.
		canvas.drawBitmap(getGradual(), null, new Rect(0, 0, LEFT_WIDTH, mHeight),
				mBitmapPaint);
		// Before any accepted touch the second marker bitmap is drawn; after one, the first.
		if (mLeftMove) {
			canvas.drawBitmap(mLeftBitmap, mLeftSelectPoint.x
					- mLeftBitmapRadius, mLeftSelectPoint.y - mLeftBitmapRadius,
					mBitmapPaint);
		} else {
			try {
				canvas.drawBitmap(mLeftBitmap2, mLeftSelectPoint.x
						- mLeftBitmapRadius, mLeftSelectPoint.y - mLeftBitmapRadius,
						mBitmapPaint);
			} catch (Exception e) {
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		mApplicationUtil.showLog(TAG, 1, "得到的宽==="+widthSize+",,,"+heightSize);
		// Outside EXACTLY mode both dimensions fall back to the plate image height.
		if (widthMode == MeasureSpec.EXACTLY) {
			mWidth = widthSize;
		} else {
			mWidth = newHeigh;
			}
		if (heightMode == MeasureSpec.EXACTLY) {
			mHeight = heightSize;
		} else {
			mHeight = newHeigh;
		}
		setMeasuredDimension(LEFT_WIDTH = mWidth, mHeight);
		// Both centre coordinates come from the width, placing the ring centre at (w/2, w/2); a
		// 400-pixel width gives (200, 200).
		centreX = LEFT_WIDTH / 2;
		centreY = LEFT_WIDTH / 2;
		mApplicationUtil.showLog(TAG, 1, "圆心坐标为-----centreX-" + centreX+",,centreY,===="+centreY+
				"总宽度为-=--LEFT_WIDTH--"+LEFT_WIDTH);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final float x = event.getX();
		final float y = event.getY();
		mApplicationUtil.showLog(TAG, 1, "滑动时，x===="+x+"y====="+y);
		// Every event is consumed, so this view keeps receiving the move and up events of a
		// gesture that starts on it.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			 mChangedListener.onStartColorChange();
			 break;
		case MotionEvent.ACTION_MOVE:
			 // getPixel returns opaque white as -1, so touches on pure white pixels are ignored.
			 if (getLeftColor(x, y) != -1) {
				 mLeftMove = true;
				 proofLeft(x, y);
				 // The check below keeps points between one fifth of the half-width and the
				 // half-width. For width 400 that is 40 to 200, so (200, 50), at distance 150, is
				 // reported.
				 float diff = (float) Math.sqrt((centreY - mLeftSelectPoint.y) * (centreY - mLeftSelectPoint.y)
		                   + (centreX - mLeftSelectPoint.x) * (centreX - mLeftSelectPoint.x));
				 mApplicationUtil .showLog(TAG, 1, "得到的到圆心的距离为--diff--"+diff+
						 "--LEFT_WIDTH/2*(35/152)==="+LEFT_WIDTH/2*(0.23026315789473684f));

				  // 只接受圆环范围内的触点
				  if (diff <= LEFT_WIDTH/2&&diff >= (LEFT_WIDTH/2)*0.2f) {
				invalidate();
				ColorText = getLeftColor(x, y);

				int R = Color.red(ColorText);  
		        int G = Color.green(ColorText);  
		        int B = Color.blue(ColorText); 
				// Builds the hex string from the red, green and blue bytes, dropping alpha.
				newColor = String.format("%02x%02x%02x", R, G, B);
				mApplicationUtil .showLog(TAG, 1, "准备传送的值为-onColorChanged---"+ColorText);
				mChangedListener.onColorChanged(ColorText);
				  }
			}
			break;
		case MotionEvent.ACTION_UP:
			// The up event repeats the move checks but reports through onStopColorChange, giving
			// the final colour.
			if (getLeftColor(x, y) != -1) {
				mLeftMove = true;
				 proofLeft(x, y);
				 float diff = (float) Math.sqrt((centreY - mLeftSelectPoint.y) * (centreY - mLeftSelectPoint.y)
		                   + (centreX - mLeftSelectPoint.x) * (centreX - mLeftSelectPoint.x));
				  if (diff <= LEFT_WIDTH/2&&diff >= (LEFT_WIDTH/2)*0.2f) {
				invalidate();
				ColorText = getLeftColor(x, y);
				int R = Color.red(ColorText);  
		        int G = Color.green(ColorText);  
		        int B = Color.blue(ColorText); 
				newColor = String.format("%02x%02x%02x", R, G, B);
				mApplicationUtil .showLog(TAG, 1, "准备传送的值为-onStopColorChange----==" +
						ColorText);
				mChangedListener.onStopColorChange(ColorText);
				  }
			}
			 // Called on every up event, whether or not a colour was reported.
			 mChangedListener.onStopTimer();
			
		}

		return true;

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The markers may have been recycled by onDetachedFromWindow, so they are decoded again
		// before the view draws.
		if (mLeftBitmap == null || mLeftBitmap.isRecycled()) {
			mLeftBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.mipmap.reading_color_view__button);
		}
		if (mLeftBitmap2 == null || mLeftBitmap2.isRecycled()) {
			mLeftBitmap2 = BitmapFactory.decodeResource(mContext.getResources(),
					R.mipmap.reading_color_view__button_press);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The plate is rebuilt on the next draw and the markers are decoded again on
		// re-attach. bitmapTemp is never recycled.
		if (mGradualChangeBitmap != null && !mGradualChangeBitmap.isRecycled()) {
			mGradualChangeBitmap.recycle();
		}
		mGradualChangeBitmap = null;
		if (mLeftBitmap != null && !mLeftBitmap.isRecycled()) {
			mLeftBitmap.recycle();
		}
		if (mLeftBitmap2 != null && !mLeftBitmap2.isRecycled()) {
			mLeftBitmap2.recycle();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Creates the plate bitmap once per attachment at the current measured size: background colour
	 * first, then the plate scaled over it. RGB_565 stores no alpha. It needs non-zero sizes from
	 * onMeasure, as Bitmap.createBitmap rejects zero.
	 */
	private Bitmap getGradual() {

		if (mGradualChangeBitmap == null) {
			Paint paint = new Paint();
			paint.setStrokeWidth(1);
			mGradualChangeBitmap = Bitmap.createBitmap(LEFT_WIDTH, mHeight,
					Bitmap.Config.RGB_565);
			mGradualChangeBitmap.eraseColor(mContext.getResources()
					.getColor(R.color.every_activity_background));
			Canvas canvas = new Canvas(mGradualChangeBitmap);
			canvas.drawBitmap(bitmapTemp, null, new Rect(0, 0,LEFT_WIDTH,mHeight),
					mBitmapPaint);

		}
		return mGradualChangeBitmap;
	}

	/**
	 * Clamps the marker to [0, LEFT_WIDTH] and [0, mHeight] with the upper edges included, e.g. x
	 * = 450 on a 400-wide view becomes 400.
	 */
	private void proofLeft(float x, float y) {
		if (x < 0) {
			mLeftSelectPoint.x = 0;
		} else if (x > LEFT_WIDTH) {
			mLeftSelectPoint.x = LEFT_WIDTH;
		} else {
			mLeftSelectPoint.x = x;
		}
		if (y < 0 ) {
			mLeftSelectPoint.y = 0 ;
		} else if (y > mHeight+0) {
			mLeftSelectPoint.y = mHeight+0;
		} else {
			mLeftSelectPoint.y = y;
		}
	}

	/**
	 * Truncates the coordinates and clamps them one pixel short of the cached bitmap's size, e.g.
	 * x = -3 reads column 0 and x = 400 on a 400-wide bitmap reads column 399. Calling it may
	 * create the cached plate.
	 */
	private int getLeftColor(float x, float y) {
		Bitmap bmp = getGradual();
		int intx = (int) x;
		int inty = (int) y;
		if (intx < 0) {
			intx = 0;
		}
		if (inty < 0) {
			inty = 0;
		}
		if (intx >= bmp.getWidth()) {
			intx = bmp.getWidth() - 1;
		}
		if (inty >= bmp.getHeight()) {
			inty = bmp.getHeight() - 1;
		}
		System.out.println("leftColor" + bmp.getPixel(intx, inty));
		return bmp.getPixel(intx, inty);
	}

}
