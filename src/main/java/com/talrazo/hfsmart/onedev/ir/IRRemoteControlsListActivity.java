/*
 * Lists the saved IR remotes, reloading them from IRCodeDb on every resume, and opens the remote
 * screen that matches each remote's type when it is tapped. No Intent extras are passed, so the
 * tapped remote is first stored in ApplicationUtil, and the target activity gets it from there. A
 * long press offers rename or delete; each writes to the database and then rebuilds the list. The
 * scroll listener records the first visible row and its top offset, so each rebuild returns the
 * list to the same place.
 */
package com.talrazo.hfsmart.onedev.ir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.adapter.IRRemoteListAdapter;
import com.talrazo.hfsmart.db.IRCodeDb;
import com.talrazo.hfsmart.dialog.RemindTextDialog;
import com.talrazo.hfsmart.dialog.SelectItemDialog;
import com.talrazo.hfsmart.dialog.UpdateNameDialog;
import com.talrazo.hfsmart.onedev.ir.ac.IRTypeAcRemoteActivity;
import com.talrazo.hfsmart.onedev.ir.ac.IRTypeAcRemoteLearnShowActivity;
import com.talrazo.hfsmart.onedev.ir.amp.IRTypeAMPRemoteActivity;
import com.talrazo.hfsmart.onedev.ir.dvd.IRTypeDVDRemoteActivity;
import com.talrazo.hfsmart.onedev.ir.fan.IRTypeFanRemoteActivity;
import com.talrazo.hfsmart.onedev.ir.game.IRTypeGameRemoteActivity;
import com.talrazo.hfsmart.onedev.ir.mp3.IRTypeMP3RemoteActivity;
import com.talrazo.hfsmart.onedev.ir.pj.IRTypePJRemoteActivity;
import com.talrazo.hfsmart.onedev.ir.settop.IRTypeSetTopRemoteActivity;
import com.talrazo.hfsmart.onedev.ir.tv.IRTypeTVRemoteActivity;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.IRRemoteControlInfo;

import java.util.ArrayList;

public class IRRemoteControlsListActivity extends Activity implements View.OnClickListener {

	private Button titleBack;
	private Button titleMenu;
	private TextView titleText;



	private DevInfo mDevInfo;
	private ApplicationUtil mApplicationUtil;

	private IRCodeDb mIRCodeDb;

	/**
	 * Rows currently bound to the adapter. Positions from the click callbacks index straight into
	 * this list, so it must match what the adapter shows.
	 */
	private ArrayList<IRRemoteControlInfo> IRRemoteDataInfo;

	private RelativeLayout layout;
	private ListView mRemoteListView;

	private int scrolledX;
	/**
	 * Set by the scroll listener and passed to setSelectionFromTop after each reload: position is
	 * the first visible row, and scrolledY is the pixel top of that row's view.
	 */
	private int scrolledY;
	private int position;
	private String TAG = "ZCM_ZPH_list==";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_remote_controls_listview);
		mApplicationUtil = (ApplicationUtil) getApplication();
		// The activity stays in the application's activity list while it lives; onDestroy removes
		// it.
		mApplicationUtil.getActivityList().add(this);
		mIRCodeDb = new IRCodeDb(this);
		initView();
		initTitle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume rather than once in onCreate, so remotes added, renamed or deleted
		// on other screens appear when the user comes back.
		getInfoFromPre();

	}

	private void initTitle(){
		titleBack=(Button) findViewById(R.id.title_back);
		titleMenu=(Button) findViewById(R.id.title_menu);
		titleText=(TextView) findViewById(R.id.title_label);
		titleText.setText(getString(R.string.ir_remote_liet_title));

		titleBack.setOnClickListener(this);
		titleMenu.setBackgroundResource(R.mipmap.none_bg);
	}

	private void getInfoFromPre() {
		// The current device is the entry in the application-wide device list at the stored list
		// position.
		mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());
		getAllRemotesFromData();


		for(int i=0;i<mApplicationUtil.getActivityList().size();i++){
			mApplicationUtil.showLog(TAG,1,"activityList中的activity的信息为---"+mApplicationUtil.getActivityList().get(i).getLocalClassName());
		}
	}


	private void initView(){
		mRemoteListView=(ListView) findViewById(R.id.ir_remote_listview);
		mRemoteListView.setOnScrollListener(new listViewScroll());
		mRemoteListView.setOnItemClickListener(new ClickRemoteList());
		mRemoteListView.setOnItemLongClickListener(new longClickRemoteList());
		mRemoteListView.setOnScrollListener(new listViewScroll());

		layout=(RelativeLayout) findViewById(R.id.add_ir_remote_layout);
		layout.setOnClickListener(this);
	}


	private void getAllRemotesFromData(){
		IRRemoteDataInfo=new ArrayList<>();
		IRRemoteDataInfo=mIRCodeDb.searchAllIRRemoteInfo();

		IRRemoteListAdapter adapter=new IRRemoteListAdapter(this, IRRemoteDataInfo);
		mRemoteListView.setAdapter(adapter);
		// Restores the saved scroll place. For example, position 5 with scrolledY -30 shows row 5
		// with its top 30 pixels above the list's top edge. Both start at 0, so the first load
		// shows the top of the list.
		mRemoteListView.setSelectionFromTop(position, scrolledY);
	}



	class ClickRemoteList implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {


			// The selection must be stored before the remote screen starts, because that screen
			// receives no extras and reads the remote from ApplicationUtil.
			mApplicationUtil.setIrRemoteControlInfo(IRRemoteDataInfo.get(position));
			IRRemoteControlInfo mIRRemoteControlInfo = IRRemoteDataInfo.get(position);
			startActivityByTypeId(mIRRemoteControlInfo);
		}

	}

	class longClickRemoteList implements AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			String[] items=new String[]{
					getString(R.string.rename),
					getString(R.string.delete)
			};
			SelectItemDialog.Builder dialog = new SelectItemDialog.Builder(IRRemoteControlsListActivity.this,items,2,new SelectItemDialog.Builder.OnCustomDialogListener() {
				@Override
				public void back(int status) {
					// Status 1 opens the rename dialog and 2 opens the delete confirmation; any
					// other status does nothing. The position used is the final parameter captured
					// when the long press happened.
					switch (status) {
						case 1:
							showDevNameDialog(IRRemoteDataInfo.get(position).IR_ID,IRRemoteDataInfo.get(position).IR_REMOTE_NAME);
							break;
						case 2:
							showDeleteDialog(IRRemoteDataInfo.get(position).IR_ID,position);
							break;
						default:
							break;
					}

				}
			});
			dialog.create().show();
			// Returning true consumes the long press, so the ordinary item click does not also
			// fire.
			return true;
		}

	}

	private void startActivityByTypeId(IRRemoteControlInfo info){

		// Type ids 1 to 9 match the ids IRTypeListActivity assigns (1 is TV, 2 is AC, through 9
		// for projector). Any other number starts nothing, and a non-numeric id makes parseInt
		// throw NumberFormatException.
		switch(Integer.parseInt(info.IR_TYPE_ID)){
			case 1:
				Intent tvIntent=new Intent(this,IRTypeTVRemoteActivity.class);
				startActivity(tvIntent);
				break;
			case 2:
				// An AC remote without model or brand data is a learned (custom) remote
				if (info.IR_REMOTE_MODEL != null && !info.IR_REMOTE_MODEL.equals("") ||
						info.IR_BRAND_ID != null && !info.IR_BRAND_ID.equals("") ||
						info.IR_BRAND_LOCALNAME != null && !info.IR_BRAND_LOCALNAME.equals("")){
					// For example, a remote with an empty model and brand id but a non-empty brand
					// local name still opens the brand AC screen. Only when all three are null or
					// empty does the learn screen open.
					mApplicationUtil.showLog(TAG,1,"准备进入空调界面====");
					Intent acIntent=new Intent(this,IRTypeAcRemoteActivity.class);
					startActivity(acIntent);

				}else {
					mApplicationUtil.showLog(TAG,1,"准备进入空调学习界面====");
					Intent acStudyIntent=new Intent(this,IRTypeAcRemoteLearnShowActivity.class);
					startActivity(acStudyIntent);
				}
				break;
			case 3:
				Intent settopIntent=new Intent(this,IRTypeSetTopRemoteActivity.class);
				startActivity(settopIntent);
				break;
			case 4:
				Intent ampIntent=new Intent(this,IRTypeAMPRemoteActivity.class);
				startActivity(ampIntent);
				break;
			case 5:
				Intent dvdIntent=new Intent(this,IRTypeDVDRemoteActivity.class);
				startActivity(dvdIntent);
				break;
			case 6:
				Intent mp3Intent=new Intent(this,IRTypeMP3RemoteActivity.class);
				startActivity(mp3Intent);
				break;
			case 7:
				Intent gameIntent=new Intent(this,IRTypeGameRemoteActivity.class);
				startActivity(gameIntent);
				break;
			case 8:
				Intent fanIntent=new Intent(this,IRTypeFanRemoteActivity.class);
				startActivity(fanIntent);
				break;
			case 9:
				Intent pjIntent=new Intent(this,IRTypePJRemoteActivity.class);
				startActivity(pjIntent);
				break;
		}
	}


	class listViewScroll implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {


			// The first visible row is saved only when scrolling stops; position keeps its last
			// value until the next idle state.
			if (scrollState==SCROLL_STATE_IDLE) {
				scrolledX=mRemoteListView.getScrollX();
				scrolledY=mRemoteListView.getScrollY();
				position=mRemoteListView.getFirstVisiblePosition();

			}
			// Runs on every state change. scrolledY ends up as the top edge of the first visible
			// child, which is the offset setSelectionFromTop needs, and replaces the value read
			// from getScrollY above. With no children it is 0.
			View firstView = mRemoteListView.getChildAt(0);
			if(null!=firstView){
				scrolledY=firstView.getTop();
			}else {
				scrolledY=0;
			}
		}

	}


	private void showDevNameDialog(final String ir_id, String remoteName){
		UpdateNameDialog.Builder dialog=new UpdateNameDialog.Builder(this, getString(R.string.remind_str), new UpdateNameDialog.Builder.OnCustomDialogListener() {

			@Override
			public void back(String string) {
				// A null or empty name from the dialog leaves the database and list unchanged.
				// Otherwise the row is renamed by id and the whole list is reloaded.
				if (string!=null&&!string.equals("")) {
					mIRCodeDb.updateRemoteNameById(ir_id,string);
					getAllRemotesFromData();
				}
			}


		});
		dialog.create().show();
	}

	private void showDeleteDialog(final String id, final int index){
		RemindTextDialog.Builder dialog=new RemindTextDialog.Builder(this, getString(R.string.remind_str),
				getString(R.string.delete_dev_message), 2, new RemindTextDialog.Builder.OnCustomDialogListener() {

			@Override
			public void back(String string) {
				// AC remotes use the same test as startActivityByTypeId. One with any non-empty
				// model, brand id or brand local name is deleted as a brand remote. One with all
				// three null or empty is deleted through deleteACCustomInfoById as a learned
				// remote.
				if (IRRemoteDataInfo.get(index).IR_TYPE_ID.equals("2")){
					IRRemoteControlInfo info = IRRemoteDataInfo.get(index);
					if (info.IR_REMOTE_MODEL != null && !info.IR_REMOTE_MODEL.equals("")||
							info.IR_BRAND_ID != null && !info.IR_BRAND_ID.equals("")||
							info.IR_BRAND_LOCALNAME != null && !info.IR_BRAND_LOCALNAME.equals("")){
						mIRCodeDb.deleteIRRemoteByIRInfo(id);
					}else {
						mIRCodeDb.deleteACCustomInfoById(id);
					}
				}else {
					mIRCodeDb.deleteIRRemoteByIRInfo(id);
				}
				// The in-memory row is removed, and getAllRemotesFromData then replaces the whole
				// list with a fresh database read.
				IRRemoteDataInfo.remove(index);
				getAllRemotesFromData();
			}

		});
		dialog.create().show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Tapping the add area opens the device type grid, the first step in creating a new
			// remote.
			case R.id.add_ir_remote_layout:
				Intent intent=new Intent(this,IRTypeListActivity.class);
				startActivity(intent);
				break;
			case R.id.title_back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplicationUtil.getActivityList().remove(this);
	}
}
