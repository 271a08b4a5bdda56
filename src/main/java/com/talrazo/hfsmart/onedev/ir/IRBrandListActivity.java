/*
 * Lists IR code brands for the type chosen earlier, then a brand's models, and turns a picked
 * model into a stored remote. The screen has two modes, kept by models: null means brands are
 * shown and a click picks a brand; non-null means models are shown and a click calls createRemote.
 * Type, device and the picked brand travel through ApplicationUtil. createRemote toggles
 * ApplicationUtil's send flag so MyHW first stores each key's wave and then sends one key. Back in
 * model mode returns to a freshly loaded brand list; otherwise it closes the screen.
 */
package com.talrazo.hfsmart.onedev.ir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pridaza.IRKit.BIRKeyOption;
import com.pridaza.IRKit.BIRRemote;
import com.pridaza.IRKit.BrandItem;
import com.pridaza.IRKit.IRKit;
import com.pridaza.IRKit.IRemoteCreateCallBack;
import com.pridaza.IRKit.IWebAPICallBack;
import com.pridaza.IRKit.ModelItem;
import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.IRCodeDb;
import com.talrazo.hfsmart.onedev.ir.ac.IRTypeAcRemoteLearnActivity;
import com.talrazo.hfsmart.onedev.ir.amp.IRTypeAMPRemoteLearnActivity;
import com.talrazo.hfsmart.onedev.ir.dvd.IRTypeDVDRemoteLearnActivity;
import com.talrazo.hfsmart.onedev.ir.fan.IRTypeFanRemoteLearnActivity;
import com.talrazo.hfsmart.onedev.ir.game.IRTypeGameRemoteLearnActivity;
import com.talrazo.hfsmart.onedev.ir.mp3.IRTypeMP3RemoteLearnActivity;
import com.talrazo.hfsmart.onedev.ir.pj.IRTypePJRemoteLearnActivity;
import com.talrazo.hfsmart.onedev.ir.settop.IRTypeSetTopRemoteLearnActivity;
import com.talrazo.hfsmart.onedev.ir.tv.IRTypeTVRemoteLearnActivity;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.IRRemoteControlInfo;
import com.talrazo.hfsmart.util.IRTypeInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The brands of the IR device type chosen in IRTypeListActivity (top brands first under "@", then by first
 * letter, "#" for the rest), a brand's models, then a coded remote built from the IR code server: each key's
 * wave is saved as a button through MyHW and the power key is tried on the device. Or learning a remote of the
 * type by hand.
 */
public class IRBrandListActivity extends Activity implements View.OnClickListener {

	private ApplicationUtil mApplicationUtil;
	private DevInfo mDevInfo;
	private IRTypeInfo mTypeInfo;
	private IRCodeDb mIrCodeDb;
	private ListView listView;
	private TextView title_text;
	/** Brands shown, or null while the chosen brand's models are shown. */
	private ArrayList<SortModel> brands = new ArrayList<>();
	/**
	 * Null while the brand list is shown; otherwise holds the picked brand's models, and list
	 * positions index into it.
	 */
	private ModelItem[] models;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_brand_listview);
		mApplicationUtil = (ApplicationUtil) getApplication();
		mApplicationUtil.getActivityList().add(this);
		mIrCodeDb = new IRCodeDb(this);
		mTypeInfo = mApplicationUtil.getIrTypeInfo();
		mDevInfo = mApplicationUtil.getDevInfoList().get(mApplicationUtil.getDevListPosition());

		Button title_back = (Button) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		((Button) findViewById(R.id.title_menu)).setBackgroundResource(R.mipmap.none_bg);
		title_text = (TextView) findViewById(R.id.title_label);
		title_text.setText(mTypeInfo.IR_TYPE_LOCATIONNAME);
		findViewById(R.id.ir_brand_learn).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.ir_brand_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (models == null) {
					// The picked brand is kept in ApplicationUtil because a later model click
					// reads it back from there, not from brands.
					mApplicationUtil.setIrBrandSortInfo(brands.get(position));
					loadModels(brands.get(position).getBrand());
				} else {
					createRemote(mApplicationUtil.getIrBrandSortInfo().getBrand(), models[position]);
				}
			}
		});

		// Configures the kit before loadBrands sends its first request.
		IRKit.setup(getString(R.string.ir_server_api_key), getApplicationContext());
		loadBrands();
	}

	/** Top brands ("@") and then all brands of the type, sorted by PinyinComparator. */
	private void loadBrands() {
		// The full list is requested only after the top list answers, so both sets are in brands
		// before the single sort. A failed top request still goes on to the full list.
		IRKit.webGetTopBrandList(mTypeInfo.IR_TYPE_ID, 0, 10, null, false, new WebCallBack() {
			@Override
			public void onPostExecute(Object obj, int resultCode) {
				if (resultCode == 0) {
					for (BrandItem item : (BrandItem[]) obj) {
						brands.add(new SortModel("@", item));
					}
				}
				IRKit.webGetBrandList(mTypeInfo.IR_TYPE_ID, 0, 1000, null, null, new WebCallBack() {
					@Override
					public void onPostExecute(Object obj, int resultCode) {
						if (resultCode == 0) {
							for (BrandItem item : (BrandItem[]) obj) {
								// The heading is the upper-cased first character, e.g. "sony"
								// gives "S"; a non-letter first character or an empty name gives
								// "#".
								String letter = item.name.length() > 0 ? item.name.substring(0, 1).toUpperCase() : "#";
								brands.add(new SortModel(letter.matches("[A-Z]") ? letter : "#", item));
							}
						}
						// The toast shows only when both requests gave nothing, and the empty list
						// is still shown.
						if (brands.isEmpty()) {
							mApplicationUtil.showToast(getString(R.string.ir_brand_none));
						}
						Collections.sort(brands, new PinyinComparator());
						ArrayList<String> rows = new ArrayList<>();
						for (SortModel model : brands) {
							rows.add(model.getSortLetters() + "  " + brandName(model.getBrand()));
						}
						show(rows);
					}
				});
			}
		});
	}

	private void loadModels(final BrandItem brand) {
		IRKit.webGetRemoteModelList(mTypeInfo.IR_TYPE_ID, brand.brandId, new WebCallBack() {
			@Override
			public void onPostExecute(Object obj, int resultCode) {
				// On failure or with no models the toast shows and models stays null, so the brand
				// list and its click handling stay as they were.
				if (resultCode != 0 || ((ModelItem[]) obj).length == 0) {
					mApplicationUtil.showToast(getString(R.string.ir_model_none));
					return;
				}
				models = (ModelItem[]) obj;
				title_text.setText(brandName(brand));
				ArrayList<String> rows = new ArrayList<>();
				for (ModelItem item : models) {
					rows.add(item.machineModel + " (" + item.model + ")");
				}
				show(rows);
			}
		});
	}

	/** Builds the remote of the model through the IR kit and keeps each key's wave as a button of a new remote row. */
	private void createRemote(final BrandItem brand, final ModelItem model) {
		// The hardware hook is set before createRemote so every transmitIR in the callback goes
		// through MyHW.
		IRKit.setIRHW(new MyHW(this, mDevInfo));
		IRKit.createRemote(mTypeInfo.IR_TYPE_ID, brand.brandId, model.model, new IRemoteCreateCallBack() {
			@Override
			public void onPreCreate() {
			}

			@Override
			public void onProgressUpdate(Integer... progressRate) {
			}

			@Override
			public void onCreateResult(BIRRemote remote, int resultCode) {
				if (resultCode != 0 || remote == null) {
					mApplicationUtil.showToast(getString(R.string.ir_create_remote_fail));
					return;
				}
				IRRemoteControlInfo info = new IRRemoteControlInfo();
				info.IR_TYPE_ID = mTypeInfo.IR_TYPE_ID;
				info.IR_BRAND_ID = brand.brandId;
				info.IR_BRAND_LOCALNAME = brand.locationName;
				info.IR_REMOTE_MODEL = model.model;
				info.IR_REMOTE_NAME = brandName(brand) + " " + mTypeInfo.IR_TYPE_LOCATIONNAME;
				// The row is inserted first so that its id can be set in ApplicationUtil before
				// any key is saved against it.
				info.IR_ID = String.valueOf(mIrCodeDb.insertIntoIRInfo(info));

				// MyHW saves each wave under the key name instead of sending it
				mApplicationUtil.setIsSendIrInfo(false);
				mApplicationUtil.setIrInfoId(info.IR_ID);
				String tryKey;
				// Type "2" builds each air-conditioner state from the kit's option lists, naming a
				// button before each transmit. For example, a fan option "Low" is stored as
				// IR_ACOPT_FANSPEED_L and mode "HEAT" as IR_ACOPT_MODE_WARM.
				if (mTypeInfo.IR_TYPE_ID.equals("2")) {
					saveAcKey(remote, "IR_ACOPT_POWER_ON", "POWER", "On");
					for (String temp : options(remote, "TEMP")) {
						saveAcKey(remote, "IR_ACSTATE_TEMP_" + temp, "TEMP", temp);
					}
					for (String fan : options(remote, "FAN")) {
						saveAcKey(remote, "IR_ACOPT_FANSPEED_" + fan.substring(0, 1), "FAN", fan);
					}
					for (String swing : options(remote, "SWING")) {
						saveAcKey(remote, "IR_ACOPT_AIRSWING_UD_" + swing.toUpperCase(), "SWING", swing);
					}
					for (String mode : options(remote, "MODE")) {
						saveAcKey(remote, "IR_ACOPT_MODE_" + (mode.equals("HEAT") ? "WARM" : mode), "MODE", mode);
					}
					saveAcKey(remote, "IR_ACOPT_POWER_OFF", "POWER", "Off");
					tryKey = "POWER";
				} else {
					// Other types store every key under its own name. The key tried afterwards is
					// IR_KEY_POWER_TOGGLE when present, else the first key, and none when the
					// remote has no keys.
					String[] keys = remote.getAllKeys();
					tryKey = keys.length > 0 ? keys[0] : null;
					for (String key : keys) {
						mApplicationUtil.setIR_BTN_INFO(key);
						remote.transmitIR(key, null);
						if (key.equals("IR_KEY_POWER_TOGGLE")) {
							tryKey = key;
						}
					}
				}
				// Tried on the device: the same kit now sends through MyHW
				mApplicationUtil.setIsSendIrInfo(true);
				if (tryKey != null) {
					// The air conditioner is tried with POWER and option "On"; other types pass no
					// option.
					remote.transmitIR(tryKey, mTypeInfo.IR_TYPE_ID.equals("2") ? "On" : null);
				}
				mApplicationUtil.setIrRemoteControlInfo(info);
				mApplicationUtil.showToast(getString(R.string.ir_create_remote_success));
				Intent intent = new Intent(IRBrandListActivity.this, IRRemoteControlsListActivity.class);
				// CLEAR_TOP brings back an existing remote list screen and closes the screens
				// above it, and finish closes this one as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Names the button before the kit transmits, which is the order the saving steps in
	 * createRemote depend on.
	 */
	private void saveAcKey(BIRRemote remote, String name, String key, String option) {
		mApplicationUtil.setIR_BTN_INFO(name);
		remote.transmitIR(key, option);
	}

	/**
	 * Returns an empty array when the key or its option list is missing, so the loops in
	 * createRemote skip that key.
	 */
	private String[] options(BIRRemote remote, String key) {
		BIRKeyOption option = remote.getKeyOption(key);
		return option == null || option.options == null ? new String[0] : option.options;
	}

	/**
	 * The local name when the app language is "zh", the kit's name otherwise; used both for rows
	 * and for the stored remote name.
	 */
	private String brandName(BrandItem brand) {
		return mApplicationUtil.getLanguage().equals("zh") ? brand.locationName : brand.name;
	}

	/**
	 * A fresh adapter on each call replaces whatever rows were shown, brands or models.
	 */
	private void show(ArrayList<String> rows) {
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_back:
				// In model mode back returns to the brands; brands is cleared first because
				// loadBrands appends to it.
				if (models != null) {
					models = null;
					title_text.setText(mTypeInfo.IR_TYPE_LOCATIONNAME);
					brands.clear();
					loadBrands();
				} else {
					finish();
				}
				break;
			case R.id.ir_brand_learn:
				startActivity(new Intent(this, learnScreen(mTypeInfo.IR_TYPE_ID)));
				break;
			default:
				break;
		}
	}

	/** The learn screen of a type id of IRTypeListActivity. */
	private Class<?> learnScreen(String typeId) {
		// Integer.parseInt throws on a non-numeric id. Ids 2 to 9 map to their learn screens, and
		// any other id falls to the TV one.
		switch (Integer.parseInt(typeId)) {
			case 2:
				return IRTypeAcRemoteLearnActivity.class;
			case 3:
				return IRTypeSetTopRemoteLearnActivity.class;
			case 4:
				return IRTypeAMPRemoteLearnActivity.class;
			case 5:
				return IRTypeDVDRemoteLearnActivity.class;
			case 6:
				return IRTypeMP3RemoteLearnActivity.class;
			case 7:
				return IRTypeGameRemoteLearnActivity.class;
			case 8:
				return IRTypeFanRemoteLearnActivity.class;
			case 9:
				return IRTypePJRemoteLearnActivity.class;
			default:
				return IRTypeTVRemoteLearnActivity.class;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplicationUtil.getActivityList().remove(this);
	}

	/**
	 * Leaves start and progress empty so each request only overrides onPostExecute, where
	 * resultCode 0 is taken as success and obj is cast to the expected array.
	 */
	abstract static class WebCallBack implements IWebAPICallBack {
		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... progress) {
		}
	}
}
