/*
 * Checks the update flow that starts when the device list opens and AppServices offers a newer
 * version. Accepting must download the package and confirm success. It hands the package to the
 * installer through a content URI only when the package's signature matches the installed app's.
 * Declining, a missing SD card or no newer version must all download nothing.
 */
package com.talrazo.hfsmart.setup;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.talrazo.hfsmart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.AppServices;

import static com.talrazo.hfsmart.LaunchApp.*;
import static com.talrazo.hfsmart.setup.Walk.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    /**
     * The bytes served as the new package, compared later with what the app saved.
     */
    private final byte[] apk = "PK-hf_smart-1.1.0".getBytes();

    @Before
    public void setUp() throws Exception {
        startStandIns();
        AppServices.reset();
        // Version code 2 with name "1.1.0" is what makes the offer appear over the installed
        // 1.0.0.
        AppServices.publish(2, "1.1.0", "Faster device list", apk);
        // Storage is mounted by default, and noSdCardIsReported overrides this.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Idles the main looper until the app starts an activity outside itself (bounded). */
    private static Intent nextStarted(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            // Idling runs work posted to the main thread, such as starting the installer. The
            // sleep then gives the download time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Intent i = shadowOf(app()).getNextStartedActivity();
            if (i != null) return i;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /**
     * The offer must show the new version, its notes and the current version before it is
     * accepted. The dialog is returned so callers can wait for the next one.
     */
    private Dialog acceptUpdate() throws Exception {
        toDeviceList();
        Dialog offer = dialogAfter(null, 5000);
        assertNotNull("update offered", offer);
        assertEquals("1.1.0", ((TextView) in(offer, "new_version_info")).getText().toString());
        assertEquals("Faster device list", ((TextView) in(offer, "new_version_content")).getText().toString());
        assertEquals("1.0.0", ((TextView) in(offer, "current_version_info")).getText().toString());
        in(offer, "positiveButton").performClick();
        return offer;
    }

    @Test
    public void newerVersionIsDownloadedAndInstalledThroughFileProvider() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "hf_smart.apk");
        // The installed app and the downloaded archive are given the same signature. The install
        // step is only expected when they match.
        Signature key = new Signature("0a0b0c");
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures = new Signature[]{key};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app().getPackageName();
        archive.signatures = new Signature[]{key};
        shadowOf(app().getPackageManager()).setPackageArchiveInfo(saved.getAbsolutePath(), archive);

        acceptUpdate();
        Intent install = nextStarted(5000);
        assertNotNull("installer started", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.talrazo.hfsmart.fileProvider", install.getData().getAuthority());
        // The installer can read the content URI only with this grant.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(Arrays.equals(apk, Files.readAllBytes(saved.toPath())));
        // Exactly one download is recorded.
        assertEquals(1, AppServices.downloads);
        Dialog done = dialogAfter(null, 1000);
        assertEquals(app().getString(R.string.update_manager_down_success), ((TextView) in(done, "message")).getText().toString());
    }

    /**
     * No signatures are set up here, so the archive does not match. The success dialog still
     * appears, but no installer must start.
     */
    @Test
    public void packageSignedByAnotherKeyIsNotInstalled() throws Exception {
        acceptUpdate();
        Dialog done = dialogAfter(null, 5000);
        assertEquals(app().getString(R.string.update_manager_down_success), ((TextView) in(done, "message")).getText().toString());
        assertNull(nextStarted(300));
    }

    @Test
    public void declinedUpdateDownloadsNothing() throws Exception {
        toDeviceList();
        Dialog offer = dialogAfter(null, 5000);
        in(offer, "negativeButton").performClick();
        settle(300);
        assertFalse(offer.isShowing());
        assertEquals(0, AppServices.downloads);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "hf_smart.apk").exists());
    }

    @Test
    public void noSdCardIsReported() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Dialog offer = acceptUpdate();
        // Dialogs without a message view are skipped until the reminder that has one shows.
        Dialog remind = dialogAfter(offer, 5000);
        while (remind != null && in(remind, "message") == null) remind = dialogAfter(remind, 2000);
        assertEquals(app().getString(R.string.update_manager_not_sd_card), ((TextView) in(remind, "message")).getText().toString());
        assertEquals(0, AppServices.downloads);
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        // The second reset drops the version published in setUp, so the check finds nothing newer.
        AppServices.reset();
        toDeviceList();
        assertNull(dialogAfter(null, 1000));
        assertFalse(app().isAppIsNeedUpdate());
    }
}
