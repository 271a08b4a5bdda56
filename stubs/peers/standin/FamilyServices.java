/*
 * Stand-in for the cloud's gas-alarm services (Dot.Family.*): the self-check and valve-close records and the
 * alarm records of a host, from what the HF-W16 device stand-in recorded (GasAlarmCommands). Its firmware
 * list is served with the other families' (SocketCommands).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FamilyServices {
    public static void install() {
        CloudServer.services.put("Dot.Family.Checkself", f -> groups("checkself_list", GasAlarmCommands.selfChecks, f));
        CloudServer.services.put("Dot.Family.Closevalve", f -> groups("closevalve_list", GasAlarmCommands.valveClosings, f));
        CloudServer.services.put("Dot.Family.Record", FamilyServices::alarms);
    }

    private static List<GasAlarmCommands.Record> records(Map<String, List<GasAlarmCommands.Record>> all, Map<String, String> form) {
        List<GasAlarmCommands.Record> r = all.get(String.valueOf(form.get("device_code")).toUpperCase());
        return r != null ? r : Collections.<GasAlarmCommands.Record>emptyList();
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** {"<key>":{"1":[times by button],"2":[times from the app]}}, a group only where it has records. */
    private static JSONObject groups(String key, Map<String, List<GasAlarmCommands.Record>> all, Map<String, String> form) throws Exception {
        JSONObject groups = new JSONObject();
        for (GasAlarmCommands.Record r : records(all, form)) {
            if (!groups.has(r.group)) groups.put(r.group, new JSONArray());
            groups.getJSONArray(r.group).put(time(r.time));
        }
        return CloudServer.ok(new JSONObject().put(key, groups));
    }

    /** The alarms in the day, week (Monday first), month or year that holds start_timestamp; no lists when none. */
    private static JSONObject alarms(Map<String, String> form) throws Exception {
        Calendar from = Calendar.getInstance();
        from.setFirstDayOfWeek(Calendar.MONDAY);
        from.setTimeInMillis(Long.parseLong(form.get("start_timestamp")) * 1000);
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        Calendar to = (Calendar) from.clone();
        switch (String.valueOf(form.get("scope"))) {
            case "day":
                to.add(Calendar.DATE, 1);
                break;
            case "week":
                from.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                to.setTimeInMillis(from.getTimeInMillis());
                to.add(Calendar.DATE, 7);
                break;
            case "month":
                from.set(Calendar.DAY_OF_MONTH, 1);
                to.setTimeInMillis(from.getTimeInMillis());
                to.add(Calendar.MONTH, 1);
                break;
            case "year":
                from.set(Calendar.DAY_OF_YEAR, 1);
                to.setTimeInMillis(from.getTimeInMillis());
                to.add(Calendar.YEAR, 1);
                break;
            default:
                return CloudServer.fail("scope", "参数错误");
        }
        List<JSONObject> found = new ArrayList<>();
        for (GasAlarmCommands.Record r : records(GasAlarmCommands.alarms, form)) {
            if (r.time >= from.getTimeInMillis() && r.time < to.getTimeInMillis()) {
                found.add(new JSONObject().put("alarm_time", time(r.time)).put("gas_val", String.valueOf(r.gas)));
            }
        }
        return CloudServer.ok(found.isEmpty() ? null : new JSONObject().put("family_list", new JSONArray(found)));
    }
}
