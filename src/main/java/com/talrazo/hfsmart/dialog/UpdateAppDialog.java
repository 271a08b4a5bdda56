/*
 * Builds a modal dialog that compares the installed app version with a new VersionInfo before
 * updating. Each of the new version, release notes and size is hidden, together with its title,
 * when that field is null or empty. The current version comes from PackageManager. The confirm
 * button reports "success" to OnCustomDialogListener and closes the dialog; the other button only
 * closes it.
 */
package com.talrazo.hfsmart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.VersionInfo;

public class UpdateAppDialog extends Dialog {
	public UpdateAppDialog(Context context, int theme) {
		super(context, theme);
	}

	public UpdateAppDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private String title;
		private Context context;
		private OnCustomDialogListener customDialogListener;
		private VersionInfo versionInfo;

		/**
		 * versionInfo must not be null, because create() calls its getters directly.
		 */
		public Builder(Context context, String title, VersionInfo versionInfo,
				OnCustomDialogListener customDialogListener) {
			this.context = context;
			this.title = title;
			this.versionInfo = versionInfo;
			this.customDialogListener = customDialogListener;
		}

		public UpdateAppDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final UpdateAppDialog dialog = new UpdateAppDialog(context,
					R.style.Dialog);
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.update_app, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			((TextView) layout.findViewById(R.id.title)).setText(title);
			Button button1 = (Button) layout.findViewById(R.id.positiveButton);
			Button button2 = (Button) layout.findViewById(R.id.negativeButton);

			TextView currentVersionInfo = (TextView) layout
					.findViewById(R.id.current_version_info);
			TextView newVersionInfo = (TextView) layout
					.findViewById(R.id.new_version_info);
			TextView newVersionContent = (TextView) layout
					.findViewById(R.id.new_version_content);
			TextView newVersionSize = (TextView) layout
					.findViewById(R.id.new_version_size);
			TextView current_version_info_title = (TextView) layout
					.findViewById(R.id.current_version_info_title);
			TextView new_version_info_title = (TextView) layout
					.findViewById(R.id.new_version_info_title);
			TextView new_version_content_title = (TextView) layout
					.findViewById(R.id.new_version_content_title);
			TextView new_version_size_title = (TextView) layout
					.findViewById(R.id.new_version_size_title);
			// The null check runs before equals(""), so a missing field hides its row rather than
			// throwing.
			if (versionInfo.getVersion()==null||versionInfo.getVersion().equals("")) {
				new_version_info_title.setVisibility(View.GONE);
				newVersionInfo.setVisibility(View.GONE);
			}
			if (versionInfo.getDisplayMessage()==null||versionInfo.getDisplayMessage().equals("")) {
				newVersionContent.setVisibility(View.GONE);
				new_version_content_title.setVisibility(View.GONE);
			}
			if (versionInfo.getApkSize()==null||versionInfo.getApkSize().equals("")) {
				newVersionSize.setVisibility(View.GONE);
				new_version_size_title.setVisibility(View.GONE);
			}
			// Text is set even on hidden views; a null value simply leaves them blank.
			newVersionInfo.setText(versionInfo.getVersion());
			newVersionContent.setText(versionInfo.getDisplayMessage());
			newVersionSize.setText(versionInfo.getApkSize());

			// Shows the installed package's versionName. If the package is not found, the stack
			// trace is printed and the field keeps its layout text.
			PackageManager pm = context.getPackageManager();
			try {
				currentVersionInfo.setText(pm.getPackageInfo(
						context.getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			button1.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener receives only this literal; the negative button never calls it.
					customDialogListener.back("success");
					dialog.cancel();
				}
			});
			button2.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			dialog.setContentView(layout);
			return dialog;

		}
		public interface OnCustomDialogListener {
			public void back(String name);
			
		}
	}
}
