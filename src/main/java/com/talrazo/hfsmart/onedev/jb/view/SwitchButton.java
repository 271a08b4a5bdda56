/*
 * Draws a two-state toggle: a rounded track whose color and label follow flag_switch, and a
 * circular knob that a java.util.Timer slides between the two ends. onSizeChanged derives the knob
 * geometry from the view height. Both setChecked and onSizeChanged hand off to circleMove, which
 * steps circleX on the timer thread and requests redraws with postInvalidate. A touch only
 * highlights the knob and reports the opposite state to the listener; the state changes only when
 * setChecked is called.
 */
package com.talrazo.hfsmart.onedev.jb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class SwitchButton extends View{
    private float circleX,circleY;
    private float radius;
    private String ON = "ON";
    private String OFF = "OFF";
    private float textSize=40f;
    private int color1 = 0xff8c8a8c;
    private int color2 = 0xff00d1da;
    private int color_bg = color1;
    private int circle_bg_nomal =0xffffffff;
    private int circle_bg_touch =0xffffff00;
    private boolean flag_touch;  //是否被touch到
    private int distance = 10;
    private int viewWidth;
    private int viewHeight;
    private boolean flag_switch; //是否change
    private OnCircleClickListner mOnCircleClickListner;

    public SwitchButton(Context context) {
        super(context);
        System.out.println("---MySwitchButton1---");
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        System.out.println("---MySwitchButton3---");
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        System.out.println("---MySwitchButton2---");
    }

    public void setOnCircleClickListner(OnCircleClickListner listner) {
        mOnCircleClickListner = listner;
    }

    /**
     * The listener receives the state the switch would move to, not its current state.
     */
    public interface OnCircleClickListner {
        void onClick(View view, boolean flagSwitch);
    }

       public boolean isFlag_switch() {
        return flag_switch;
    }

    /**
     * The knob is first placed at the end it is leaving (left for true, right for false), so that
     * circleMove can slide it to the other end; with width 200 and height 100, true starts circleX
     * at 50 and animates it to 150.
     */
    public void setChecked(boolean flag_switch) {
        this.flag_switch = flag_switch;
        if (flag_switch) {
            circleX = distance + radius;
            color_bg = color2;
        } else {
            circleX = viewWidth - (distance + radius);
            color_bg = color1;
        }
        circleMove();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            flag_touch = true;
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            // Reports !flag_switch without changing it, so the caller must call setChecked for the
            // knob or colors to change.
            if (mOnCircleClickListner != null) {
                mOnCircleClickListner.onClick(this, !flag_switch);
            }
            flag_touch = false;
            invalidate();
            break;

        default:
            break;
        }

        // Returning true keeps this view receiving the rest of the gesture, including ACTION_UP.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Integer division: h=100 gives circleY 50, radius 40 and circleX 50, which is the left
        // stop.
        circleY = h/2;
        radius = h/2-distance;
        circleX = distance + radius;
        // With flag_switch false, the first tick takes circleX to 40, below startX, so it clamps
        // back to 50 and the timer stops.
        circleMove();
        System.out.println("-----onSizeChanged----");
    }
    @Override
    protected void onDraw(Canvas canvas) {
        System.out.println("-----onDraw----");
        Paint paint_bg = new Paint();
        paint_bg.setAntiAlias(true);
        // Order matters: the label is painted over the track, and the knob over both.
        canvas2RoundRect(canvas,paint_bg);
        canvas2Text(canvas,paint_bg);
        canvas2Circle(canvas,paint_bg);
        super.onDraw(canvas);
    }
    public void canvas2RoundRect(Canvas canvas,Paint paint) {
        paint.setColor(color_bg);
        RectF rectF  = new RectF(0,0,viewWidth,viewHeight);
        canvas.drawRoundRect(rectF, 45f, 45f,paint);
    }
    public void canvas2Circle(Canvas canvas,Paint paint) {
        if (flag_touch) {
            paint.setColor(circle_bg_touch);
        } else {
            paint.setColor(circle_bg_nomal);
        }
        canvas.drawCircle(circleX, circleY, radius,paint);
    }

    Timer timer;
    TimerTask task;

    public void circleMove() {
        // Both stops are fixed when the task is built, so a new size needs a new circleMove call.
        final float startX = distance+radius;
        final float endX = viewWidth - (distance + radius);
        // Cancels any running slide so that only one timer moves circleX at a time.
        if (timer != null) {
            task.cancel();
            timer.cancel();
            timer = null;
            task = null;
        }

        // The local copy lets the task cancel its own timer even after the field has been
        // replaced.
        final Timer moveTimer = new Timer();
        timer = moveTimer;
        task = new TimerTask() {
            @Override
            public void run() {
                if (flag_switch) {
                    // Moves 10 px per 8 ms tick; going from 50 to 150 takes about ten ticks.
                    circleX = circleX + 10;
                } else {
                    circleX = circleX - 10;
                }
                if (circleX >= endX) {
                    circleX = endX;
                    cancel();
                    moveTimer.cancel();
                } else if (circleX < startX) {
                    circleX = startX;
                    cancel();
                    moveTimer.cancel();
                }
                // Runs on the timer thread, which is why it uses postInvalidate rather than
                // invalidate.
                postInvalidate();
            }
        };    
        timer.schedule(task, 8, 8);
    }

    public void canvas2Text(Canvas canvas,Paint paint) {
        paint.setTextSize(textSize);
        paint.setColor(0xffffffff);
        Rect rect = new Rect();
        if (flag_switch) {
            paint.getTextBounds(ON,0,ON.length()-1,rect);
            int height = rect.height();
            float width = paint.measureText(ON);
            // Centers the text horizontally in the left half; the baseline sits half the text
            // height below the vertical middle.
            canvas.drawText(ON, (viewWidth/2-width)/2, (viewHeight+height)/2, paint);
        } else {
            paint.getTextBounds(OFF,0,OFF.length()-1,rect);
            float width = paint.measureText(OFF);
            int height = rect.height();
            // Same centering, shifted into the right half.
            canvas.drawText(OFF, (viewWidth/2-width)/2+viewWidth/2, (viewHeight+height)/2, paint);
        }
    }
}
