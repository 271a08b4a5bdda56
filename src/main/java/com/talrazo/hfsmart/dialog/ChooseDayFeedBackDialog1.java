/*
 * Builds a dialog for picking a year together with a week or a month, or a year alone, and returns
 * the picked values as integers. Builder.create() inflates the layout, and then setInfobyType
 * fills the wheels by chooseType: 1 sets up year and week-number wheels, 2 year and month wheels,
 * 3 the year wheel only. The year wheel is set up first because the week and month setups read its
 * current item to choose their starting position. firstNums and secondNums mirror the wheel items,
 * so the confirm handler can turn wheel indexes back into values before calling the listener.
 */
package com.talrazo.hfsmart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.spinnerwheel.AbstractWheel;
import com.talrazo.hfsmart.spinnerwheel.OnWheelChangedListener;
import com.talrazo.hfsmart.spinnerwheel.OnWheelScrollListener;
import com.talrazo.hfsmart.spinnerwheel.adapters.NumericWheelAdapter;
import com.talrazo.hfsmart.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class ChooseDayFeedBackDialog1 extends Dialog {

    public ChooseDayFeedBackDialog1(Context context, int theme) {
        super(context, theme);
    }

    public ChooseDayFeedBackDialog1(Context context) {
        super(context);
    }


    /*************************************************************************
     * Builder类
     ***********************************************************************/
    public static class Builder {
        /**
         * Holds the years shown on the year wheel, in the same order, so index i holds 2015 + i.
         * setYearWheelInfo recreates it.
         */
        private ArrayList<Integer> firstNums = new ArrayList<>();
        /**
         * Holds week numbers 1 to 53 or months 1 to 12, so index i holds i + 1. For chooseType 3
         * it stays empty.
         */
        private ArrayList<Integer> secondNums = new ArrayList<>();
        private AbstractWheel yearWheel, weekWheel;
        private TextView year_txt,week_txt;
        private Button cancelBtn, confirmBtn;
        private Context mContext;
        private OnCustomDialogListener customDialogListener;
        private int chooseType;//1:表示的是周视图，2表示的是月视图，3表示的是年视图
        private ApplicationUtil mApplicationUtil;
        private String TAG = "zcm"+ChooseDayFeedBackDialog1.class.getSimpleName();

        public Builder(Context context,int chooseType,
                       OnCustomDialogListener customDialogListener) {
            this.mContext = context;
            this.chooseType = chooseType;
            this.customDialogListener = customDialogListener;
            // The cast requires the app's Application object to be an ApplicationUtil; any other
            // type throws ClassCastException here.
            mApplicationUtil = (ApplicationUtil) mContext.getApplicationContext();
        }

        public ChooseDayFeedBackDialog1 create() {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ChooseDayFeedBackDialog1 dialog = new ChooseDayFeedBackDialog1(mContext,
                    R.style.Dialog);
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.week_dialog1, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
            TextView titleTxt = (TextView) layout.findViewById(R.id.title);
            titleTxt.setText(mContext.getResources().getString(R.string.choose_ms_dialog_title));

            year_txt = (TextView) layout.findViewById(R.id.week_year_txt);
            week_txt = (TextView) layout.findViewById(R.id.week_week_txt);
            yearWheel = (AbstractWheel) layout.findViewById(R.id.week_year_wheel);
            weekWheel = (AbstractWheel) layout.findViewById(R.id.week_num_wheel);

            // Has to run after the four view lookups above, because the setup methods use
            // year_txt, week_txt and both wheels.
            setInfobyType(chooseType);

            positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Example: with chooseType 1, year index 2 and week index 9 give
                    // firstNums.get(2) = 2017 and secondNums.get(9) = 10, so the listener gets
                    // back(2017, 10).
                    int yearCurrentItem = yearWheel.getCurrentItem();
                    if(chooseType!=3){
                        int weekCurrentItem = weekWheel.getCurrentItem();
                        int year = firstNums.get(yearCurrentItem);
                        int week = secondNums.get(weekCurrentItem);
                        customDialogListener.back(year,week);

                        mApplicationUtil.showLog(TAG,1,"得到的信息为====" + yearCurrentItem + ",,," + weekCurrentItem);
                        mApplicationUtil.showLog(TAG,1,"得到的字符串为====" + year + ",,," + week);
                    }else{
                        // In year-only mode the second wheel is hidden and secondNums is empty, so
                        // 0 is reported in its place. The wheel index is read only for the log.
                        int weekCurrentItem = weekWheel.getCurrentItem();
                        int year = firstNums.get(yearCurrentItem);
                        customDialogListener.back(year,0);
                        mApplicationUtil.showLog(TAG,1,"得到的信息为====" + yearCurrentItem + ",,," + weekCurrentItem);
                    }
                    // Cancel runs after the callback, so the listener sees the values while the
                    // dialog is still open.
                    dialog.cancel();
                }
            });
            // Closes the dialog without calling the listener.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * 根据显示类型设置显示的内容
         * @param type
         */
        private void setInfobyType(int type) {
            // Any type other than 1, 2 or 3 matches no case, which leaves both wheels, both labels
            // and both lists as they were.
            switch (type) {
                case 1:
                    setWeekInfo();
                    break;
                case 2:
                    setMonthInfo();
                    break;
                case 3:
                    setyearInfo();
                    break;
            }
        }

        /**
         * 设置周视图显示的内容
         */
        private void setWeekInfo() {
            year_txt.setText(mContext.getResources().getString(R.string.ele_year_text));
            week_txt.setText(mContext.getResources().getString(R.string.ele_week_text));
            setYearWheelInfo(yearWheel);
            setWeekWheelInfo(weekWheel);
        }

        /**
         * 设置月视图显示的内容
         */
        private void setMonthInfo() {
            year_txt.setText(mContext.getResources().getString(R.string.ele_year_text));
            week_txt.setText(mContext.getResources().getString(R.string.ele_month_text));
            setYearWheelInfo(yearWheel);
            setMonthWheelInfo(weekWheel);
        }


        /**
         * 设置年视图显示的内容
         */
        private void setyearInfo() {
            year_txt.setText(mContext.getResources().getString(R.string.ele_year_text));
            setYearWheelInfo(yearWheel);
            // In year mode the second label and wheel are hidden and never filled.
            week_txt.setVisibility(View.GONE);
            weekWheel.setVisibility(View.GONE);
        }


        /**
         * 设置yearwheel的基本信息
         * @param yearWheel
         */
        private void setYearWheelInfo(final AbstractWheel yearWheel) {
            // Years run from 2015 to the current calendar year inclusive. The list and the adapter
            // use the same bounds, so their indexes line up. If the device year is before 2015,
            // the loop adds nothing.
            firstNums = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int year = 2015;
            for (int i = year; i <= currentYear; i++) {
                firstNums.add(i);
            }
            // "%04d" formats each year to four digits, for example 2015 as "2015".
            NumericWheelAdapter hAdapter = new NumericWheelAdapter(mContext, year,currentYear, "%04d");
            hAdapter.setTextTypeface(Typeface.DEFAULT);
            hAdapter.setTextSize(20);
            yearWheel.setViewAdapter(hAdapter);
            yearWheel.setVisibleItems(3);
            yearWheel.setCyclic(false);

            mApplicationUtil.showLog(TAG,1,"curHours===" + currentYear);
            // The current year is always the last entry, so this puts the wheel on the final
            // index; in 2018, for example, that is index 3.
            for (int i = 0; i < firstNums.size(); i++) {
                if (firstNums.get(i)==currentYear) {
                    yearWheel.setCurrentItem(i);
                }
            }
            // Writes each new index back to the wheel and logs it. The value itself is read only
            // when confirm is pressed.
            yearWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(AbstractWheel wheel, int oldValue,
                                      int newValue) {
                    mApplicationUtil.showLog(TAG,1,"得到的oldValue===" + oldValue + ",," + "newValue---" + newValue);
                    yearWheel.setCurrentItem(newValue);
                }
            });
            // Both scroll callbacks are empty, so scrolling has no side effects beyond the wheel
            // itself.
            yearWheel.addScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(AbstractWheel wheel) {

                }

                @Override
                public void onScrollingFinished(AbstractWheel wheel) {


                }
            });
        }

        /**
         * 设置周视图weekwheel的基本信息
         * @param weekWheel
         */
        private void setWeekWheelInfo(final AbstractWheel weekWheel) {
            int curSecondNum ,maxSecondNum;
            secondNums = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            curSecondNum = calendar.get(Calendar.WEEK_OF_YEAR);
            // The count is fixed at 53 regardless of the year, so both the list and the adapter
            // cover weeks 1 to 53 and index i is week i + 1.
            maxSecondNum = 53;
            for (int i = 1; i <= maxSecondNum; i++) {
                secondNums.add(i);
            }

            NumericWheelAdapter hAdapter = new NumericWheelAdapter(mContext, 1,maxSecondNum, "%02d");
            hAdapter.setTextTypeface(Typeface.DEFAULT);
            hAdapter.setTextSize(20);
            weekWheel.setViewAdapter(hAdapter);
            weekWheel.setVisibleItems(3);
            weekWheel.setCyclic(false);

            // setYearWheelInfo has just placed the year wheel on the current year, so on the first
            // show the comparison below takes the else branch.
            int currentYearItem = yearWheel.getCurrentItem();

            if(firstNums.get(currentYearItem)<currentYear){
                weekWheel.setCurrentItem(1);
            }else{
                int textStr = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
                // WEEK_OF_YEAR counts from 1, so subtracting 1 gives the wheel index; week 10
                // becomes index 9, which displays "10". The week number follows the default
                // locale's first-day-of-week rules.
                weekWheel.setCurrentItem((textStr-1));
            }
            // Writes each new index back to the wheel and logs it. The week value is read only
            // when confirm is pressed.
            weekWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(AbstractWheel wheel, int oldValue,
                                      int newValue) {
                    mApplicationUtil.showLog(TAG,1,"得到的oldValue===" + oldValue + ",," + "newValue---" + newValue);
                    weekWheel.setCurrentItem(newValue);
                }
            });
            weekWheel.addScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(AbstractWheel wheel) {

                }

                @Override
                public void onScrollingFinished(AbstractWheel wheel) {

                }
            });
        }

        /**
         * 设置月视图monthwheel的基本信息
         * @param monthWheel
         */
        private void setMonthWheelInfo(final AbstractWheel monthWheel) {
            secondNums = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            // MONTH counts from 0, so 1 is added for the logged value; March logs as 3.
            int currentMonth = calendar.get(Calendar.MONTH)+1;
            mApplicationUtil.showLog(TAG,1,"月===" + currentMonth);
            for (int i = 1; i <= 12; i++) {
                secondNums.add(i);
                // "%02d" pads single-digit months, so 3 shows as "03".
                NumericWheelAdapter hAdapter = new NumericWheelAdapter(mContext, 1,12, "%02d");
                hAdapter.setTextTypeface(Typeface.DEFAULT);
                hAdapter.setTextSize(20);
                monthWheel.setViewAdapter(hAdapter);
                monthWheel.setVisibleItems(3);
                monthWheel.setCyclic(false);

                int currentYearItem = yearWheel.getCurrentItem();

                if(firstNums.get(currentYearItem)<currentYear){
                    monthWheel.setCurrentItem(1);
                }else{
                    // MONTH counts from 0, which matches the index of that month in the 1 to 12
                    // list. March is MONTH 2, so index 2 is selected and shows "03".
                    int textStr = Calendar.getInstance().get(Calendar.MONTH);
                    mApplicationUtil.showLog(TAG,1,"月000---" + textStr);
                    monthWheel.setCurrentItem(textStr);
                }

                monthWheel.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(AbstractWheel wheel, int oldValue,
                                          int newValue) {
                        mApplicationUtil.showLog(TAG,1,"得到的oldValue===" + oldValue + ",," + "newValue---" + newValue);
                        monthWheel.setCurrentItem(newValue);
                    }
                });
                monthWheel.addScrollingListener(new OnWheelScrollListener() {
                    @Override
                    public void onScrollingStarted(AbstractWheel wheel) {

                    }

                    @Override
                    public void onScrollingFinished(AbstractWheel wheel) {

                    }
                });
            }
        }

        /**
         * Receives the year and a second value: the week number for type 1, the month 1 to 12 for
         * type 2, and 0 for type 3.
         */
        public interface OnCustomDialogListener {
            public void back(int year,int week);
        }
    }
}
