/*
 * Checks for and installs a newer build of the app over HTTP. checkUpdate blocks the calling
 * thread while it fetches a language-specific version file, then compares the server version code
 * with the installed one and stores the result in ApplicationUtil. showUpdateDialog uses the
 * VersionInfo that checkUpdate left in info, so checkUpdate must run first. If the user confirms,
 * a progress dialog opens and downApkRunnable streams the APK to external storage on a worker
 * thread. The worker reports through mHandler on the constructing thread's looper, and at the end
 * installApk launches the system installer only when the file's signature matches the installed
 * app.
 */
package com.talrazo.hfsmart.setup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.dialog.RemindTextDialog;
import com.talrazo.hfsmart.dialog.UpdateAppDialog;
import com.talrazo.hfsmart.util.AppProvider;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.VersionInfo;
import com.talrazo.hfsmart.util.XMLParserUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateManager {

	//0表示完成，2表示没找到sdcard
	private static final int FINISH = 0, SHOW_NOHAVE_SD_CARD_DIALOG = 2;

	private VersionInfo info = null;
	/**
	 * Set by the dialog's cancel button; the download loop checks it after each write and stops.
	 */
	private boolean isInterceptDownload = false;
	private ProgressBar progressBar;
	private Dialog downDialog;
	/**
	 * Percentage written by the worker thread and read by mHandler for code 1.
	 */
	private int progress = 0;
	private TextView textViewNum;
	private String TAG = "ZCM---"+UpdateManager.class.getSimpleName();

	private Runnable downApkRunnable = new Runnable() {

		@Override
		public void run() {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				try {

					//随机生成一串20位数字，保证下载的是最新的app apk
					String realURL = "http://app-server.example:8550/hfhome/android_app/hf_smart.apk?v="+getRandom();
					Log.i("======","RandomUrl:::"+realURL);
					URL url = new URL(realURL);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File file = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/");
					if (!file.exists()) {
						file.mkdirs();
					}

					String apkName = info.getApkName();
					// Accepts only a bare file name: "../x.apk" has getName "x.apk", which
					// differs, so the download is dropped before anything is written.
					if (apkName != null && !new File(apkName).getName().equals(apkName)) {
						is.close();
						conn.disconnect();
						return;
					}
					String apkFile = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/" + apkName;
					File ApkFile = new File(apkFile);
					ApkFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(ApkFile);

					int count = 0;
					byte[] buffer = new byte[1024];
					while (true) {
						int numread = is.read(buffer);
						// Example: length 2048, first read 1024 gives count 1024 and progress 50;
						// a second read of 1024 gives 100.
						count += numread;
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(1);
						// read returns -1 at end of stream, which sends FINISH and ends the loop;
						// the progress message above is sent first.
						if (numread <= 0) {
							mHandler.sendEmptyMessage(FINISH);
							break;
						}
						fos.write(buffer, 0, numread);
						if (isInterceptDownload) {
							return;
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {

				mHandler.sendEmptyMessage(SHOW_NOHAVE_SD_CARD_DIALOG);
			}
		}
	};

	/**
	 * The no-argument constructor binds to the current thread's looper, so UpdateManager must be
	 * built on a thread that has one, normally the main thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					progressBar.setProgress(progress);
					textViewNum.setText(progress + "%");
					break;
				case FINISH:
					if (downDialog != null && downDialog.isShowing()) {
						downDialog.cancel();
						downDialog = null;
					}

					new RemindTextDialog.Builder(mContext,mContext.getString(R.string.remind_str),mContext.getString(R.string.update_manager_down_success),1, new RemindTextDialog.Builder.OnCustomDialogListener() {
						@Override
						public void back(String result) {
							if (result != null) {
								if (result.equals("success")) {

								}
							}
						}
					}).create().show();

					// Starts install right after the success notice is shown, without waiting for
					// it to be dismissed.
					installApk();
					break;
				case SHOW_NOHAVE_SD_CARD_DIALOG:
					if (downDialog != null && downDialog.isShowing()) {
						downDialog.cancel();
						downDialog = null;
					}

					new RemindTextDialog.Builder(mContext,mContext.getString(R.string.remind_str),mContext.getString(R.string.update_manager_not_sd_card),1, new RemindTextDialog.Builder.OnCustomDialogListener() {
						@Override
						public void back(String result) {
							if (result != null) {
								if (result.equals("success")) {

								}
							}
						}
					}).create().show();
					break;
				default:
					break;
			}
		}
	};

	private Context mContext;
	private ApplicationUtil mApplicationUtil;

	public UpdateManager(Context context) {

		this.mContext = context;
		// Cast assumes the application class is ApplicationUtil.
		mApplicationUtil = (ApplicationUtil) context.getApplicationContext();
	}

	public void checkUpdate() {
		getVersionInfoFromServer();

		//获取当前app的版本信息
        //获取到当前是否要升级
		Log.i(TAG,"checkUpdate: aaaaa");
		if (info != null){
			Log.i(TAG,"checkUpdate: bbb");
			try {
				// Example: installed versionCode 5 and server code 6 sets the update flag to true;
				// equal or higher installed codes set it to false.
				int jici = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),PackageManager.GET_CONFIGURATIONS).versionCode;
				mApplicationUtil.showLog("-zcm--UPDATE----", 2, "当前的版本号-----"+jici+"   === 服务器号---  "+info.getVersionCode());
				if (jici < info.getVersionCode()){
					//要升级
					mApplicationUtil.setAppIsNeedUpdate(true);
					Log.i(TAG,"checkUpdate: ccc");
				}else {
					//不用升级
					mApplicationUtil.setAppIsNeedUpdate(false);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}else {
			mApplicationUtil.showLog(TAG,1,"得到的设备的版本信息为空====");
		}
	}

	private void getVersionInfoFromServer() {
		String language = mApplicationUtil.getLanguage();
		URL url = null;
		try {
			// "zh" gets the default file, "tw" and "kr" share one, and every other language gets
			// the English file.
			if (language.equals("zh")){
				url =new URL("http://app-server.example:8550/hfhome/android_app/version.xml");
			}else if (language.equals("tw")||language.equals("kr")){
				url =new URL("http://app-server.example:8550/hfhome/android_app/version_tw.xml");
			}else {
				//英文版
				url =new URL("http://app-server.example:8550/hfhome/android_app/version_en.xml");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (url != null) {
			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				InputStream is = conn.getInputStream();
				// info stays at its previous value if the request or parsing throws, so an earlier
				// result can be reused.
				info = XMLParserUtil.getUpdateInfo(is);
				conn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 显示有新版本是否更新的对话框
	public void showUpdateDialog() {
		if (info != null) {
			new UpdateAppDialog.Builder(mContext, mContext.getString(R.string.update_manager_get_new_versions), info, new UpdateAppDialog.Builder.OnCustomDialogListener() {
				@Override
				public void back(String result) {
					if (result!=null){
						if (result.equals("success")){
							showDownloadDialog();
						}
					}
				}
			}).create().show();
		}
	}



	// 显示下载进度对话框并开始下载
	private void showDownloadDialog() {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		downDialog = new Dialog(mContext, R.style.Dialog);
		downDialog.setCanceledOnTouchOutside(false);
		View layout = inflater.inflate(R.layout.update_progress, null);
		downDialog.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView title = (TextView) layout.findViewById(R.id.title);
		title.setText(mContext.getResources().getString(
				R.string.update_manager_updating));
		progressBar = (ProgressBar) layout
				.findViewById(R.id.pb_update_progress);
		textViewNum = (TextView) layout.findViewById(R.id.progress_num);
		Button donotUpdate = (Button) layout.findViewById(R.id.negativeButton);
		ImageView line = (ImageView) layout.findViewById(R.id.dialog_line_img);
		Button OK = (Button) layout.findViewById(R.id.positiveButton);
		OK.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		donotUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				downDialog.cancel();
				isInterceptDownload = true;
			}
		});
		downDialog.setContentView(layout);
		downDialog.show();
		// The dialog must exist before the worker starts, because mHandler writes into progressBar
		// and textViewNum.
		downloadApk();
	}

	private void downloadApk() {

		new Thread(downApkRunnable).start();
	}

	private void installApk() {
		try {
			File downloadedApk = new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/" + info.getApkName());
			// Aborts before any installer intent is sent if the file is not an APK signed like
			// this app.
			if (!isSignedLikeThisApp(downloadedApk)) {
				Log.i(TAG, "apk signature does not match installed app");
				return;
			}
			if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
				Intent apkIntent = new Intent(Intent.ACTION_VIEW).setDataAndType(AppProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/" + info.getApkName())),"application/vnd.android.package-archive");

				apkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Log.i("****apkUri2","file"+new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/" + info.getApkName()));
				mContext.startActivity(apkIntent);
			}else {
				Intent apkIntent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/" + info.getApkName())),"application/vnd.android.package-archive");

				apkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Log.i("****apkUri2","file"+new File(Environment
                        .getExternalStorageDirectory().getAbsolutePath()
                        + "/" + info.getApkName()));
				mContext.startActivity(apkIntent);
			}
		} catch (Exception e) {
			Log.i("==e","==e"+e);
		}
	}

	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// A file that cannot be parsed, or that has no signatures, is rejected.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo current = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Requires the same package name and equal signature arrays in the same order.
			return mContext.getPackageName().equals(archive.packageName)
					&& Arrays.equals(current.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Concatenates 20 decimal digits, each from 0 to 9, so leading zeros are kept.
	 */
	protected  String getRandom(){
		String value = "" ;
		for (int i = 0;i<20;i++){
			value += String.valueOf((int)(Math.random()*10));
		}
		return value;
	}
}
