/*
 * Shows a three-wheel year, month and day picker and returns the chosen numbers through a
 * listener. create() inflates the layout, finds the three wheels and sets them up in the order
 * year, month, day. That order matters because the month and day setup read firstNums and the year
 * wheel's current item. Each wheel index maps to a value through its parallel list (firstNums,
 * secondNums, thirdNums), and confirm translates the three indices through those lists. Changing
 * the month rebuilds both the day wheel's adapter and thirdNums for that month's length, which
 * keeps the two in step.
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
import java.util.GregorianCalendar;

/**
 * 自定义年月日三个参数的Dialog
 */
public class ElectricChooseDayDialog1 extends Dialog {
    public ElectricChooseDayDialog1(Context context, int theme) {
        super(context, theme);
    }

    public ElectricChooseDayDialog1(Context context) {
        super(context);
    }

    public static class Builder {
        private Context mContext;
        private String TAG = "zcm" + ElectricChooseDayDialog1.class.getSimpleName();
        private OnCustomDialogListener customDialogListener;
        private AbstractWheel yearWheel;//年
        private AbstractWheel monthWheel;//月
        private AbstractWheel dayWheel;//日
        private ApplicationUtil mApplicationUtil;
        /**
         * Each list holds the value shown at each index of its wheel, so wheel index i displays
         * list.get(i). The setup methods replace these initial empty lists.
         */
        private ArrayList<Integer> firstNums = new ArrayList<Integer>();
        private ArrayList<Integer> secondNums = new ArrayList<Integer>();
        private ArrayList<Integer> thirdNums = new ArrayList<Integer>();

        public Builder(Context mContext, OnCustomDialogListener customDialogListener) {
            this.mContext = mContext;
            this.customDialogListener = customDialogListener;
            this.mApplicationUtil = (ApplicationUtil) mContext.getApplicationContext();
        }

        /**
         * 生成dialog
         */
        public ElectricChooseDayDialog1 create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ElectricChooseDayDialog1 dialog = new ElectricChooseDayDialog1(mContext, R.style.Dialog);
            // Outside taps are ignored, so the picker closes only through its buttons or Dialog's
            // default back-key cancel.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.day_dialog1, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            //分别获取到确定 取消Button
            Button confirmButton = (Button) layout.findViewById(R.id.positiveButton);
            Button cancleButton = (Button) layout.findViewById(R.id.negativeButton);
            TextView titleTextView = (TextView) layout.findViewById(R.id.title);
            titleTextView.setText(mContext.getResources().getString(R.string.choose_ms_dialog_title));

            yearWheel = (AbstractWheel) layout.findViewById(R.id.week_year_wheel);
            monthWheel = (AbstractWheel) layout.findViewById(R.id.week_num_wheel);
            dayWheel = (AbstractWheel) layout.findViewById(R.id.day_num_wheel);
            // setYearWheelInfo must run before the other two because both read the year selection.
            // The month listener reads dayWheel and thirdNums, but it only fires on a later user
            // change, after setDayWheelInfo has filled them.
            setYearWheelInfo(yearWheel);
            setMonthWheelInfo(monthWheel);
            setDayWheelInfo(dayWheel);

            confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Indices are read at click time and converted to values through the lists.
                    // thirdNums may have been replaced by the month listener, but it is rebuilt
                    // together with the day adapter, so both cover 1 to the same day count.
                    int yearIntIndex = yearWheel.getCurrentItem();
                    int monthIntIndex = monthWheel.getCurrentItem();
                    int dayIntIndex = dayWheel.getCurrentItem();
                    int yearVal = firstNums.get(yearIntIndex);
                    int monthVal = secondNums.get(monthIntIndex);
                    int dayVal = thirdNums.get(dayIntIndex);
                    // The listener receives calendar values, with month 1 to 12 and day starting
                    // at 1, not wheel indices.
                    customDialogListener.back(yearVal, monthVal, dayVal);
                    mApplicationUtil.showLog(TAG, 1, "得到的信息为====" + yearIntIndex + ",,," + monthIntIndex + ",," + dayIntIndex);
                    mApplicationUtil.showLog(TAG, 1, "得到的字符串为====" + yearVal + ",,," + monthVal + ",,," + dayVal);
                    dialog.cancel();
                }
            });
            cancleButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * 初始化参数年的值
         */
        private void setYearWheelInfo(final AbstractWheel yearWheel) {
            // Years run from 2016 up to and including the current year. For example, in 2025 the
            // list holds 2016 to 2025, ten entries at indices 0 to 9.
            int startYear = 2016;
            firstNums = new ArrayList<Integer>();
            Calendar instance = Calendar.getInstance();
            // Here curMonth holds Calendar.YEAR, which is the current year.
            int curMonth = instance.get(Calendar.YEAR);
            for (int i = startYear; i <= curMonth; i++) {
                firstNums.add(i);
            }
            NumericWheelAdapter adapter = new NumericWheelAdapter(mContext, startYear, curMonth, "%04d");
            adapter.setTextTypeface(Typeface.DEFAULT);
            adapter.setTextSize(20);
            yearWheel.setViewAdapter(adapter);
            yearWheel.setVisibleItems(3);
            yearWheel.setCyclic(false);

            mApplicationUtil.showLog(TAG, 1, "curHours===" + curMonth);
            // The scan selects the index whose value equals the current year. That is the last
            // entry, because the list ends at that year.
            for (int i = 0; i < firstNums.size(); i++) {
                if (firstNums.get(i) == curMonth) {
                    yearWheel.setCurrentItem(i);
                }
            }

            yearWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                    mApplicationUtil.showLog(TAG, 1, "得到的oldValue===" + oldValue + ",,newValue---" + newValue);
                    yearWheel.setCurrentItem(newValue);
                }
            });
            yearWheel.addScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(AbstractWheel wheel) {
                    //开始滚动
                }

                @Override
                public void onScrollingFinished(AbstractWheel wheel) {
                    //结束滚动

                }
            });
        }

        /**
         * 月份的值
         *
         * @param monthWheel
         */
        private void setMonthWheelInfo(final AbstractWheel monthWheel) {
            secondNums = new ArrayList<Integer>();
            Calendar instance = Calendar.getInstance();
            // As in the year setup, curMonth holds the current year, which is compared with the
            // selected year below.
            int curMonth = instance.get(Calendar.YEAR);
            for (int i = 1; i <= 12; i++) {
                secondNums.add(i);
            }
            NumericWheelAdapter adapter = new NumericWheelAdapter(mContext, 1, 12, "%02d");
            adapter.setTextTypeface(Typeface.DEFAULT);
            adapter.setTextSize(20);
            monthWheel.setViewAdapter(adapter);
            monthWheel.setVisibleItems(3);
            monthWheel.setCyclic(false);

            // If the selected year is earlier than the current year, index 1 is selected, which
            // shows 02. Otherwise Calendar.MONTH is used. It is zero-based, so it equals the index
            // of the current month: March gives 2, and index 2 shows 03.
            if (firstNums.get(yearWheel.getCurrentItem()) < curMonth) {
                monthWheel.setCurrentItem(1);
            } else {
                int curHours = instance.get(Calendar.MONTH);
                mApplicationUtil.showLog(TAG, 1, "月000---" + curHours);
                monthWheel.setCurrentItem(curHours);
            }


            monthWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                    mApplicationUtil.showLog(TAG, 1, "得到的oldValue===" + oldValue + ",,newValue---" + newValue);
                    monthWheel.setCurrentItem(newValue);
                    // 记录天的个数
                    GregorianCalendar calendar = new GregorianCalendar();
                    // The month is passed as a 1-based value into a zero-based field, and day 0
                    // rolls back to the previous month's last day, so the result is the length of
                    // the chosen month. For example, year 2024 with index 1 (value 2) sets March
                    // 0, which becomes February 29, so day is 29.
                    calendar.set(firstNums.get(yearWheel.getCurrentItem()), secondNums.get(newValue), 0);
                    int day = calendar.getActualMaximum(Calendar.DATE);
                    NumericWheelAdapter adapter = new NumericWheelAdapter(mContext, 1, day, "%02d");
                    adapter.setTextTypeface(Typeface.DEFAULT);
                    adapter.setTextSize(20);
                    dayWheel.setViewAdapter(adapter);
                    // This check must use the old thirdNums before it is rebuilt. If a 30-day list
                    // were built first, reading index 30 after a 31st selection would be out of
                    // range. For example, with the 31st selected and April chosen, 30 < 31, so the
                    // wheel moves to index 29.
                    if (day < thirdNums.get(dayWheel.getCurrentItem())) {
                        dayWheel.setCurrentItem(day - 1);
                    }
                    // The list is rebuilt to 1..day so that confirm's index-to-value lookup
                    // matches the new adapter's range.
                    thirdNums = new ArrayList<Integer>();
                    for (int i = 1; i <= day; i++) {
                        thirdNums.add(i);
                    }
                }
            });
            monthWheel.addScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(AbstractWheel wheel) {
                    //开始滚动
                }

                @Override
                public void onScrollingFinished(AbstractWheel wheel) {
                    //结束滚动

                }
            });
        }

        /**
         * 日期的值
         *
         * @param dayWheel
         */
        private void setDayWheelInfo(final AbstractWheel dayWheel) {
            thirdNums = new ArrayList<Integer>();
            //默认的当前天
            Calendar instance = Calendar.getInstance();
            int curMonth = instance.get(Calendar.YEAR);
            // 记录天的个数
            GregorianCalendar calendar = new GregorianCalendar();
            // A fresh GregorianCalendar holds today's date, so the initial day count is the length
            // of the current month, for example 30 in April. It does not depend on the month
            // wheel's starting position.
            int day = calendar.getActualMaximum(Calendar.DATE);
            for (int i = 1; i <= day; i++) {
                thirdNums.add(i);
            }
            NumericWheelAdapter adapter = new NumericWheelAdapter(mContext, 1, day, "%02d");
            adapter.setTextTypeface(Typeface.DEFAULT);
            adapter.setTextSize(20);
            dayWheel.setViewAdapter(adapter);
            dayWheel.setVisibleItems(3);
            dayWheel.setCyclic(false);

            // At creation the year wheel sits on the current year, so the else branch selects
            // today. DAY_OF_MONTH is 1-based and the minus one turns it into an index, so the 15th
            // becomes index 14, which shows 15.
            if (firstNums.get(yearWheel.getCurrentItem()) < curMonth) {
                dayWheel.setCurrentItem(1);
            } else {
                int curHours = instance.get(Calendar.DAY_OF_MONTH) - 1;
                mApplicationUtil.showLog(TAG, 1, "月000---" + curHours);
                dayWheel.setCurrentItem(curHours);
            }

            dayWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                    mApplicationUtil.showLog(TAG, 1, "得到的oldValue===" + oldValue + ",,newValue---" + newValue);
                    dayWheel.setCurrentItem(newValue);
                }
            });
            dayWheel.addScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(AbstractWheel wheel) {
                    //开始滚动
                }

                @Override
                public void onScrollingFinished(AbstractWheel wheel) {
                    //结束滚动

                }
            });
        }

        /**
         * 回调接口
         */
        public interface OnCustomDialogListener {
            /**
             * The three values arrive in the order year, month, day, taken from firstNums,
             * secondNums and thirdNums.
             */
            void back(int firstVal, int secondVal, int thirdVal);
        }

    }
}
