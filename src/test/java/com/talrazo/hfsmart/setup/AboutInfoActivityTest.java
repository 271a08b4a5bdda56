/*
 * Opens the about screen from the personal centre and checks the title, the installed version
 * text, a single tel: link on the hotline, and that back returns to the personal centre.
 */
package com.talrazo.hfsmart.setup;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.talrazo.hfsmart.LaunchApp.*;
import static com.talrazo.hfsmart.setup.Walk.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AboutInfoActivityTest {
    @Test
    public void aboutShowsTheInstalledVersionAndACallableHotline() throws Exception {
        startStandIns();
        toDeviceList();
        fromPersonalCentre("person_about");
        assertTrue(current() instanceof AboutInfoActivity);
        assertEquals("About", ((TextView) view("title_label")).getText().toString());
        // "V1.0.0" is the same version that UpdateManagerTest expects the update dialog to show as
        // current.
        assertEquals("V1.0.0", ((TextView) view("about_version")).getText().toString());
        TextView tel = (TextView) view("c_tel");
        // Exactly one URL span must exist, and it must use the tel: scheme, so tapping the number
        // dials rather than browses.
        assertTrue(tel.getUrls().length == 1 && tel.getUrls()[0].getURL().startsWith("tel:"));
        tap("title_back");
        assertTrue(current() instanceof com.talrazo.hfsmart.personal.PerSennalActivity);
    }
}
