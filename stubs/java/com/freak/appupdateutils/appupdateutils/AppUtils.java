// Stand-in for the appupdateutils library (not served by Maven Central): an update dialog that downloads the new apk and opens it for install through the given FileProvider authority.
package com.freak.appupdateutils.appupdateutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUtils {

    private final Activity mActivity;
    private final String mAuthority;
    private String mApkUrl, mAppName, mVersionName, mFixContent;
    private int mVersionCode;
    private boolean mForce;
    private float mApkSize;

    /** The dialog is shown over activity, or over the fragment's activity when activity is null. */
    public AppUtils(Activity activity, Fragment fragment, String authority) {
        mActivity = activity != null ? activity : fragment.getActivity();
        mAuthority = authority;
    }

    public AppUtils setApkURL(String url) {
        mApkUrl = url;
        return this;
    }

    public AppUtils setAppName(String name) {
        mAppName = name;
        return this;
    }

    public AppUtils setVersionCode(int code) {
        mVersionCode = code;
        return this;
    }

    public AppUtils setVersionName(String name) {
        mVersionName = name;
        return this;
    }

    /** A forced update can't be put off: the dialog has no "Later" and can't be cancelled. */
    public AppUtils setForce(boolean force) {
        mForce = force;
        return this;
    }

    /** Size of the apk in MB, shown in the dialog. */
    public AppUtils setApkSize(float size) {
        mApkSize = size;
        return this;
    }

    public AppUtils setFixContent(String content) {
        mFixContent = content;
        return this;
    }

    /** The stand-in has one plain dialog, whatever the style name. */
    public AppUtils setDialogStyle(String style) {
        return this;
    }

    public void build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle(mAppName + " " + mVersionName)
                .setMessage(mFixContent + "\n" + mApkSize + " MB")
                .setCancelable(!mForce)
                .setPositiveButton("Update", (d, w) -> download());
        if (!mForce) {
            builder.setNegativeButton("Later", null);
        }
        builder.show();
    }

    private void download() {
        final ProgressDialog progress = ProgressDialog.show(mActivity, mAppName, "Downloading...");
        final File apk = new File(mActivity.getCacheDir(), mAppName + "_" + mVersionCode + ".apk");
        new Thread(() -> {
            boolean done = false;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(mApkUrl).openConnection();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
                done = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            } catch (Exception e) {
                e.printStackTrace();
            }
            final boolean ok = done;
            mActivity.runOnUiThread(() -> {
                progress.dismiss();
                if (ok) {
                    install(apk);
                } else {
                    Toast.makeText(mActivity, "Download failed", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    private void install(File apk) {
        Uri uri = FileProvider.getUriForFile(mActivity, mAuthority, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivity(intent);
    }
}
