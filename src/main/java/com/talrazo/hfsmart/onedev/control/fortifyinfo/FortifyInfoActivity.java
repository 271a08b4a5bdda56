/*
 * Each time the screen resumes, it reads the fortify records for the MAC held by ApplicationUtil
 * from IRCodeDb and orders them with sortTimeInfo. It then flattens them into list rows: one
 * header row per day, whose MAC is empty and whose time is the day, followed by one row per record
 * holding only its time. Rebuilding in onResume means changes made elsewhere appear on return. The
 * empty text shows whenever no rows result.
 */
package com.talrazo.hfsmart.onedev.control.fortifyinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.adapter.IRBodyFortifyTimeAdapter;
import com.talrazo.hfsmart.db.IRCodeDb;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.IRBodyFortifyInfo;

import java.util.ArrayList;

/**
 * 人体感应记录界面：当前设备(ApplicationUtil.getIrBodyFortifyMacinfo)的体感记录，按天分组，新的在前
 */
public class FortifyInfoActivity extends Activity implements View.OnClickListener {
	private ApplicationUtil mApplicationUtil;
	private ListView recordList;
	private TextView emptyTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_body_fortify_info);
		mApplicationUtil = (ApplicationUtil) getApplication();
		Button titleBack = (Button) findViewById(R.id.title_back);
		titleBack.setOnClickListener(this);
		((TextView) findViewById(R.id.title_label)).setText(getString(R.string.ir_body_fortify_info));
		recordList = (ListView) findViewById(R.id.fortify_info_list);
		emptyTxt = (TextView) findViewById(R.id.fortify_info_empty);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IRCodeDb db = new IRCodeDb(this);
		ArrayList<IRBodyFortifyInfo> records = db.searchFortifyInfoByMac(mApplicationUtil.getIrBodyFortifyMacinfo());
		// The database is closed right after the query, because only the returned list is used
		// afterwards.
		db.closeDB();
		mApplicationUtil.sortTimeInfo(records);
		//每天一行标题(mac为空)，其下是当天各条记录的时间
		ArrayList<IRBodyFortifyInfo> rows = new ArrayList<IRBodyFortifyInfo>();
		String day = null;
		for (IRBodyFortifyInfo info : records) {
			// A time such as "yyyy-MM-dd HH:mm:ss" gives the header "yyyy-MM-dd" and the row
			// "HH:mm:ss". A value without a space yields the same text for both.
			String[] dayTime = info.IR_BODY_FORTITY_TIME.split(" ");
			// A header is added only when the day differs from the previous record's, so grouping
			// relies on sorted input. A day that reappears later gets a second header.
			if (!dayTime[0].equals(day)) {
				day = dayTime[0];
				rows.add(new IRBodyFortifyInfo("", day));
			}
			rows.add(new IRBodyFortifyInfo(info.IR_BODY_FORTITY_MAC, dayTime[dayTime.length - 1]));
		}
		recordList.setAdapter(new IRBodyFortifyTimeAdapter(this, rows));
		emptyTxt.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		}
	}
}
