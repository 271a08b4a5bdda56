/*
 * Keeps the app's device list, saved Wi-Fi passwords, panel names and group names in one SQLite
 * database, and brings older database files up to the current schema. The constructor opens the
 * database through the inner DbHelper. Its onCreate builds all four tables, and its onUpgrade
 * chains the private updateVersion helpers, which rebuild dev_tab by renaming it, recreating it,
 * copying rows back and dropping the renamed copy. After that, every public method works through
 * the shared db field, so closeDB must be followed by openDB before further use. Device rows carry
 * "t"/"f" text flags: some deletes only set dev_isdelete to "t", and a later insert of the same
 * MAC revives that row instead of adding another. The dev_icon column holds values from
 * ApplicationUtil.getImageKeyById, which are turned back with getImageIdByKey whenever rows are
 * read.
 */
package com.talrazo.hfsmart.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;
import com.talrazo.hfsmart.util.PanelInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class DevcodeDb {
	/**
	 * Handle used by every runtime query; openDB assigns it and closeDB sets it to null. While
	 * onUpgrade runs during the first open from the constructor, this field is still unassigned,
	 * which is why the migration helpers pass the upgrading database around explicitly.
	 */
	private SQLiteDatabase db;
	private DbHelper dbOpenHelper;
	private Context mContext;
	private ApplicationUtil mApplicationUtil;
	private String TAG = "zcm数据库====";

	/**
	 * 数据库
	 */
	private final static String DB_NAME = "hfwifi.db"; // 数据库的名称
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; when the file is older,
	 * onUpgrade receives the stored value as oldVersion and this value as newVersion, and both of
	 * its switches branch on those numbers.
	 */
	private final static int DB_VERSION = 7; // 数据库的版本
	private String TABLE_KEY_id = "_id";

	/**
	 * 插座名称表
	 */
	private String SOCKET_TABLE_NAME = "dev_tab";
	/**
	 * Column names for dev_tab; they have to agree with the literal CREATE and INSERT statements
	 * in DbHelper and in the upgrade helpers, which spell the same names out directly.
	 */
	private String SOCKET_MAC = "dev_mac";
	private String SOCKET_NAME = "dev_name";
	private String SOCKET_ISDELETE = "dev_isdelete";
	private String SOCKET_PWD = "dev_passwd";
	private String SOCKET_ISFIRSTCLICK = "dev_isfirstclick";
	private String SOCKET_TYPE = "dev_type";
	/* 设备的路数编号 */
	private String SOCKET_DEV_ITEM_NUM = "dev_item_num";
	private String SOCKET_ICON = "dev_icon";

	/**
	 * wifi密码表
	 */
	private String WIFI_TABLE_NAME = "wifi_tab";
	/**
	 * Wi-Fi rows are keyed only by SSID text with no unique constraint, so one SSID can have
	 * several rows; the lookup below returns the last one read.
	 */
	private String WIFI_SSID = "wifi_ssid";
	private String WIFI_PWD = "wifi_pwd";

	/* 面板设备 */
	private String PANEL_TABLE_NAME = "panel_table_name";
	/**
	 * A panel row is identified by panel_id together with panel_mac; the id alone can repeat
	 * across MACs.
	 */
	private String PANEL_NAME = "panel_name";
	private String PANEL_ID = "panel_id";
	private String PANEL_MAC = "panel_mac";

	// 分组控制表
	private String GROUP_TABLE_NAME = "group_table_name";
	private String GROUP_DEV_MAC = "group_dev_mac";
	/**
	 * group_num is an integer column and is written unquoted into where clauses by the group
	 * methods.
	 */
	private String GROUP_NUM = "group_num";
	private String GROUP_NAME = "group_name";
	private String GROUP_DEV_NAME = "group_dev_name";
	private String GROUP_DEV_TYPE = "group_dev_type";
	private String GROUP_TYPE_ICON = "group_type_icon";

	/**
	 * getApplicationContext must return an ApplicationUtil or the cast throws ClassCastException;
	 * the database is opened here so the object is ready to query as soon as construction returns.
	 */
	public DevcodeDb(Context mContext) {
		this.mContext = mContext;
		mApplicationUtil = (ApplicationUtil) mContext.getApplicationContext();
		openDB();
	}

	/**
	 * Declared as an inner class so the SQL strings below can be built from the outer instance's
	 * column-name fields; those fields are initialised before the outer constructor body calls
	 * openDB, so they are set when DbHelper is created.
	 */
	public class DbHelper extends SQLiteOpenHelper {
		/**
		 * The full current device layout, including dev_item_num and dev_icon; it matches the
		 * table rebuilt by updateVersion56 and updateVersion5 and is handed to updateVersion6. "if
		 * not exists" lets onUpgrade run a statement more than once; for example, upgrading a
		 * version-1 file to version 2 would run wifi_tab_sql under both switches without failing.
		 */
		private String dev_tab_sql = "create table if not exists dev_tab(_id integer primary key autoincrement,dev_mac varchar(100),dev_name varchar(100),dev_isdelete varchar(5),dev_passwd varchar(20),dev_isfirstclick varchar(10),dev_type varchar(10),dev_item_num varchar(10),dev_icon integer);";
		private String wifi_tab_sql = "create table if not exists wifi_tab(_id integer primary key autoincrement,wifi_ssid varchar(500),wifi_pwd varchar(200));";
		private String panel_tab_sql = "create table if not exists "
				+ PANEL_TABLE_NAME + " ("
				+ TABLE_KEY_id + " integer primary key autoincrement,"
				+ PANEL_NAME + " varchar(100)," /* 面板设备名称 */
				+ PANEL_ID + " integer," /* 面板ID */
				+ PANEL_MAC + " varchar(50)" /* 面板的MAC */
				+ ");";
		private String group_control_sql = "create table if not exists "
				+ GROUP_TABLE_NAME + " ("
				+ TABLE_KEY_id + " integer primary key autoincrement,"
				+ GROUP_DEV_MAC + " varchar(100)," /* 被分组的设备的MAC */
				+ GROUP_DEV_NAME + " varchar(100)," /* 被分组的设备的名称 */
				+ GROUP_DEV_TYPE + " varchar(100)," /* 被分组的设备的类型 */
				+ GROUP_NAME + " varchar(100)," /* 分组的名称 */
				+ GROUP_NUM + " integer," /* 分组的编号 */
				+ GROUP_TYPE_ICON + " integer" /* 分组图标 */
				+ ");";

		public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
						int version) {
			super(context, name, factory, version);
		}

		/**
		 * Used only for a new file; all four tables are created directly in their version-7
		 * layout, so none of the migration helpers run.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			/* 创建设备表 */
			db.execSQL(dev_tab_sql);
			/* 创建WiFi密码表 */
			db.execSQL(wifi_tab_sql);
			/* 创建面板表 */
			db.execSQL(panel_tab_sql);
			/* 创建分组表 */
			db.execSQL(group_control_sql);
		}

		/**
		 * Runs two independent switches in order: the first repairs dev_tab based on the version
		 * the file was at, the second applies the step tied to the target version. With DB_VERSION
		 * at 7, only case 7 of the second switch is reached. For example, 5→7 runs updateVersion6
		 * then creates the group table, 4→7 runs updateVersion56 then creates the group table, and
		 * 6→7 only creates the group table.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			/* 先按旧版本修改表结构 */
			switch (oldVersion) {
				// case 1 has no break, so it falls into the case 2/3 path: a version-1 file gets
				// the Wi-Fi table, then the panel table, then the rebuilt dev_tab with
				// dev_item_num and dev_icon.
				case 1:
					/* 补建WiFi密码表 */
					db.execSQL(wifi_tab_sql);
				// updateVersion4 has to come first: updateVersion56 copies dev_item_num out of the
				// renamed table, and that column only exists after updateVersion4 has rebuilt
				// dev_tab.
				case 2:
				case 3:
					/* 从3升到4需要修改表 */
					updateVersion4(db, panel_tab_sql);
					/* 再补上添加图标列的修改 */
					updateVersion56(db);
					break;
				// A version-4 dev_tab already has dev_item_num, so only the rebuild that adds
				// dev_icon and fills in default icons is needed.
				case 4:
					updateVersion56(db);
					break;
				// A version-5 file already has dev_icon; updateVersion6 rebuilds the table and
				// rewrites each stored icon value through its mapping.
				case 5:
					updateVersion6(db, dev_tab_sql);
					break;
			}

			/* 再按新版本修改表结构 */
			switch (newVersion) {
				// These cases match the target version only, so each one runs after whatever the
				// first switch did for the same upgrade.
				case 2:
					db.execSQL(wifi_tab_sql);
					break;
				case 4:
					updateVersion4(db, panel_tab_sql);
					break;
				case 5:
					updateVersion5(db);
					break;
				case 6:
					updateVersion6(db, dev_tab_sql);
					break;
				// The group table first appears at version 7, so every upgrade to 7 creates it
				// here, after the first switch has finished with dev_tab.
				case 7:
					/* 创建分组表 */
					db.execSQL(group_control_sql);
					break;
			}
		}
	}

	/**
	 * 更新第四版本 新增一列存面板设备或者排插设备的设备编号
	 * 
	 * @param db
	 */
	private void updateVersion4(SQLiteDatabase db, String panel_tab_sql) {
		/* 创建面板表 */
		db.execSQL(panel_tab_sql);
		/* 重新修改列 */
		String sql = "ALTER TABLE dev_tab RENAME to dev_tab_temp";
		// Rename, create, copy, drop: the old rows stay readable as dev_tab_temp while a new
		// dev_tab with the extra dev_item_num column is created.
		db.execSQL(sql);
		String sql1 = "create table if not exists dev_tab(_id integer primary key autoincrement,dev_mac varchar(100),dev_name varchar(100),dev_isdelete varchar(5),dev_passwd varchar(20),dev_isfirstclick varchar(10),dev_type varchar(10),dev_item_num varchar(10));";
		db.execSQL(sql1);
		// Only the six older columns are copied, so dev_item_num starts as null for every migrated
		// row, and _id values are assigned afresh by autoincrement.
		String sql2 = "insert into dev_tab(dev_mac,dev_name,dev_isdelete,dev_passwd,dev_isfirstclick,dev_type) SELECT dev_mac,dev_name,dev_isdelete,dev_passwd,dev_isfirstclick,dev_type FROM dev_tab_temp";
		db.execSQL(sql2);
		// Dropping the renamed copy frees the dev_tab_temp name, so a later helper such as
		// updateVersion56 can rename dev_tab again without a clash.
		String sql3 = "DROP TABLE dev_tab_temp";
		db.execSQL(sql3);

	}

	/**
	 * 更新第五版本
	 * 
	 * @param db
	 */
	private void updateVersion56(SQLiteDatabase db) {
		/* 添加图标列 */
		/* 重新修改列 */
		String sql = "ALTER TABLE dev_tab RENAME to dev_tab_temp";
		// The same rename, create, copy, drop sequence, now adding dev_icon; the copy below reads
		// dev_item_num, so the source table must already have that column.
		db.execSQL(sql);
		String sql1 = "create table if not exists dev_tab(_id integer primary key autoincrement,dev_mac varchar(100),dev_name varchar(100),dev_isdelete varchar(5),dev_passwd varchar(20),dev_isfirstclick varchar(10),dev_type varchar(10),dev_item_num varchar(10),dev_icon integer);";
		db.execSQL(sql1);
		// dev_icon is not copied, so every row starts with a null icon until the loop below fills
		// it.
		String sql2 = "insert into dev_tab(dev_mac,dev_name,dev_isdelete,dev_passwd,dev_isfirstclick,dev_type,dev_item_num) SELECT dev_mac,dev_name,dev_isdelete,dev_passwd,dev_isfirstclick,dev_type,dev_item_num FROM dev_tab_temp";
		db.execSQL(sql2);
		/* 获取所有数据 */

		ArrayList<DevInfo> deleteList = new ArrayList<DevInfo>();
		Cursor cursor = null;
		// MAC and type are read from the renamed table while it still exists, and the icon updates
		// go to the new dev_tab, whose rows are already copied; this step must therefore sit
		// between the copy and the DROP.
		cursor = db.query("dev_tab_temp", new String[] { "dev_mac", "dev_type" }, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				DevInfo stuInfo = new DevInfo();
				stuInfo.DEV_MAC = cursor.getString(cursor
						.getColumnIndex("dev_mac"));
				stuInfo.DEV_TYPE = cursor.getString(cursor
						.getColumnIndex("dev_type"));
				deleteList.add(stuInfo);
			}
		}

		/* 按设备类型写入默认图标 */
		if (deleteList.size() > 0) {
			// Each listed type gets its default icon key written to every dev_tab row with that
			// MAC, and a type not listed keeps a null dev_icon. Several types share one icon; for
			// example, HF-W0E, HF-W10 and HF-W15 all get the same key.
			for (int i = 0; i < deleteList.size(); i++) {
				String macStr = deleteList.get(i).DEV_MAC;
				if (deleteList.get(i).DEV_TYPE.equals("HF-W02")) {
					// The upgrading database is passed in because this runs inside onUpgrade,
					// before openDB has assigned the db field.
					updateIconByMac(macStr,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_socket_list_icon_10),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W04")) {
					updateIconByMac(macStr,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_ps_list_icon_9),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W05")) {
					updateIconByMac(macStr,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_color_light_list_icon_1),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W0E")) {
					updateIconByMac(macStr,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_color_light_pro_list_15),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W10")) {
					updateIconByMac(macStr,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_color_light_pro_list_15),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W15")) {
					updateIconByMac(macStr,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_color_light_pro_list_15),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W08")) {
					updateIconByMac(macStr,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_panel_list_icon_11),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W09")) {
					updateIconByMac(macStr,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_ps_list_icon_pro_8),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W0B")) {
					updateIconByMac(macStr,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_socket_list_icon_pro_12),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W13")) {
					updateIconByMac(macStr,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_socket_list_icon_pro_12),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W0C")) {
					updateIconByMac(macStr,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_desktop_list_icon_pro_13),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W0D")) {
					updateIconByMac(macStr,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_s_light_list_icon_14),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W12")) {
					updateIconByMac(macStr,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_s_switch_list_icon_15),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W16")) {
					/* 气体检测仪 */
					updateIconByMac(macStr,
							mApplicationUtil
									.getImageKeyById(R.mipmap.home_gas_detector),
							db);
				}
			}
		}
		/* 删除老表 */
		String sql3 = "DROP TABLE dev_tab_temp";
		// Dropped only after the icon loop, which reads its MAC and type list from this table.
		db.execSQL(sql3);

	}

	/**
	 * 升级到第五版本
	 * 
	 * @param db
	 */
	private void updateVersion5(SQLiteDatabase db) {
		/* 重新修改列 */
		String sql = "ALTER TABLE dev_tab RENAME to dev_tab_temp";
		// Reached only when onUpgrade's target version is 5. It performs the same rebuild and icon
		// defaulting as updateVersion56; HF-W13 is checked later in the chain, but each type
		// matches only one branch, so the outcome is identical.
		db.execSQL(sql);
		String sql1 = "create table if not exists dev_tab(_id integer primary key autoincrement,dev_mac varchar(100),dev_name varchar(100),dev_isdelete varchar(5),dev_passwd varchar(20),dev_isfirstclick varchar(10),dev_type varchar(10),dev_item_num varchar(10),dev_icon integer);";
		db.execSQL(sql1);
		String sql2 = "insert into dev_tab(dev_mac,dev_name,dev_isdelete,dev_passwd,dev_isfirstclick,dev_type,dev_item_num) SELECT dev_mac,dev_name,dev_isdelete,dev_passwd,dev_isfirstclick,dev_type,dev_item_num FROM dev_tab_temp";
		db.execSQL(sql2);
		/* 获取所有数据 */

		ArrayList<DevInfo> deleteList = new ArrayList<DevInfo>();
		Cursor cursor = null;
		cursor = db.query("dev_tab_temp", new String[] { "dev_mac", "dev_type" }, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				DevInfo stuInfo = new DevInfo();
				stuInfo.DEV_MAC = cursor.getString(cursor
						.getColumnIndex("dev_mac"));
				stuInfo.DEV_TYPE = cursor.getString(cursor
						.getColumnIndex("dev_type"));
				deleteList.add(stuInfo);
			}
		}

		/* 按设备类型写入默认图标 */
		if (deleteList.size() > 0) {
			for (int i = 0; i < deleteList.size(); i++) {
				if (deleteList.get(i).DEV_TYPE.equals("HF-W02")) {
					updateIconByMac(deleteList.get(i).DEV_MAC,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_socket_list_icon_10),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W04")) {
					updateIconByMac(deleteList.get(i).DEV_MAC,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_ps_list_icon_9),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W05")) {
					updateIconByMac(deleteList.get(i).DEV_MAC,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_color_light_list_icon_1),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W0E")) {
					updateIconByMac(deleteList.get(i).DEV_MAC,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_color_light_pro_list_15),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W10")) {
					updateIconByMac(deleteList.get(i).DEV_MAC,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_color_light_pro_list_15),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W15")) {
					updateIconByMac(deleteList.get(i).DEV_MAC,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_color_light_pro_list_15),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W08")) {
					updateIconByMac(deleteList.get(i).DEV_MAC,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_panel_list_icon_11),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W09")) {
					updateIconByMac(deleteList.get(i).DEV_MAC,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_ps_list_icon_pro_8),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W0B")) {
					updateIconByMac(deleteList.get(i).DEV_MAC,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_socket_list_icon_pro_12),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W0C")) {
					updateIconByMac(deleteList.get(i).DEV_MAC,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_desktop_list_icon_pro_13),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W0D")) {
					updateIconByMac(deleteList.get(i).DEV_MAC,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_s_light_list_icon_14),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W12")) {
					updateIconByMac(deleteList.get(i).DEV_MAC,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_s_switch_list_icon_15),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W13")) {
					updateIconByMac(deleteList.get(i).DEV_MAC,
							mApplicationUtil
									.getImageKeyById(R.mipmap.wifi_socket_list_icon_pro_12),
							db);
				} else if (deleteList.get(i).DEV_TYPE.equals("HF-W16")) {
					/* 气体检测仪 */
					updateIconByMac(deleteList.get(i).DEV_MAC,
							mApplicationUtil
									.getImageKeyById(R.mipmap.home_gas_detector),
							db);
				}
			}
		}
		/* 删除老表 */
		String sql3 = "DROP TABLE dev_tab_temp";
		db.execSQL(sql3);
	}

	/* 升级版本 */
	private void updateVersion6(SQLiteDatabase db, String sql) {
		/* 重新修改列 */
		String sql1 = "ALTER TABLE dev_tab RENAME to dev_tab_temp";
		// The create statement comes from the caller, DbHelper's dev_tab_sql, so the new table has
		// the current full layout.
		db.execSQL(sql1);
		db.execSQL(sql);
		// dev_icon is not copied; the loop below writes a converted value for each MAC read from
		// the old table.
		String sql2 = "insert into dev_tab(dev_mac,dev_name,dev_isdelete,dev_passwd,dev_isfirstclick,dev_type,dev_item_num) SELECT dev_mac,dev_name,dev_isdelete,dev_passwd,dev_isfirstclick,dev_type,dev_item_num FROM dev_tab_temp";
		db.execSQL(sql2);

		ArrayList<DevInfo> deleteList = new ArrayList<DevInfo>();
		Cursor cursor = null;
		// Reads each old MAC with its stored dev_icon number, so that value can be translated
		// before the old table is dropped.
		cursor = db.query("dev_tab_temp", new String[] { "dev_mac", "dev_icon" }, null, null, null, null, null);

		/* 获取旧表总的所有信息 */
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				DevInfo stuInfo = new DevInfo();
				stuInfo.DEV_MAC = cursor.getString(cursor
						.getColumnIndex("dev_mac"));
				stuInfo.DEV_ICON = cursor.getInt(cursor
						.getColumnIndex("dev_icon"));
				deleteList.add(stuInfo);
			}
		}

		/* 旧表中保存的是资源ID，转换为图标编号 */
		if (deleteList.size() != 0) {
			for (int i = 0; i < deleteList.size(); i++) {
				String mac = deleteList.get(i).DEV_MAC;
				int type = Integer.valueOf(deleteList.get(i).DEV_ICON);
				// Maps specific stored values to small icon numbers. For example, a stored
				// 2130837713 is rewritten as 2 and 2130837721 as 9, while 2130837723 and any value
				// not listed both become 10.
				switch (type) {
					case 2130837713:
						type = 2;
						break;
					case 2130837719:
						type = 7;
						break;
					case 2130837718:
						type = 6;
						break;
					case 2130837716:
						type = 5;
						break;
					case 2130837715:
						type = 4;
						break;
					case 2130837714:
						type = 3;
						break;
					case 2130837712:
						type = 1;
						break;
					case 2130837723:
						type = 10;
						break;
					case 2130837722:
						type = 8;
						break;
					case 2130837721:
						type = 9;
						break;
					default:
						type = 10;
						break;
				}
				// Each MAC read from the old table is updated, so every migrated row ends up with
				// one of the values 1 to 10; when several old rows share a MAC, the last one read
				// sets the value for all of them.
				updateIconByMac(mac, type, db);
			}
		}
		/* 删除老表 */
		String sql3 = "DROP TABLE dev_tab_temp";
		db.execSQL(sql3);

	}

	private void updateVersion7() {
	}

	/* 生成图片资源 */
	public byte[] img(int bitmapId) {
		// 方法中获取位图数据
		Resources res = mContext.getResources(); // 通过context获取Resource对象
		// The cast requires bitmapId to name a bitmap resource; any other drawable type makes it
		// throw ClassCastException.
		BitmapDrawable bmpDraw = (BitmapDrawable) res.getDrawable(bitmapId); // 生成BitmapDrawable对象
		Bitmap btp = bmpDraw.getBitmap(); // 获取位图对象
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 does not change the output; the returned
		// array is the complete encoded image.
		btp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	// 打开
	public void openDB() {
		// Constructing the helper does not touch the file; getWritableDatabase opens or creates
		// it, and that call is where onCreate or onUpgrade runs.
		dbOpenHelper = new DbHelper(mContext, DB_NAME, null, DB_VERSION);
		try {
			db = dbOpenHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			// If opening for writing throws SQLiteException, a second attempt is made through
			// getReadableDatabase, which may hand back a read-only handle.
			db = dbOpenHelper.getReadableDatabase();
		}
	}

	// 关闭
	public void closeDB() {
		// Setting db to null after closing lets closeDB be called twice; openDB must run again
		// before any other method, since all of them read db.
		if (db != null) {
			db.close();
			db = null;
		}
	}

	// 插入设备信息
	public long insert_dev_table_1(DevInfo devInfo) {
		mApplicationUtil.showLog(TAG, 1, devInfo.DEV_NAME + "==" + devInfo.DEV_MAC + "=="
				+ devInfo.DEV_PASSWD + "==" + devInfo.DEV_TYPE);
		// 此设备曾被标记为删除时做修改，否则插入
		ArrayList<String> dev_deleteList = searchDeleteDevMacInfo();
		// When the MAC belongs to a row flagged "t", that row is revived instead, and the result
		// is the number of rows updated rather than a new row id; the name and password in devInfo
		// are not written in that case.
		if (dev_deleteList != null && dev_deleteList.contains(devInfo.DEV_MAC)) {
			return updateDeleteInfoByMac(devInfo.DEV_MAC, devInfo.DEV_TYPE);
		}
		ContentValues cv = new ContentValues();
		cv.put(SOCKET_MAC, devInfo.DEV_MAC);
		cv.put(SOCKET_NAME, devInfo.DEV_NAME);
		cv.put(SOCKET_PWD, devInfo.DEV_PASSWD);
		// A new row starts with both text flags at "f", marking it as active and not yet clicked.
		cv.put(SOCKET_ISDELETE, "f");
		cv.put(SOCKET_TYPE, devInfo.DEV_TYPE);
		cv.put(SOCKET_ISFIRSTCLICK, "f");
		// Picks the default icon key by device type; a type not listed is inserted with dev_icon
		// left null.
		if (devInfo.DEV_TYPE.equals("HF-W02")) {
			/* wifi插座 */
			cv.put(SOCKET_ICON, mApplicationUtil.getImageKeyById(R.mipmap.wifi_socket_list_icon_10));
		} else if (devInfo.DEV_TYPE.equals("HF-W04")) {
			/* wifi排插 */
			cv.put(SOCKET_ICON, mApplicationUtil.getImageKeyById(R.mipmap.wifi_ps_list_icon_9));
		} else if (devInfo.DEV_TYPE.equals("HF-W05")) {
			/* wifi彩灯 */
			cv.put(SOCKET_ICON, mApplicationUtil.getImageKeyById(R.mipmap.wifi_color_light_list_icon_1));
		} else if (devInfo.DEV_TYPE.equals("HF-W0E")) {
			/* wifi增强彩灯 */
			cv.put(SOCKET_ICON, mApplicationUtil.getImageKeyById(R.mipmap.wifi_color_light_pro_list_15));
		} else if (devInfo.DEV_TYPE.equals("HF-W10")) {
			/* wifi增强彩灯 */
			cv.put(SOCKET_ICON, mApplicationUtil.getImageKeyById(R.mipmap.wifi_color_light_pro_list_15));
		} else if (devInfo.DEV_TYPE.equals("HF-W15")) {
			/* wifi增强彩灯 */
			cv.put(SOCKET_ICON, mApplicationUtil.getImageKeyById(R.mipmap.wifi_color_light_pro_list_15));
		} else if (devInfo.DEV_TYPE.equals("HF-W08")) {
			/* 面板开关 */
			cv.put(SOCKET_ICON, mApplicationUtil.getImageKeyById(R.mipmap.wifi_panel_list_icon_11));
		} else if (devInfo.DEV_TYPE.equals("HF-W09")) {
			/* WiFi增强排插 */
			cv.put(SOCKET_ICON,
					mApplicationUtil
							.getImageKeyById(R.mipmap.wifi_ps_list_icon_pro_8));
		} else if (devInfo.DEV_TYPE.equals("HF-W0B")) {
			/* 增强型插座 */
			cv.put(SOCKET_ICON, mApplicationUtil
					.getImageKeyById(R.mipmap.wifi_socket_list_icon_pro_12));
		} else if (devInfo.DEV_TYPE.equals("HF-W0C")) {
			/* 小夜灯 */
			cv.put(SOCKET_ICON, mApplicationUtil
					.getImageKeyById(R.mipmap.wifi_desktop_list_icon_pro_13));
		} else if (devInfo.DEV_TYPE.equals("HF-W0D")) {
			/* 音响灯 */
			cv.put(SOCKET_ICON,
					mApplicationUtil
							.getImageKeyById(R.mipmap.wifi_s_light_list_icon_14));
		} else if (devInfo.DEV_TYPE.equals("HF-W12")) {
			/* 开关 */
			cv.put(SOCKET_ICON, mApplicationUtil
					.getImageKeyById(R.mipmap.wifi_s_switch_list_icon_15));
		} else if (devInfo.DEV_TYPE.equals("HF-W13")) {
			/* 增强型插座 */
			cv.put(SOCKET_ICON, mApplicationUtil
					.getImageKeyById(R.mipmap.wifi_socket_list_icon_pro_12));
		} else if (devInfo.DEV_TYPE.equals("HF-W16")) {
			/* 气体检测仪 */
			cv.put(SOCKET_ICON,
					mApplicationUtil
							.getImageKeyById(R.mipmap.home_gas_detector));
		}
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
		return db.insert(SOCKET_TABLE_NAME, null, cv);
	}

	// 清空设备表
	public void delete_dev_table_1() {
		// Removes every device row, flagged or not; the Wi-Fi, panel and group tables are left as
		// they are.
		db.execSQL("delete from " + SOCKET_TABLE_NAME);
	}

	// 插入面板设备信息
	public long insert_dev_panel_info(DevInfo devInfo, String num) {
		mApplicationUtil.showLog( "-----zf---插入数据----", 1, "面板===" + devInfo.DEV_NAME + "=="
				+ devInfo.DEV_MAC + "==" + devInfo.DEV_PASSWD + "=="
				+ devInfo.DEV_TYPE + "--num===" + num);
		ArrayList<String> dev_deleteList = searchDeleteDevMacInfo();
		// A revived row keeps its stored dev_item_num; num is only written when a new row is
		// inserted.
		if (dev_deleteList != null && dev_deleteList.contains(devInfo.DEV_MAC)) {
			return updateDeleteInfoByMac(devInfo.DEV_MAC, devInfo.DEV_TYPE);
		}
		ContentValues cv = new ContentValues();
		cv.put(SOCKET_MAC, devInfo.DEV_MAC);
		cv.put(SOCKET_NAME, devInfo.DEV_NAME);
		cv.put(SOCKET_PWD, devInfo.DEV_PASSWD);
		cv.put(SOCKET_ISDELETE, "f");
		cv.put(SOCKET_TYPE, devInfo.DEV_TYPE);
		cv.put(SOCKET_ISFIRSTCLICK, "f");
		// num is stored as text in dev_item_num and read back by findPanelItemNumByMac.
		cv.put(SOCKET_DEV_ITEM_NUM, num);
		// Only HF-W08 gets an icon here; any other type is inserted with a null dev_icon.
		if (devInfo.DEV_TYPE.equals("HF-W08")) {
			/* 面板开关 */
			cv.put(SOCKET_ICON, mApplicationUtil.getImageKeyById(R.mipmap.wifi_panel_list_icon_11));
		}
		return db.insert(SOCKET_TABLE_NAME, null, cv);
	}

	/**
	 * 运行过程中插入数据时修改被删除的设备数据信息，避免重复数据
	 */
	private long updateDeleteInfoByMac(String dev_mac, String dev_type) {
		// Every row with this MAC has its flag cleared. For a listed type it also gets the default
		// icon key and a fixed default name, replacing any name chosen earlier; dev_type, password
		// and dev_item_num keep their stored values. A type not listed only clears the flag.
		ContentValues cv = new ContentValues();
		cv.put(SOCKET_ISDELETE, "f");
		mApplicationUtil.showLog(TAG, 1, "得到的设备的信息为-type---" + dev_type + "--mac==" + dev_mac);
		if (dev_type.equals("HF-W02")) {
			/* wifi插座 */
			cv.put(SOCKET_ICON, mApplicationUtil.getImageKeyById(R.mipmap.wifi_socket_list_icon_10));
			cv.put(SOCKET_NAME, "WiFi插座");
		} else if (dev_type.equals("HF-W04")) {
			/* wifi排插 */
			cv.put(SOCKET_ICON, mApplicationUtil.getImageKeyById(R.mipmap.wifi_ps_list_icon_9));
			cv.put(SOCKET_NAME, "WiFi排插");
		} else if (dev_type.equals("HF-W05")) {
			/* wifi彩灯 */
			cv.put(SOCKET_ICON, mApplicationUtil.getImageKeyById(R.mipmap.wifi_color_light_list_icon_1));
			cv.put(SOCKET_NAME, "WiFi彩色灯");
		} else if (dev_type.equals("HF-W0E")) {
			/* wifi增强彩灯 */
			cv.put(SOCKET_ICON, mApplicationUtil.getImageKeyById(R.mipmap.wifi_color_light_pro_list_15));
			cv.put(SOCKET_NAME, "WiFi增强彩灯");
		} else if (dev_type.equals("HF-W10")) {
			/* wifi增强彩灯 */
			cv.put(SOCKET_ICON, mApplicationUtil.getImageKeyById(R.mipmap.wifi_color_light_pro_list_15));
			cv.put(SOCKET_NAME, "WiFi增强彩灯");
		} else if (dev_type.equals("HF-W15")) {
			/* wifi增强彩灯 */
			cv.put(SOCKET_ICON, mApplicationUtil.getImageKeyById(R.mipmap.wifi_color_light_pro_list_15));
			cv.put(SOCKET_NAME, "WiFi增强彩灯");
		} else if (dev_type.equals("HF-W08")) {
			/* 面板开关 */
			cv.put(SOCKET_ICON, mApplicationUtil.getImageKeyById(R.mipmap.wifi_panel_list_icon_11));
			cv.put(SOCKET_NAME, "WiFi面板开关");
		} else if (dev_type.equals("HF-W09")) {
			/* WiFi增强排插 */
			cv.put(SOCKET_ICON,
					mApplicationUtil
							.getImageKeyById(R.mipmap.wifi_ps_list_icon_pro_8));
			cv.put(SOCKET_NAME, "WiFi增强排插");
		} else if (dev_type.equals("HF-W0C")) {
			/* 小夜灯 */
			cv.put(SOCKET_ICON, mApplicationUtil
					.getImageKeyById(R.mipmap.wifi_desktop_list_icon_pro_13));
			cv.put(SOCKET_NAME, "WiFi小夜灯");
		} else if (dev_type.equals("HF-W0B")) {
			/* 增强型插座 */
			cv.put(SOCKET_ICON, mApplicationUtil
					.getImageKeyById(R.mipmap.wifi_socket_list_icon_pro_12));
			cv.put(SOCKET_NAME, "WiFi增強插座");
		} else if (dev_type.equals("HF-W0D")) {
			/* 音响灯 */
			cv.put(SOCKET_ICON,
					mApplicationUtil
							.getImageKeyById(R.mipmap.wifi_s_light_list_icon_14));
			cv.put(SOCKET_NAME, "WiFi音响灯");
		} else if (dev_type.equals("HF-W12")) {
			/* 开关 */
			cv.put(SOCKET_ICON, mApplicationUtil
					.getImageKeyById(R.mipmap.wifi_s_switch_list_icon_15));
			cv.put(SOCKET_NAME, "WiFi开关");
		} else if (dev_type.equals("HF-W13")) {
			/* 增强型插座 */
			cv.put(SOCKET_ICON, mApplicationUtil
					.getImageKeyById(R.mipmap.wifi_socket_list_icon_pro_12));
			cv.put(SOCKET_NAME, "WiFi增強插座");
		} else if (dev_type.equals("HF-W16")) {
			/* 气体检测仪 */
			cv.put(SOCKET_ICON,
					mApplicationUtil
							.getImageKeyById(R.mipmap.home_gas_detector));
			cv.put(SOCKET_NAME, "家用氣體檢測儀");
		}
		// Returns the number of rows changed, 0 when the MAC is absent; the insert methods pass
		// this count back to their callers in place of a row id.
		return db.update(SOCKET_TABLE_NAME, cv , SOCKET_MAC + "=?",
				new String[] { String.valueOf(dev_mac) });
	}

	// 查询所有已删除设备的mac地址,用于判断新添加的设备是否已存在(老设备被删除导致数据库还保留该设备信息)
	public ArrayList<String> searchDeleteDevMacInfo() {
		// The flag is matched as the literal text 't'. The result is never null: with no flagged
		// rows it is an empty list.
		Cursor cursor = db.query(SOCKET_TABLE_NAME, new String[] { SOCKET_MAC },
				SOCKET_ISDELETE + "=" + "'t'", null, null, null, null);
		ArrayList<String> deleteList = new ArrayList<String>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String dev_mac = cursor.getString(cursor
						.getColumnIndex(SOCKET_MAC));
				deleteList.add(dev_mac);
			}
			cursor.close();
		}
		return deleteList;
	}

	/**
	 * 把isdelete为t的设备删除
	 */
	public long deleteDevInfo1() {
		// Permanently removes every row flagged "t" and returns how many were removed.
		long i = db.delete(SOCKET_TABLE_NAME, SOCKET_ISDELETE + "=" + "'t'", null);
		return i;
	}

	// 查询已经被标记为删除的设备信息
	public ArrayList<DevInfo> searchDeleteDevInfo() {
		// Same columns and icon conversion as search_dev_tab_all_1, but for flagged rows, and it
		// returns an empty list rather than null when none match.
		Cursor cursor = db.query(SOCKET_TABLE_NAME, new String[] { SOCKET_MAC,
				SOCKET_NAME, SOCKET_PWD, SOCKET_ISDELETE, SOCKET_TYPE,
				SOCKET_ISFIRSTCLICK, SOCKET_ICON }, SOCKET_ISDELETE + "='"
				+ "t'", null, null, null, null);
		ArrayList<DevInfo> dev_lists = new ArrayList<DevInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String dev_mac = cursor.getString(cursor
						.getColumnIndex(SOCKET_MAC));
				String dev_name = cursor.getString(cursor
						.getColumnIndex(SOCKET_NAME));
				String dev_pwd = cursor.getString(cursor
						.getColumnIndex(SOCKET_PWD));
				String dev_type = cursor.getString(cursor
						.getColumnIndex(SOCKET_TYPE));
				String isDelete = cursor.getString(cursor
						.getColumnIndex(SOCKET_ISDELETE));
				String isfirstClick = cursor.getString(cursor
						.getColumnIndex(SOCKET_ISFIRSTCLICK));
				int dev_icon = cursor.getInt(cursor.getColumnIndex(SOCKET_ICON));
				DevInfo devInfo = new DevInfo(dev_name, dev_mac, dev_pwd,
						dev_type, isfirstClick, isDelete);
				// The stored key is turned back into a resource id before the DevInfo leaves this
				// class.
				devInfo.DEV_ICON = mApplicationUtil.getImageIdByKey(dev_icon);
				mApplicationUtil.showLog(TAG, 1, "devInfo.DEV_ICON===" + devInfo.DEV_ICON);
				dev_lists.add(devInfo);
			}
			cursor.close();
		}
		return dev_lists;
	}

	/**
	 * 通过dev_mac 更改设备图标和名称
	 */
	public long updateNameAndIconByMac(String dev_mac, int icon, String dev_name) {
		// icon is stored exactly as given, with no getImageKeyById step, while every read method
		// passes dev_icon through getImageIdByKey; a value reads back as expected only if it is in
		// that key form. All rows with this MAC change, flagged or not.
		ContentValues cv = new ContentValues();
		cv.put(SOCKET_ICON, icon);
		cv.put(SOCKET_NAME, dev_name);
		return db.update(SOCKET_TABLE_NAME, cv,
				SOCKET_MAC + "=?", new String[] { String.valueOf(dev_mac) });
	}

	/**
	 * 通过mac查询设备的路数编号
	 * 
	 * @param dev_mac
	 * @return
	 */
	public String findPanelItemNumByMac(String dev_mac) {
		// The query ignores dev_isdelete, so a flagged row also answers. With several rows for one
		// MAC the last one read wins, and with none the result is null.
		Cursor cursor = db.query(SOCKET_TABLE_NAME, new String[] { SOCKET_DEV_ITEM_NUM },
				SOCKET_MAC + "=?", new String[] { String.valueOf(dev_mac) }, null, null, null);
		int num = cursor.getCount();
		String dev_item_num = null;
		if (num == 0) {
			cursor.close();
			return dev_item_num;
		}
		while (cursor.moveToNext()) {
			dev_item_num = cursor.getString(cursor
					.getColumnIndex(SOCKET_DEV_ITEM_NUM));
		}
		cursor.close();
		return dev_item_num;
	}

	// 查询数据库中对应的密码
	public String findDevPwdByDevcode_1(String devcode) {
		// Only rows flagged "f" count; the last matching row supplies the password, and null means
		// no active row exists for that MAC.
		Cursor cursor = db
				.query(SOCKET_TABLE_NAME, new String[] { SOCKET_PWD }, SOCKET_MAC
						+ "=?" + " and " + SOCKET_ISDELETE
						+ "=" + "'f'", new String[] { String.valueOf(devcode) }, null, null, null);
		int num = cursor.getCount();
		String devPwd = null;
		if (num == 0) {
			cursor.close();
			return devPwd;
		} else {
			while (cursor.moveToNext()) {
				devPwd = cursor.getString(cursor.getColumnIndex(SOCKET_PWD));
			}
		}
		cursor.close();
		return devPwd;
	}

	// 在修改密码时根据MAC修改密码
	public long updatePwdByMAC_1(String mac, String pwd) {
		ContentValues cv = new ContentValues();
		cv.put(SOCKET_PWD, pwd);
		// Changes every row with this MAC, flagged ones included, and returns the number changed.
		return db.update(SOCKET_TABLE_NAME, cv, SOCKET_MAC + "=?",
				new String[] { String.valueOf(mac) });
	}

	// 查询所有未删除设备的信息
	public ArrayList<DevInfo> search_dev_tab_all_1() {
		// Unlike searchDeleteDevInfo, this returns null rather than an empty list when no active
		// device exists, so callers must check for null.
		Cursor cursor = db.query(SOCKET_TABLE_NAME, new String[] { SOCKET_MAC,
						SOCKET_NAME, SOCKET_PWD, SOCKET_ISDELETE, SOCKET_TYPE,
						SOCKET_ISFIRSTCLICK, SOCKET_ICON }, SOCKET_ISDELETE + "='"
						+ "f'", null, null, null, null);
		int num = cursor.getCount();
		if (num == 0) {
			cursor.close();
			return null;
		}
		ArrayList<DevInfo> dev_lists = new ArrayList<DevInfo>();
		while (cursor.moveToNext()) {
			String dev_mac = cursor.getString(cursor
					.getColumnIndex(SOCKET_MAC));
			String dev_name = cursor.getString(cursor
					.getColumnIndex(SOCKET_NAME));
			String dev_pwd = cursor.getString(cursor
					.getColumnIndex(SOCKET_PWD));
			String dev_type = cursor.getString(cursor
					.getColumnIndex(SOCKET_TYPE));
			String isDelete = cursor.getString(cursor
					.getColumnIndex(SOCKET_ISDELETE));
			String isfirstClick = cursor.getString(cursor
					.getColumnIndex(SOCKET_ISFIRSTCLICK));
			int dev_icon = cursor.getInt(cursor.getColumnIndex(SOCKET_ICON));
			DevInfo devInfo = new DevInfo(dev_name, dev_mac, dev_pwd,
					dev_type, isfirstClick, isDelete);
			// The stored key is converted back to a resource id, as in the other read methods.
			devInfo.DEV_ICON = mApplicationUtil
					.getImageIdByKey(dev_icon);
			mApplicationUtil.showLog(TAG, 1, devInfo.toString());
			dev_lists.add(devInfo);
		}
		cursor.close();
		return dev_lists;
	}

	// 根据mac地址查询单一信息
	public DevInfo search_dev_tab_mac_1(String mac) {
		// Only an active row matches. The MAC in the result is the argument rather than the stored
		// text, and with several rows the last one read fills the result.
		Cursor cursor = db.query(SOCKET_TABLE_NAME, new String[] { SOCKET_MAC,
				SOCKET_NAME, SOCKET_PWD, SOCKET_ISDELETE, SOCKET_TYPE,
				SOCKET_ISFIRSTCLICK, SOCKET_ICON }, SOCKET_MAC + "=?"
				+ " and " + SOCKET_ISDELETE + "=" + "'f'", new String[] { String.valueOf(mac) }, null,
				null, null);
		int num = cursor.getCount();
		if (num == 0) {
			cursor.close();
			return null;
		}

		DevInfo devInfo = null;
		while (cursor.moveToNext()) {
			String dev_mac = mac;
			String dev_name = cursor.getString(cursor
					.getColumnIndex(SOCKET_NAME));
			String dev_pwd = cursor.getString(cursor
					.getColumnIndex(SOCKET_PWD));
			String dev_type = cursor.getString(cursor
					.getColumnIndex(SOCKET_TYPE));
			String isDelete = cursor.getString(cursor
					.getColumnIndex(SOCKET_ISDELETE));
			String isfirstClick = cursor.getString(cursor
					.getColumnIndex(SOCKET_ISFIRSTCLICK));
			int dev_icon = cursor.getInt(cursor.getColumnIndex(SOCKET_ICON));
			devInfo = new DevInfo(dev_name, dev_mac, dev_pwd, dev_type,
					isfirstClick, isDelete);
			devInfo.DEV_ICON = mApplicationUtil.getImageIdByKey(dev_icon);
		}
		cursor.close();
		return devInfo;

	}

	// 根据MAC修改插座名称
	public long updateDevNameByMAC_1(String mac, String name) {
		ContentValues cv = new ContentValues();
		cv.put(SOCKET_NAME, name);
		// Renames every row with this MAC, flagged ones included.
		return db.update(SOCKET_TABLE_NAME, cv, SOCKET_MAC + "=?",
				new String[] { String.valueOf(mac) });
	}

	// 根据MAC更改设备类型
	public long updateDevTypeByMAC_1(String mac, String devType_1) {
		ContentValues cv = new ContentValues();
		cv.put(SOCKET_TYPE, devType_1);
		// Changes the type on every row with this MAC; the stored icon is left unchanged.
		return db.update(SOCKET_TABLE_NAME, cv, SOCKET_MAC + "=?",
				new String[] { String.valueOf(mac) });
	}

	// 根据mac删除设备，部分类型只标记为删除
	public long deleteDevInfoByMAC_1(DevInfo devInfo, String mac) {
		// When devInfo is null, nothing is changed and -1 is returned.
		long i = -1;
		if (devInfo != null) {
			// HF-W09, HF-W0C and HF-W0D rows are only flagged "t", so they stay in the table, are
			// listed by searchDeleteDevInfo and are revived by a later insert of the same MAC;
			// every other type is removed outright. The type comes from devInfo, but the rows
			// affected are chosen by the mac argument.
			if (devInfo.DEV_TYPE.equals("HF-W09")
					|| devInfo.DEV_TYPE.equals("HF-W0C")
					|| devInfo.DEV_TYPE.equals("HF-W0D")) {
				ContentValues cv = new ContentValues();
				cv.put(SOCKET_ISDELETE, "t");
				i = db.update(SOCKET_TABLE_NAME, cv, SOCKET_MAC + "=?",
						new String[] { String.valueOf(mac) });
			} else {
				i = db.delete(SOCKET_TABLE_NAME, SOCKET_MAC + "=?",
						new String[] { String.valueOf(mac) });
			}
		}
		return i;
	}

	// 根据设备mac地址查询设备名称
	public DevInfo searchNameByMac(String mac) {
		// The flag is not checked. The result is never null: with no row it is a DevInfo whose
		// name and type are not assigned here, and with several rows the last one read wins.
		Cursor cursor = db.query(SOCKET_TABLE_NAME, new String[] { SOCKET_NAME,
						SOCKET_TYPE }, SOCKET_MAC + "=?", new String[] { String.valueOf(mac) },
						null, null, null);
		DevInfo info = new DevInfo();
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor
					.getColumnIndex(SOCKET_NAME));
			String type = cursor.getString(cursor
					.getColumnIndex(SOCKET_TYPE));
			info.DEV_NAME = name;
			info.DEV_TYPE = type;
		}
		cursor.close();
		return info;
	}

	/****************************************************** 以下为wifi密码数据库 *********************************************/

	// 插入数据(smartLink__WiFi)
	public long insertIntoWifiTab_1(String wifi_ssid_1, String wifi_pwd_1) {
		// Every call adds a new row; this method does not look for an existing entry with the same
		// SSID, while updateWifiInfoBySsid_1 changes the rows already stored.
		ContentValues cv = new ContentValues();
		cv.put(WIFI_SSID, wifi_ssid_1);
		cv.put(WIFI_PWD, wifi_pwd_1);
		return db.insert(WIFI_TABLE_NAME, null, cv);
	}

	// 通过ssid查询wifi密码
	public String findWifiPwdBySsid_1(String ssid_1) {
		// With several rows for one SSID, the last one read is returned; null means the SSID has
		// no stored row.
		Cursor cursor = db.query(WIFI_TABLE_NAME, new String[] { WIFI_PWD },
				WIFI_SSID + "=?", new String[] { String.valueOf(ssid_1) }, null, null, null);
		int num = cursor.getCount();
		if (num == 0) {
			cursor.close();
			return null;
		}
		String pwd = null;
		while (cursor.moveToNext()) {
			pwd = cursor.getString(cursor.getColumnIndex(WIFI_PWD));
		}
		cursor.close();
		return pwd;
	}

	// 通过ssid地址更改wifi密码
	public long updateWifiInfoBySsid_1(String ssid_1, String pwd_1) {
		ContentValues cv = new ContentValues();
		cv.put(WIFI_PWD, pwd_1);
		// Changes every row with this SSID and returns the count, which is 0 when the SSID is
		// absent.
		return db.update(WIFI_TABLE_NAME, cv, WIFI_SSID + "=?",
				new String[] { String.valueOf(ssid_1) });
	}

	// 通过ssid删除wifi密码
	public long deleteWifiInfoBySsid_1(String ssid_1) {
		// Removes all rows for this SSID and returns how many were removed.
		return db.delete(WIFI_TABLE_NAME, WIFI_SSID + "=?",
				new String[] { String.valueOf(ssid_1) });
	}

	/**************************************** 以下为面板数据数据库 *****************************************/

	/**
	 * 向数据库插入面板信息
	 * 
	 * @param info
	 * @param num
	 * @return
	 */
	public long insertIntoPanelInfo(PanelInfo info, String num) {
		// Adds one row holding the panel id, MAC and name; the result is the new row id, or -1 on
		// failure.
		ContentValues cv = new ContentValues();
		cv.put(PANEL_ID, info.PANEL_ID);
		cv.put(PANEL_MAC, info.PANEL_MAC);
		cv.put(PANEL_NAME, info.PANEL_NAME);
		return db.insert(PANEL_TABLE_NAME, null, cv);
	}

	// 根据mac查询面板信息
	public ArrayList<PanelInfo> searchPanelInfoByMac(String mac) {
		// Returns null, not an empty list, when the MAC has no panels; panel_id is read back as
		// text.
		Cursor cursor = db.query(PANEL_TABLE_NAME, new String[] { PANEL_ID,
				PANEL_NAME }, PANEL_MAC + "=?", new String[] { String.valueOf(mac) }, null,
				null, null);
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		ArrayList<PanelInfo> panelList = new ArrayList<PanelInfo>();
		while (cursor.moveToNext()) {
			String panel_ID = cursor.getString(cursor
					.getColumnIndex(PANEL_ID));
			String panel_name = cursor.getString(cursor
					.getColumnIndex(PANEL_NAME));
			PanelInfo info = new PanelInfo(panel_ID, mac, panel_name);
			panelList.add(info);
		}
		cursor.close();
		return panelList;
	}

	/* 修改面板名称 */
	public long updatePanelNameById(String id, String mac, String name) {
		ContentValues cv = new ContentValues();
		cv.put(PANEL_NAME, name);
		// A panel is matched by the pair of id and MAC, so the same id under another MAC is left
		// unchanged.
		return db.update(PANEL_TABLE_NAME, cv, PANEL_ID
				+ "=?" + " and " + PANEL_MAC
				+ "=?", new String[] { String.valueOf(id), String.valueOf(mac) });
	}

	/**
	 * 根据ID和mac获得PanelInfo
	 */
	public PanelInfo searchPanelInfoByIdAndMac(String id, String mac) {
		Cursor cursor = db.query(PANEL_TABLE_NAME, new String[] { PANEL_NAME },
				PANEL_ID + "=?" + " and " + PANEL_MAC + "=?",
				new String[] { String.valueOf(id), String.valueOf(mac) }, null, null, null);
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		// Only the first matching row is used; any further rows for the same id and MAC are
		// ignored.
		cursor.moveToFirst();
		String name = cursor.getString(cursor.getColumnIndex(PANEL_NAME));
		cursor.close();
		PanelInfo info = new PanelInfo(id, mac, name);
		return info;
	}

	/**************************************** 面板数据库 *****************************************/

	public long updateIconByMac(String Mac, int icon, final SQLiteDatabase db) {
		// Takes the database as a parameter, shadowing the field, so the migration helpers can
		// call it inside onUpgrade while the db field is not yet assigned. All rows with this MAC
		// change.
		ContentValues cv = new ContentValues();
		cv.put(SOCKET_ICON, icon);
		return db.update(SOCKET_TABLE_NAME, cv,
				SOCKET_MAC + "=?", new String[] { String.valueOf(Mac) });
	}

	/****************************************
	 * 以下为分组控制数据库
	 *****************************************/

	public long deleteGroupDevByNum(int num) {
		// num is an int written straight into the where clause, so no argument binding is used;
		// every row with that group number is removed, whatever its device type.
		return db.delete(GROUP_TABLE_NAME, GROUP_NUM + "=" + num, null);
	}

	/**
	 * 通过Num得到组名
	 */
	public String searchGroupNameByNumMac(int num, String group_dev_type) {
		// Matches on group number together with group_dev_type. An empty string, not null, means
		// no match, and with several rows the first one read is returned.
		Cursor cursor = db.query(GROUP_TABLE_NAME, new String[] { GROUP_NAME },
				GROUP_NUM + "=" + num + " and " + GROUP_DEV_TYPE + "=?",
				new String[] { String.valueOf(group_dev_type) }, null, null, null);
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			return "";
		}
		ArrayList<String> groupNameList = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor
					.getColumnIndex(GROUP_NAME));
			groupNameList.add(name);
		}
		cursor.close();
		if (groupNameList.size() == 0) {
			return "";
		} else {
			return groupNameList.get(0);
		}
	}
}
