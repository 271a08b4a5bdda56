/*
 * Builds a picker dialog whose first wheel lists the years from 2016 to the current year, and
 * whose second wheel lists week numbers, lists months 1 to 12 or is hidden, depending on
 * chooseType. The Builder finds both wheels in the inflated layout and fills them through
 * setInfobyType. It keeps the shown values in firstNums and secondNums so that wheel positions can
 * be turned back into numbers. Confirm reads both current positions, looks up their values and
 * hands them to OnCustomDialogListener.back before cancelling. The year wheel must be filled
 * before the month wheel, because the month's starting position depends on the selected year.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ElectricChooseDialog1 extends Dialog {

	public ElectricChooseDialog1(Context context) {
		super(context);
	}

	public ElectricChooseDialog1(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The wheels and value lists are fields because the confirm listener built in create reads
	 * them after setup has finished.
	 */
	public static class Builder {
		private Context mContext;
		private ApplicationUtil mApplicationUtil;
		private OnCustomDialogListener customDialogListener;
		private AbstractWheel yearWheel, weekWheel;
		private Button confirmBtn, cancelBtn;
		/**
		 * 1 selects year and week, 2 selects year and month, and 3 selects year only; any other
		 * value leaves both wheels unfilled.
		 */
		private int chooseType;
		private String TAG = "zcm" + ElectricChooseDialog1.class.getSimpleName();
		private TextView year_txt, week_txt;
		/**
		 * Values behind the year wheel: index i holds 2016 + i, matching the adapter range, so
		 * position 0 means 2016.
		 */
		private ArrayList<Integer> firstNums = new ArrayList<Integer>();
		/**
		 * Values behind the second wheel, either week numbers up to the year's last week or months
		 * 1 to 12; in both cases index i holds i + 1.
		 */
		private ArrayList<Integer> secondNums = new ArrayList<Integer>();

		public Builder(Context context, int chooseType, OnCustomDialogListener customDialogListener) {
			this.mContext = context;
			this.chooseType = chooseType;
			this.customDialogListener = customDialogListener;
			mApplicationUtil = (ApplicationUtil) mContext.getApplicationContext();
		}

		public ElectricChooseDialog1 create() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ElectricChooseDialog1 dialog = new ElectricChooseDialog1(mContext, R.style.Dialog);
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.week_dialog1, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
			Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);

			// 设置对话框标题
			((TextView) layout.findViewById(R.id.title)).setText(mContext.getResources().getString(R.string.choose_ms_dialog_title));

			/**
			 * 第一个滚动条
			 */
			year_txt = (TextView) layout.findViewById(R.id.week_year_txt);
			week_txt = (TextView) layout.findViewById(R.id.week_week_txt);

			yearWheel = (AbstractWheel) layout.findViewById(R.id.week_year_wheel);
			weekWheel = (AbstractWheel) layout.findViewById(R.id.week_num_wheel);
			// This call must come after both wheels are found above, since every fill method
			// writes to yearWheel and weekWheel.
			setInfobyType(chooseType);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int first_position = yearWheel.getCurrentItem();

					// In week and month modes both positions are turned into values; in year mode
					// the hidden second wheel is ignored and 0 is sent as the second number.
					if (chooseType != 3) {
						int second_position = weekWheel.getCurrentItem();
						// Worked case: in month mode, positions 1 and 2 reach the listener as 2017
						// and 3.
						String iFirst = String.valueOf(firstNums.get(first_position));
						String iSecond = String.valueOf(secondNums.get(second_position));
						customDialogListener.back(Integer.valueOf(iFirst), Integer.valueOf(iSecond));

						mApplicationUtil.showLog(TAG, 1, "得到的信息为====" + first_position + ",,," + second_position);
						mApplicationUtil.showLog(TAG, 1, "得到的字符串为====" + iFirst + ",,," + iSecond);
					} else {
						int second_position = weekWheel.getCurrentItem();

						String iFirst = String.valueOf(firstNums.get(first_position));
						customDialogListener.back(Integer.valueOf(iFirst), 0);
						mApplicationUtil.showLog(TAG, 1, "得到的信息为====" + first_position + ",,," + second_position);
					}

					// Closing comes after the callback, so the listener has the values before the
					// dialog goes away.
					dialog.cancel();
				}
			});
			negativeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			dialog.setContentView(layout);
			return dialog;
		}

		private void setInfobyType(int chooseType) {
			switch (chooseType) {
			case 1:
				setWeekInfo();
				break;
			case 2:
				setMonthInfo();
				break;
			case 3:
				setyearInfo();
				break;

			default:
				break;
			}
		}

		/*
		 * 按周来选择
		 */
		private void setWeekInfo() {
			year_txt.setText(mContext.getResources().getString(R.string.ele_year_text));
			week_txt.setText(mContext.getResources().getString(R.string.ele_week_text));
			setYearWheelInfo(yearWheel);
			setWeekWheelInfo(weekWheel);
		}

		/*
		 * 按月来选择
		 */
		private void setMonthInfo() {
			year_txt.setText(mContext.getResources().getString(R.string.ele_year_text));
			week_txt.setText(mContext.getResources().getString(R.string.ele_month_text));
			setYearWheelInfo(yearWheel);
			setMonthWheelInfo(weekWheel);
		}

		/*
		 * 按年来选择
		 */
		private void setyearInfo() {
			year_txt.setText(mContext.getResources().getString(R.string.ele_year_text));
			setYearWheelInfo(yearWheel);
			// Hiding the label and the wheel leaves only the year visible, which matches the
			// confirm handler's year-only branch.
			week_txt.setVisibility(View.GONE);
			weekWheel.setVisibility(View.GONE);
		}

		/**
		 * 年份滚动条
		 * 
		 * @param yearWheel
		 */
		private void setYearWheelInfo(AbstractWheel yearWheel) {
			// A fresh list replaces any earlier one, so repeated calls do not append the years
			// twice.
			firstNums = new ArrayList<Integer>();
			Calendar a = Calendar.getInstance();
			int curYear = a.get(Calendar.YEAR);

			for (int i = 2016; i <= curYear; i++) {
				firstNums.add(i);
			}

			NumericWheelAdapter adapter = new NumericWheelAdapter(mContext, 2016, curYear, "%04d");
			// 设置“年”的显示数据
			adapter.setTextTypeface(Typeface.DEFAULT);
			adapter.setTextSize(20);
			yearWheel.setViewAdapter(adapter);
			yearWheel.setVisibleItems(3);
			// 设置“年”数据滚动为不循环
			yearWheel.setCyclic(false);
			mApplicationUtil.showLog(TAG, 1, "curHours===" + curYear);

			SimpleDateFormat format_year = new SimpleDateFormat("yyyy");// 设置日期格式
			SimpleDateFormat format_month = new SimpleDateFormat("MM");
			String str_year = format_year.format(new Date());
			String str_month = format_month.format(new Date());

			int week = getWeekOfYear(new Date());
			int year = 0;
			int year_num = Integer.parseInt(str_year);
			if (str_month.equals("12")) {
				if (week == 1) {
					year = Integer.parseInt(str_year);
				}
			}
			// 一月里仍属上一年最后几周时，按上一年算
			if (str_month.equals("01") || str_month.equals("1")) {
				// Weeks here start on Monday and need four days in the new year, so the first days
				// of January can still fall in week 52 or 53 of the year before. In that case the
				// preselected year moves back one: a Friday 1 January lies in the previous year's
				// last week.
				if (week > 50) {
					year_num = Integer.parseInt(str_year) - 1;
				}
			}
			// Only this value decides the preselected year; when it is not in firstNums,
			// setCurrentItem is never called.
			year = year_num;

			// 对年进行判定设置当前值
			for (int i = 0; i < firstNums.size(); i++) {
				if (firstNums.get(i) == year) {
					yearWheel.setCurrentItem(i);
				}
			}

			// 添加“年”监听
			OnWheelChangedListener yearWheelListener = new OnWheelChangedListener() {
				// Logs the change and passes the new index back to setCurrentItem.
				public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
					int day_num = newValue;
					mApplicationUtil.showLog(TAG, 1, "得到的oldValue===" + oldValue + ",," + "newValue---" + newValue);
					yearWheel.setCurrentItem(day_num);
				}
			};

			// 添加“年”的监听
			yearWheel.addChangingListener(yearWheelListener);

			// 添加动态监听
			yearWheel.addScrollingListener(new OnWheelScrollListener() {
				public void onScrollingStarted(AbstractWheel wheel) {
				}

				public void onScrollingFinished(AbstractWheel wheel) {
				}
			});
		}

		/**
		 * 动态设置周的数据（周）
		 * 
		 * @param weekWheel
		 */
		private void setWeekWheelInfo(AbstractWheel weekWheel) {
			secondNums = new ArrayList<Integer>();
			Calendar a = Calendar.getInstance();
			int curYear = a.get(Calendar.YEAR);
			a.get(Calendar.WEEK_OF_YEAR);

			// Counts the current year's weeks from the week of 31 December. With Monday-first
			// weeks that need four days, 31 December can belong to week 1 of the next year, which
			// gives 1, and a failed parse gives 0.
			int allWeek = getWeekOfYear(curYear + "-12-31");
			// Under these rules 28 December always lies in the year's last week, so it yields 52
			// or 53 instead.
			if (allWeek < 52) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(curYear, Calendar.DECEMBER, 28);
				Date date = calendar.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				allWeek = getWeekOfYear(sdf.format(date));
			}

			for (int i = 1; i <= allWeek; i++) {
				secondNums.add(i);
			}

			NumericWheelAdapter adapter = new NumericWheelAdapter(mContext, 1, allWeek, "%02d");
			// 设置周的最大最小值数据以及格式
			adapter.setTextTypeface(Typeface.DEFAULT);
			adapter.setTextSize(20);
			weekWheel.setViewAdapter(adapter);
			weekWheel.setVisibleItems(3);
			// 设置“周”数据滚动为不循环
			weekWheel.setCyclic(false);
			int week = getWeekOfYear(new Date());
			mApplicationUtil.showLog(TAG, 1, "得到的周为==2222==" + (week));
			// Week numbers start at 1 but wheel indices start at 0, so week 10 is selected as
			// index 9.
			weekWheel.setCurrentItem(week - 1);
			// 添加“周”监听
			OnWheelChangedListener weekWheelListener = new OnWheelChangedListener() {
				public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
					mApplicationUtil.showLog(TAG, 1, "得到的oldValue===" + oldValue + ",," + "newValue---" + newValue);
					weekWheel.setCurrentItem(newValue);
				}
			};

			// 添加“周”的监听
			weekWheel.addChangingListener(weekWheelListener);

			// 添加动态监听
			weekWheel.addScrollingListener(new OnWheelScrollListener() {
				public void onScrollingStarted(AbstractWheel wheel) {
				}

				public void onScrollingFinished(AbstractWheel wheel) {
				}
			});

		}

		/**
		 * 根据日期获取当前日期在这一年处于第几周
		 */
		public int getWeekOfYear(String datestr) {
			// Monday-first weeks with at least four days in the first week give ISO-style week
			// numbers. A string that does not parse as yyyy-MM-dd is caught below and leaves the
			// result at 0.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
			Date dateTemp = null;
			int week = 0;

			try {
				Calendar c = Calendar.getInstance();
				c.setFirstDayOfWeek(Calendar.MONDAY);
				c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				c.setMinimalDaysInFirstWeek(4);

				// setTime changes only the instant, so the first-day and minimal-days rules set
				// above still apply to the week lookup.
				dateTemp = format.parse(datestr);
				c.setTime(dateTemp);
				week = c.get(Calendar.WEEK_OF_YEAR);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return week;
		}

		/**
		 * Uses the same week rules as the String version but takes a Date directly, so there is no
		 * parsing step; it is static and uses no Builder state.
		 */
		public static int getWeekOfYear(Date dateTemp) {
			int week = 0;
			try {
				Calendar c = Calendar.getInstance();
				c.setFirstDayOfWeek(Calendar.MONDAY);
				c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				c.setMinimalDaysInFirstWeek(4);
				c.setTime(dateTemp);
				week = c.get(Calendar.WEEK_OF_YEAR);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return week;
		}

		/**
		 * 动态设置月的数据
		 * 
		 * @param monthWheel
		 */
		private void setMonthWheelInfo(AbstractWheel monthWheel) {
			secondNums = new ArrayList<Integer>();
			Calendar a = Calendar.getInstance();
			int curYear = a.get(Calendar.YEAR);
			int curMonth = a.get(Calendar.MONTH) + 1;
			mApplicationUtil.showLog(TAG, 1, "月===" + curMonth);

			// The body runs twelve times. Each pass adds one month to secondNums and sets the
			// adapter, position and listeners again, so after the loop secondNums holds 1 to 12.
			for (int i = 1; i <= 12; i++) {
				secondNums.add(i);
				NumericWheelAdapter adapter = new NumericWheelAdapter(mContext, 1, 12, "%02d");
				// 设置月的最大最小值数据以及格式
				adapter.setTextTypeface(Typeface.DEFAULT);
				adapter.setTextSize(20);
				monthWheel.setViewAdapter(adapter);
				monthWheel.setVisibleItems(3);
				// 设置“月”数据滚动为不循环
				monthWheel.setCyclic(false);
				// Reads the year wheel's selection, which setYearWheelInfo must already have set.
				// For an earlier year the wheel shows index 1, which is month 02.
				if (firstNums.get(yearWheel.getCurrentItem()) < curYear) {
					monthWheel.setCurrentItem(1);
				} else {
					Calendar b = Calendar.getInstance();
					int month = b.get(Calendar.MONTH);
					mApplicationUtil.showLog(TAG, 1, "月000---" + month);
					// Calendar.MONTH is zero-based, which matches the wheel index: in March it is
					// 2, and the confirm handler maps that through secondNums to 3.
					monthWheel.setCurrentItem(month);
				}

				// 添加“月”监听
				OnWheelChangedListener weekWheelListener = new OnWheelChangedListener() {
					public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
						mApplicationUtil.showLog(TAG, 1, "得到的oldValue===" + oldValue + ",," + "newValue---" + newValue);
						monthWheel.setCurrentItem(newValue);
					}
				};

				// 添加“月”的监听
				monthWheel.addChangingListener(weekWheelListener);

				// 添加动态监听
				monthWheel.addScrollingListener(new OnWheelScrollListener() {
					public void onScrollingStarted(AbstractWheel wheel) {
					}

					public void onScrollingFinished(AbstractWheel wheel) {
					}
				});

			}
		}

		/**
		 * Receives the chosen year and the week or month number, with 0 as the second value in
		 * year-only mode.
		 */
		public interface OnCustomDialogListener {
			public void back(int firstNum, int secondNum);
		}
	}
}
