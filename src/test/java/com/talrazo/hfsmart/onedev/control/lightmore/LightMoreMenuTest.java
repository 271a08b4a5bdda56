/*
 * Tests the effect menus of three light types, reached from each control screen's
 * color_shake_layout. openMenu adds the device with outlet 0 on, opens its row and control screen,
 * then the menu, and waits for the device to go quiet. The colour-light test covers one colour,
 * seven colours, a shake from a shadow accelerometer, and music whose captured spectrum sets the
 * colour. The others cover the seven-colour order of two other light types and the toast for an
 * empty music library. tearDown calls leave so each test's screens, players and receivers end with
 * it.
 */
package com.talrazo.hfsmart.onedev.control.lightmore;

import android.app.Activity;
import android.content.Context;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.talrazo.hfsmart.onedev.light.LightColorControlActivity;
import com.talrazo.hfsmart.onedev.rgbwlight.RgbwLightControlActivity;
import com.talrazo.hfsmart.onedev.slight.SLColorControlActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import standin.DeviceServer;

import static com.talrazo.hfsmart.LaunchApp.*;
import static com.talrazo.hfsmart.onedev.LightScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LightMoreMenuTest {
    @Before
    public void setUp() throws Exception {
        startStandIns();
    }

    @After
    public void tearDown() {
        leave();
    }

    /** The phone's music library: one song. */
    public static class Songs extends android.content.ContentProvider {
        /**
         * Static and read on every query, so a test sets it before creating the provider; 0 gives
         * an empty cursor.
         */
        static int count = 1;

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns come from the caller's projection and the row values are matched to them by
            // position, so the row has to follow the projection the app asks for.
            MatrixCursor songs = new MatrixCursor(projection);
            if (count > 0) songs.addRow(new Object[]{"Morning", 125000, "Band", 1, "morning.mp3", "/sdcard/Music/morning.mp3", 1, "Album", 2048});
            return songs;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    private Activity openMenu(int row, String type, String mac, int host, Class<? extends Activity> screen, String query, Class<? extends Activity> menu) throws Exception {
        DeviceServer.Device d = add(type, mac, host);
        // Outlet 0 is set to "1" before the screen opens, so the light starts switched on.
        d.outlets[0] = "1";
        openRow(row, screen, d, query);
        click("color_shake_layout");
        assertTrue(waitFor(menu, 3000));
        quiet(d);
        return current();
    }

    @Test
    public void colourLightOneColourSevenColoursShakeAndMusic() throws Exception {
        // The accelerometer is added to the shadow SensorManager before the menu opens, so the
        // screen can find it.
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Activity menu = openMenu(0, "HF-W05", "AC-CF-23-70-00-41", 175, LightColorControlActivity.class, "AT+CLNODE=1", RgbLightMoreMenuActivity.class);
        // DeviceServer.devices is keyed by the MAC without dashes.
        DeviceServer.Device d = DeviceServer.devices.get("ACCF23700041");

        click("color_one_effect_layout");
        click("color_one_layout_3");
        assertTrue(received(d, "AT+CLMODE=1,0000FF"));
        assertTrue(d.color.startsWith("0000FF"));
        click("color_seven_effect_layout");
        assertTrue(received(d, "AT+CLMODE=1,FF00FF"));
        // Seven colours is checked both as the order sent and as the MODE the device keeps.
        assertTrue(d.values.get("MODE").endsWith(",02,08"));

        // shake: a strong jolt of the accelerometer sends a new colour
        click("color_shake_layout");
        // CLRGB orders are counted before the jolt so that exactly one new one can be asserted.
        int before = count(d, "AT+CLRGB=1,");
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(1).setValues(new float[]{25f, 3f, 9.8f}).build());
        for (int i = 0; i < 40 && count(d, "AT+CLRGB=1,") == before; i++) settle(50);
        assertEquals(before + 1, count(d, "AT+CLRGB=1,"));

        // music: the phone's songs are listed; the chosen one plays and its spectrum drives the colour
        Songs.count = 1;
        // Songs is created under the authority "media" so the app's media queries reach it.
        // ShadowMediaPlayer is given the song's 125000 ms length so it can be played.
        org.robolectric.Robolectric.buildContentProvider(Songs.class).create("media");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse("/sdcard/Music/morning.mp3")), new ShadowMediaPlayer.MediaInfo(125000, 0));
        click("color_music_layout");
        assertTrue(waitFor(MusicListActivity.class, 3000));
        settle(300);
        ListView list = (ListView) view("music_list");
        assertEquals(1, list.getAdapter().getCount());
        Activity chooser = current();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Choosing a song finishes MusicListActivity.
        assertTrue(chooser.isFinishing());
        settle(100);
        // The menu's mVisualizer field is read by reflection so that a spectrum can be fed to it.
        java.lang.reflect.Field f = RgbLightMoreMenuActivity.class.getDeclaredField("mVisualizer");
        f.setAccessible(true);
        Visualizer visualizer = (Visualizer) f.get(menu);
        ShadowVisualizer shadow = shadowOf(visualizer);
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                fft[0] = 90; // the strongest bin: the lowest band, white at half level
                fft[1] = 0;
                return Visualizer.SUCCESS;
            }
        });
        shadow.triggerDataCapture();
        assertTrue(received(d, "AT+CLRGB=1,FFFFFF32"));
        click("music_stop_btn");
        // Stopping the music disables the visualizer.
        assertFalse(visualizer.getEnabled());
    }

    @Test
    public void sensorLightAndRgbwwcwLightEffects() throws Exception {
        openMenu(0, "HF-W0D", "AC-CF-23-70-00-42", 176, SLColorControlActivity.class, "AT+SLNODE=1", RgbwLightMoreMenuActivity.class);
        DeviceServer.Device sl = DeviceServer.devices.get("ACCF23700042");
        click("color_seven_effect_layout");
        assertTrue(received(sl, "AT+SLMODE=1,FF00FF00"));
        // The sensor light must still have outlet 0 on after the effect.
        assertTrue(eventually(() -> "1".equals(sl.outlets[0])));

        // The second light is row 1 because the first one still fills row 0.
        openMenu(1, "HF-W10", "AC-CF-23-70-00-43", 177, RgbwLightControlActivity.class, "AT+WLNODE=1", RgbwwcwLightMoreMenuActivity.class);
        DeviceServer.Device w10 = DeviceServer.devices.get("ACCF23700043");
        click("color_seven_effect_layout");
        assertTrue(received(w10, "AT+10MODE=1,FF00FF0000"));
        assertTrue(w10.values.get("MODE").endsWith(",02,08"));
    }

    @Test
    public void noSongsOnThePhoneIsSaid() throws Exception {
        openMenu(0, "HF-W05", "AC-CF-23-70-00-44", 159, LightColorControlActivity.class, "AT+CLNODE=1", RgbLightMoreMenuActivity.class);
        // Setting count to 0 before creating the provider makes the library empty.
        Songs.count = 0;
        org.robolectric.Robolectric.buildContentProvider(Songs.class).create("media");
        click("color_music_layout");
        assertTrue(waitFor(MusicListActivity.class, 3000));
        assertTrue(eventually(() -> toast().equals(app().getString(com.talrazo.hfsmart.R.string.music_info_null))));
        // The list shows no rows.
        assertEquals(0, ((ListView) view("music_list")).getChildCount());
    }
}
