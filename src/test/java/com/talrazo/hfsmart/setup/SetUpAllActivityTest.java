/*
 * Checks the settings list reached from the personal centre. It has three rows: sound, vibration
 * and language. The sound and vibration rows toggle values in hfstore and give feedback only when
 * switched on. The language row opens a dialog whose choice restarts into the device list with
 * default device names translated. The language saved in hfstore is applied when the application
 * starts again. Because language changes alter the JVM default locale, tearDown restores it after
 * each test.
 */
package com.talrazo.hfsmart.setup;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Vibrator;
import android.widget.ListView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.db.DevcodeDb;
import com.talrazo.hfsmart.slid.MainSlidding;
import com.talrazo.hfsmart.util.DevInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.Locale;

import standin.AppServices;

import static com.talrazo.hfsmart.LaunchApp.*;
import static com.talrazo.hfsmart.setup.Walk.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetUpAllActivityTest {
    /**
     * The app's hfstore preferences, where the settings screen saves its toggles and the language
     * index.
     */
    private SharedPreferences hfstore;

    @Before
    public void setUp() throws Exception {
        startStandIns();
        AppServices.reset();
        hfstore = app().getSharedPreferences("hfstore", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        Locale.setDefault(Locale.US);//the language choices change the JVM's default; later tests expect the host's
    }

    private void openSettings() throws Exception {
        toDeviceList();
        fromPersonalCentre("title_menu");
        assertTrue(current() instanceof SetUpAllActivity);
    }

    /**
     * The row's child view is passed along with its position, since the list's click handling may
     * read the view. settle then lets the toggle's effects run.
     */
    private void tapRow(int position) throws Exception {
        ListView list = (ListView) view("setup_listView");
        list.performItemClick(list.getChildAt(position), position, position);
        settle(100);
    }

    @Test
    public void soundAndVibrationToggleAndAreSaved() throws Exception {
        openSettings();
        assertEquals(3, ((ListView) view("setup_listView")).getAdapter().getCount());
        // soundPool is a static field, hence get(null). Reflection gives the test the same pool
        // the activity plays through.
        Field f = SetUpAllActivity.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        ShadowSoundPool sound = shadowOf((SoundPool) f.get(null));
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);

        sound.clearPlayed();
        tapRow(0);//声音关：不再响
        // The default passed is true, so a false result proves the toggle was written.
        assertFalse(hfstore.getBoolean("GET_BTN_VOICE", true));
        assertFalse(sound.wasResourcePlayed(R.raw.switch_sound));
        tapRow(0);//声音开：响一次
        assertTrue(hfstore.getBoolean("GET_BTN_VOICE", false));
        // Turning sound back on plays the switch sound exactly once.
        assertEquals(1, sound.getResourcePlaybacks(R.raw.switch_sound).size());

        tapRow(1);
        assertFalse(hfstore.getBoolean("GET_BTN_SHAKE", true));
        tapRow(1);
        assertTrue(hfstore.getBoolean("GET_BTN_SHAKE", false));
        // Vibration is confirmed only by its 35 ms length after being switched back on.
        assertEquals(35, shadowOf(vibrator).getMilliseconds());
    }

    /**
     * Row 2 opens the language dialog, whose fourth entry must read "English". Any choice restarts
     * into MainSlidding within three seconds.
     */
    private void chooseLanguage(String row) throws Exception {
        tapRow(2);
        Dialog d = dialogAfter(null, 1000);
        assertEquals("English", ((android.widget.TextView) in(d, "message_4")).getText().toString());
        in(d, row).performClick();
        assertTrue(waitFor(MainSlidding.class, 3000));
    }

    private String firstDeviceName() {
        return ((DevInfo) ((ListView) view("dev_list")).getAdapter().getItem(0)).getDevName();
    }

    @Test
    public void languageChoiceRestartsIntoDeviceListWithDefaultNamesInThatLanguage() throws Exception {
        // The device keeps the name "WiFi_Switch", which the app treats as a default name to be
        // shown translated.
        new DevcodeDb(app()).insert_dev_table_1(new DevInfo("WiFi_Switch", "AC-CF-23-00-00-12", "888888", "HF-W12", "t", "f"));
        openSettings();
        chooseLanguage("message_2");//简体中文
        assertEquals("zh", app().getLanguage());
        assertEquals(Locale.CHINA, Locale.getDefault());
        assertEquals("WiFi开关", firstDeviceName());

        fromPersonalCentre("title_menu");
        chooseLanguage("message_1");//跟随系统：回到启动时记下的系统语言
        // Following the system language saves index 0.
        assertEquals(0, hfstore.getInt("language_index", -1));
        assertEquals("en", app().getLanguage());
        assertEquals("WiFi_Switch", firstDeviceName());
    }

    @Test
    public void savedLanguageIsAppliedWhenTheAppStarts() throws Exception {
        // The index is saved before onCreate, as the settings screen would have left it.
        hfstore.edit().putInt("language_index", 2).commit();
        app().onCreate();//the app starting again with the choice saved
        assertEquals(Locale.TAIWAN, Locale.getDefault());
        assertEquals(Locale.TAIWAN, app().getResources().getConfiguration().locale);
        // default_language holds the system language noted at start, "en" here, which "follow the
        // system" later returns to.
        assertEquals("en", hfstore.getString("default_language", ""));
    }
}
