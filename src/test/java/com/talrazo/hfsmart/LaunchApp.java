package com.talrazo.hfsmart;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.CloudServer;
import standin.DeviceServer;
import standin.RelayServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: runs the manifest's LAUNCHER activity under Robolectric against the stand-ins.
 * mvn -q test -Dtest=LaunchApp [-Dapp.account=phone:password] [-Dapp.type=id=text,...] [-Dapp.click=id,...]
 * Clicks run in the order given; each id=text is typed as soon as its view is shown; each started activity is followed; the
 * view tree of the foreground activity is printed and drawn to target/screenshots/.
 * The static helpers are shared with the tests, so they drive the app as this start does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    /** Activities started so far, newest last. */
    public static final List<Activity> started = new ArrayList<>();

    /**
     * Entry point run from the command line; system properties choose the devices, account, typing
     * and clicks.
     */
    @Test
    public void run() throws Exception {
        startStandIns();
        if (!Boolean.getBoolean("app.nodevices")) {
            com.talrazo.hfsmart.db.DevcodeDb db = new com.talrazo.hfsmart.db.DevcodeDb(RuntimeEnvironment.getApplication());
            String[] types = {"HF-W02", "HF-W04", "HF-W05", "HF-W08", "HF-W09", "HF-W0B", "HF-W0C", "HF-W0D", "HF-W0E", "HF-W10", "HF-W12", "HF-W13", "HF-W15", "HF-W16"};
            for (int i = 0; i < types.length; i++) {
                // Index i gives MAC ...-00-0(i+1) on host 127.0.0.(i+11); for i = 0 that is
                // AC-CF-23-00-00-01 on 127.0.0.11.
                String mac = String.format("AC-CF-23-00-00-%02X", i + 1);
                device(types[i], mac, "888888", i + 11);
                com.talrazo.hfsmart.util.DevInfo dev = new com.talrazo.hfsmart.util.DevInfo(types[i] + " " + (i + 1), mac, "888888", types[i], "t", "f");
                // HF-W08 goes to the panel table with "3"; every other type goes to table 1.
                if (types[i].equals("HF-W08")) db.insert_dev_panel_info(dev, "3"); else db.insert_dev_table_1(dev);
            }
        }
        String account = System.getProperty("app.account", "");
        if (account.contains(":")) {
            // Limit 2 keeps any ':' after the first one in the password.
            String[] a = account.split(":", 2);
            CloudServer.register(a[0], ((com.talrazo.hfsmart.util.ApplicationUtil) RuntimeEnvironment.getApplication()).getMD5Str(a[1]));
        }
        List<String> typing = new ArrayList<>();
        // Entries without '=' are dropped.
        for (String t : System.getProperty("app.type", "").split(",")) if (t.contains("=")) typing.add(t);
        launch();
        typeWhereShown(typing);
        show("start");
        int n = 0;
        for (String id : System.getProperty("app.click", "").split(",")) {
            // An unset property splits into one empty string, which is skipped.
            if (id.isEmpty()) continue;
            click(id);
            typeWhereShown(typing);
            // Screenshots are numbered by click: the first click on login_button gives
            // after-1-login_button.
            show("after-" + (++n) + "-" + id);
        }
    }

    /** Types each pending id=text into its view once the foreground activity shows that view. */
    private static void typeWhereShown(List<String> typing) throws Exception {
        // Through the iterator, so a typed entry can be removed; each entry is typed once, the
        // first time its view is in the foreground activity. Needs an activity to be started.
        for (java.util.Iterator<String> it = typing.iterator(); it.hasNext(); ) {
            String t = it.next();
            String id = t.substring(0, t.indexOf('='));
            Activity a = current();
            if (a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())) != null) {
                type(id, t.substring(t.indexOf('=') + 1).replace("{code}", String.valueOf(standin.AccountServices.lastCode)));
                it.remove();
            }
        }
    }

    /** The net of loopback addresses that stands for the relays' addresses (the build sets hf.server.net). */
    public static final String SERVER_NET = System.getProperty("hf.server.net", "127.0.1");

    /** The app of the previous test in this JVM: its links are closed when the next test starts. */
    private static com.talrazo.hfsmart.util.ApplicationUtil lastApp;

    public static void startStandIns() throws Exception {
        com.talrazo.hfsmart.util.ApplicationUtil app = (com.talrazo.hfsmart.util.ApplicationUtil) RuntimeEnvironment.getApplication();
        if (lastApp != null && lastApp != app) {//a phone runs one app: the previous test's receive threads stop
            for (com.talrazo.hfsmart.util.RecvThread t : lastApp.getRecvTheadList()) t.interrupt();
            java.util.List<java.net.Socket> sockets = new ArrayList<>(java.util.Arrays.asList(lastApp.getWanSocket(), lastApp.getNewWanSocket(), lastApp.getNewWanSocketjb()));
            for (com.talrazo.hfsmart.util.DevInfo d : lastApp.getDevInfoList()) sockets.add(d.getDevSocket());
            for (java.net.Socket sock : sockets) {
                try {
                    if (sock != null) sock.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Activities tracked for an older application would be paused or resumed by cover() and
        // settle(), so the lists start empty.
        if (lastApp != app) {//a new test: the previous one's screens are gone with its app
            started.clear();
            controllers.clear();
            covered.clear();
        }
        lastApp = app;
        CloudServer.start();
        RelayServer.start(SERVER_NET);
        standin.GasAlarmCommands.install();
        standin.StripCommands.install();
        standin.SocketCommands.install();
        standin.ElectricityServer.start(SERVER_NET);
        wifi("HomeWiFi");
        standin.LightCommands.install();
        // DeviceServer.commands outlives a test, so IrCommands is added only when none is there
        // yet.
        if (DeviceServer.commands.stream().noneMatch(c -> c instanceof standin.IrCommands)) DeviceServer.commands.add(new standin.IrCommands());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /** Starts (or finds) the device stand-in with this dashed MAC on 127.0.0.host. */
    public static DeviceServer.Device device(String type, String mac, String pwd, int host) throws Exception {
        String mac12 = mac.replace("-", "");
        DeviceServer.Device d = DeviceServer.devices.get(mac12);
        return d != null ? d : DeviceServer.start(type, mac12, pwd, "127.0.0." + host);
    }

    /** The phone's network, the host's part: Wi-Fi connected to ssid, gateway on this machine. */
    public static void wifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // Wi-Fi is both the connected Wi-Fi entry and the active network, and mobile is
        // disconnected, so the app sees only Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wm).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo addresses are ints with the first octet in the lowest byte, so this reads
        // 127.0.0.1.
        dhcp.gateway = 0x0100007f;
        shadowOf(wm).setDhcpInfo(dhcp);
        // The broadcast lets receivers the app registered react to the new network state.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Starts the LAUNCHER activity of the manifest. */
    public static Activity launch() throws Exception {
        // A new launch starts a new activity stack; activities from an earlier launch are no
        // longer followed or resumed.
        started.clear();
        controllers.clear();
        covered.clear();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /**
     * Builds the activity from the intent's component class, puts it on top with cover(), records
     * it and settles 300 ms so its first work runs. The activity returned is the foreground one
     * after settling, which may already be a different one.
     */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = cover(Robolectric.buildActivity(cls, intent));
        started.add(a);
        settle(300);
        return current();
    }

    /**
     * controllers holds the lifecycle controller of every activity still alive; covered holds
     * those paused and stopped under another one.
     */
    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> controllers = new java.util.HashMap<>(), covered = new java.util.HashMap<>();

    /** Starts an activity over the foreground one, which is paused and stopped as on a phone (and resumed when it is on top again). */
    private static Activity cover(org.robolectric.android.controller.ActivityController<? extends Activity> next) {
        Activity top = current();
        // Only an activity of this application that is tracked and not already covered gets paused
        // and stopped; otherwise the new one is just set up.
        if (top != null && !top.isFinishing() && top.getApplication() == RuntimeEnvironment.getApplication() && controllers.containsKey(top) && !covered.containsKey(top)) {
            controllers.get(top).pause();
            // Order as on a phone: the old activity pauses, the new one is created, started and
            // resumed, and only then the old one stops.
            next.setup();
            controllers.get(top).stop();
            covered.put(top, controllers.get(top));
        } else {
            next.setup();
        }
        controllers.put(next.get(), next);
        return next.get();
    }

    /** The foreground activity: the newest started one that isn't finishing. */
    public static Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) if (!started.get(i).isFinishing()) return started.get(i);
        // If every activity is finishing, the newest is returned anyway; null only when none was
        // started.
        return started.isEmpty() ? null : started.get(started.size() - 1);
    }

    /** An activity started for a result: the activity that asked and its request code. */
    private static final java.util.Map<Activity, Object[]> resultTo = new java.util.HashMap<>();
    /** Results that wait for the asking activity to come to the front: its request code, the finished activity. */
    private static final java.util.Map<Activity, Object[]> results = new java.util.HashMap<>();
    private static final List<org.robolectric.android.controller.ServiceController<? extends Service>> services = new ArrayList<>();
    /** The real time up to which the main looper's clock has been moved, and the app whose clock it is. */
    private static long clockAt;
    private static Object clockOf;

    /** Runs the main looper for up to ms as a phone would: its clock moves with real time, each started activity is
     * followed, a finished one's result goes to the activity that asked for it, a service that stopped itself ends. */
    public static void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // A new application means a new test, so the clock restarts from now and results and
        // services from the old one are dropped.
        if (clockOf != RuntimeEnvironment.getApplication()) {
            clockOf = RuntimeEnvironment.getApplication();
            clockAt = System.currentTimeMillis();
            resultTo.clear();
            results.clear();
            services.clear();
        }
        // do-while runs at least one pass, so settle(0) still handles finished, uncovered, and
        // newly started activities and services.
        do {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(0, now - clockAt)));
            clockAt = now;
            for (Activity a : new ArrayList<>(controllers.keySet())) {
                if (!a.isFinishing()) continue;
                org.robolectric.android.controller.ActivityController<? extends Activity> c = controllers.remove(a);
                // Covered activities were already paused and stopped by cover(); only an activity
                // finishing on top needs pause and stop before destroy.
                if (covered.remove(a) == null) c.pause().stop();
                c.destroy();
                Object[] to = resultTo.remove(a);
                // The result waits under the asking activity with its request code; it is handed
                // over now if that activity is not covered, else when it comes back on top.
                if (to != null) results.put((Activity) to[0], new Object[]{to[1], a});
                if (to != null && !covered.containsKey(to[0])) deliver((Activity) to[0]);
            }
            Activity top = current();
            // The newest live activity that is still marked covered has just come back on top: it
            // restarts, gets any waiting result and resumes. The loop then goes round again
            // without sleeping.
            if (top != null && !top.isFinishing() && top.getApplication() == RuntimeEnvironment.getApplication() && covered.remove(top) != null) {
                controllers.get(top).restart();
                deliver(top);//between onStart and onResume, as on a phone
                controllers.get(top).resume();
                continue;
            }
            for (org.robolectric.android.controller.ServiceController<? extends Service> s : new ArrayList<>(services)) {
                // A service that called stopSelf is destroyed and no longer followed.
                if (shadowOf(s.get()).isStoppedBySelf() && services.remove(s)) s.destroy();
            }
            Intent svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (svc != null && svc.getComponent() != null) {
                Class<? extends Service> cls = Class.forName(svc.getComponent().getClassName()).asSubclass(Service.class);
                // The queued service is created and gets one start command; the connectivity
                // broadcast after it lets it see the Wi-Fi state at once.
                services.add(Robolectric.buildService(cls, svc).create().startCommand(0, 1));
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                continue;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity caller = current();
                org.robolectric.shadows.ShadowActivity.IntentForResult r = null;
                // Entries are taken until the one made with this very intent; a null result means
                // a plain startActivity.
                if (caller != null) do r = shadowOf(caller).getNextStartedActivityForResult(); while (r != null && r.intent != next);
                Activity a = cover(Robolectric.buildActivity(cls, next));
                started.add(a);
                // A negative request code asks for no result, so none is routed back.
                if (r != null && r.requestCode >= 0) resultTo.put(a, new Object[]{caller, r.requestCode});
                // A new activity extends the wait by at least 300 ms so it can do its first work
                // even near the end of the settle.
                end = Math.max(end, System.currentTimeMillis() + 300);
                continue;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Hands the result of the activity that caller started for it, if one waits. */
    private static void deliver(Activity caller) {
        Object[] r = results.remove(caller);
        Activity done = r == null ? null : (Activity) r[1];
        // r holds the request code and the finished activity, whose stored result code and intent
        // are passed to the caller's onActivityResult.
        if (done != null) shadowOf(caller).callOnActivityResult((int) r[0], shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Waits (bounded) until the foreground activity is of the given class. */
    public static boolean waitFor(Class<?> cls, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Each check settles 50 ms first, so activity starts and finishes keep moving while
            // waiting. After the deadline it still checks once more.
            settle(50);
            if (cls.isInstance(current())) return true;
        }
        return cls.isInstance(current());
    }

    public static View view(String idName) {
        Activity a = current();
        // The id is looked up by name at run time, so an unknown name gives 0 and ends in the
        // AssertionError below, which names the screen.
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = a.findViewById(id);
        if (v == null) throw new AssertionError("no view " + idName + " in " + a.getClass().getSimpleName());
        return v;
    }

    public static void click(String idName) throws Exception {
        settle(0);//a screen uncovered by a finish resumes first, as it would before the user can tap it
        view(idName).performClick();
        // app.wait, 1500 ms by default, gives network answers and started activities time to
        // arrive after the click.
        settle(Long.getLong("app.wait", 1500));
    }

    public static void type(String idName, String text) throws Exception {
        ((EditText) view(idName)).setText(text);
        settle(50);
    }

    /** Prints the view tree of the foreground activity and draws it to target/screenshots/name.png. */
    public static void show(String name) throws Exception {
        Activity a = current();
        View root = a.getWindow().getDecorView();
        // The decor view is measured and laid out at an exact 720×1280 before printing, so the
        // sizes in the tree and the drawing have real values.
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        // Work posted during layout runs before the tree is read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder sb = new StringBuilder("== " + name + ": " + a.getClass().getName() + "\n");
        tree(root, "", sb);
        System.out.print(sb);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White first, because the bitmap starts transparent and the views may not fill it.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless; the quality argument has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void tree(View v, String indent, StringBuilder sb) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                // Generated ids have no resource name and make getResourceEntryName throw; such
                // views are printed without an id.
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String vis = v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE";
        // One line per view, e.g. TextView #title "Hi" [0,48 720x96], children indented two more
        // spaces.
        sb.append(indent).append(v.getClass().getSimpleName()).append(id).append(text)
                .append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']').append(vis).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) tree(g.getChildAt(i), indent + "  ", sb);
        }
    }
}
