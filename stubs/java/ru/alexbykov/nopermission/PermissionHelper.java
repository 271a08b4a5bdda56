// Stand-in for ru.alexbykov:nopermission (not served by Maven Central): runs onSuccess when the Activity holds every checked permission, else onDenied.
package ru.alexbykov.nopermission;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionHelper {

    private final Activity mActivity;
    private String[] mPermissions = new String[0];
    private Runnable mOnSuccess, mOnDenied, mOnNeverAskAgain;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public PermissionHelper check(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public PermissionHelper onSuccess(Runnable action) {
        mOnSuccess = action;
        return this;
    }

    public PermissionHelper onDenied(Runnable action) {
        mOnDenied = action;
        return this;
    }

    /** Kept for the caller; the stand-in asks no one, so a refusal is always reported through onDenied. */
    public PermissionHelper onNeverAskAgain(Runnable action) {
        mOnNeverAskAgain = action;
        return this;
    }

    public void run() {
        for (String permission : mPermissions) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (mOnDenied != null) {
                    mOnDenied.run();
                }
                return;
            }
        }
        if (mOnSuccess != null) {
            mOnSuccess.run();
        }
    }
}
