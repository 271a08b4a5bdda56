/*
 * Stand-in for the IR code server (www.irserver.example / www.irserver-cn.example over https, the
 * com.pridaza SDK's /api_v3/ API): type, brand, top-brand and model lists, voice search, and the
 * remote, format and combine documents, all answered from the data set stubs/irdata.txt. Lists are
 * {"status":true,"data":[...]}; documents are {"status":true,"data":"<Base64 of the document>"} in the
 * plain format of the data set; what isn't there is {"status":false}; an unknown api_key is refused.
 * Registered into CloudServer.pages by install().
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class IrServer {
    /** Host, path and query of every request, in order. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    static List<String[]> data;

    interface Api {
        Object answer(Map<String, String> q) throws Exception;
    }

    public static void install() {
        data = IrEngine.read(System.getProperty("standin.irdata", "stubs/irdata.txt"));
        api("getTypeList.php", IrServer::types);
        api("getBrandList.php", IrServer::brands);
        api("getRemoteModelList.php", IrServer::models);
        api("search.php", IrServer::search);
        api("getRemoteXML.php", q -> document(remote(q.get("type"), q.get("brand"), q.get("remote_model"))));
        api("getIRFormatXML.php", q -> document(one(find("format", 1, q.get("irformat")))));
        api("getCombineXML_S.php", q -> document(combine(q.get("type"), q.get("brand"), 2)));
        api("getCombineXML_B.php", q -> document(combine(q.get("type"), q.get("brand"), Integer.MAX_VALUE)));
    }

    static void api(String name, Api api) {
        CloudServer.pages.put("/api_v3/" + name, (ex, body) -> {
            String raw = ex.getRequestURI().getRawQuery();
            requests.add(ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath() + "?" + raw);
            Map<String, String> q = new LinkedHashMap<>();
            for (String kv : (raw == null ? "" : raw).split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) q.put(kv.substring(0, e), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            }
            if (find("apikey", 1, q.get("api_key")) == null) throw new SecurityException("api_key refused");
            Object answer = api.answer(q);
            JSONObject reply = new JSONObject().put("status", answer != null);
            if (answer != null) reply.put("data", answer);
            return reply.toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    static String[] find(String kind, int field, String value) {
        for (String[] r : data) if (r[0].equals(kind) && r[field].equals(value)) return r;
        return null;
    }

    /** The name in the asked language: the Chinese one for cn/tw, else the English one. */
    static String name(Map<String, String> q, String cn, String en) {
        String lang = q.get("lang");
        return "cn".equals(lang) || "tw".equals(lang) ? cn : en;
    }

    static Object types(Map<String, String> q) throws Exception {
        JSONArray out = new JSONArray();
        for (String[] r : data) if (r[0].equals("type")) out.put(type(q, r));
        return out;
    }

    static JSONObject type(Map<String, String> q, String[] r) throws Exception {
        return new JSONObject().put("md_type_id", r[1]).put("md_name", name(q, r[2], r[3])).put("md_name_en", r[3]);
    }

    /** Brands of a type (named like the keyword when one is given), heaviest first for the top list, one page. */
    static Object brands(Map<String, String> q) throws Exception {
        if (find("type", 1, q.get("type")) == null) return null;
        String key = q.get("brand") == null ? null : q.get("brand").toLowerCase(Locale.ROOT);
        List<String[]> found = new ArrayList<>();
        for (String[] r : data) {
            if (!r[0].equals("brand") || !r[1].equals(q.get("type"))) continue;
            if (key == null || r[4].toLowerCase(Locale.ROOT).contains(key) || r[3].contains(key)) found.add(r);
        }
        if ("1".equals(q.get("weighting"))) found.sort((a, b) -> Integer.parseInt(b[5]) - Integer.parseInt(a[5]));
        int num = Integer.parseInt(q.getOrDefault("num", "20"));
        int first = Math.max(Integer.parseInt(q.getOrDefault("s", "1")) - 1, 0) * num;
        JSONArray out = new JSONArray();
        for (int i = first; i < found.size() && i < first + num; i++) {
            String[] r = found.get(i);
            out.put(new JSONObject().put("BRAND_ID", r[2]).put("BRAND", name(q, r[3], r[4])).put("BRAND_EN", r[4]));
        }
        return out;
    }

    /** The remotes (or, for type 2, the AC models) of a brand. */
    static Object models(Map<String, String> q) throws Exception {
        JSONArray out = new JSONArray();
        boolean ac = "2".equals(q.get("type"));
        for (String[] r : data) {
            if (ac && r[0].equals("ac") && r[2].equals(q.get("brand")))
                out.put(model(r[1], r[4], r[5], r[6]));
            if (!ac && r[0].equals("remote") && r[2].equals(q.get("type")) && r[3].equals(q.get("brand")))
                out.put(model(r[1], r[5], r[6], r[7]));
        }
        return out.length() == 0 ? null : out;
    }

    static JSONObject model(String id, String machine, String country, String year) throws Exception {
        return new JSONObject().put("MODEL", id).put("MACHINE_MODEL", machine).put("CONUTRY", country).put("RELEASE_TIME", year);
    }

    /** The type, brand and button whose name (either language) the spoken text holds; false for each not found. */
    static Object search(Map<String, String> q) throws Exception {
        String text = q.getOrDefault("skey", "").toLowerCase(Locale.ROOT);
        Object type = false, brand = false, button = false;
        String typeId = null;
        for (String[] r : data) {
            boolean named = r.length > 3 && (text.contains(r[2].toLowerCase(Locale.ROOT)) || text.contains(r[3].toLowerCase(Locale.ROOT)));
            if (r[0].equals("type") && named && typeId == null) {
                type = type(q, r);
                typeId = r[1];
            }
            if (r[0].equals("button") && named && button.equals(false))
                button = new JSONObject().put("button_key", r[1]).put("button_name", name(q, r[2], r[3])).put("button_name_en", r[3]);
        }
        for (String[] r : data) {
            boolean named = r[0].equals("brand") && (text.contains(r[3]) || text.contains(r[4].toLowerCase(Locale.ROOT)));
            if (named && (brand.equals(false) || r[1].equals(typeId)))
                brand = new JSONObject().put("make_id", r[2]).put("make_name", name(q, r[3], r[4])).put("make_name_en", r[4]).put("make_type_id", r[1]);
        }
        return new JSONObject().put("type", type).put("brand", brand).put("button", button);
    }

    /** A TV remote record, or for type 2 an AC record followed by its format record. */
    static List<String[]> remote(String type, String brand, String id) {
        List<String[]> doc = new ArrayList<>();
        for (String[] r : data) {
            if ("2".equals(type) && r[0].equals("ac") && r[1].equals(id) && r[2].equals(brand)) {
                doc.add(r);
                doc.add(find("format", 1, r[7]));
            }
            if (r[0].equals("remote") && r[1].equals(id) && r[2].equals(type) && r[3].equals(brand)) doc.add(r);
        }
        return doc;
    }

    static List<String[]> one(String[] r) {
        List<String[]> doc = new ArrayList<>();
        if (r != null) doc.add(r);
        return doc;
    }

    /** "set|<brand>" and up to max remotes of the brand for the type. */
    static List<String[]> combine(String type, String brand, int max) {
        List<String[]> doc = new ArrayList<>();
        for (String[] r : data) {
            if (doc.size() < max && r[0].equals("remote") && r[2].equals(type) && r[3].equals(brand)) doc.add(r);
        }
        String[] b = find("brand", 2, brand);
        if (doc.isEmpty() || b == null) return doc;
        doc.add(0, new String[]{"set", b[4]});
        return doc;
    }

    /** The document's records, one a line, Base64; null (status false) when it has none. */
    static Object document(List<String[]> doc) {
        if (doc.isEmpty()) return null;
        StringBuilder sb = new StringBuilder();
        for (String[] r : doc) sb.append(String.join("|", r)).append('\n');
        return Base64.getEncoder().encodeToString(sb.toString().getBytes(StandardCharsets.UTF_8));
    }
}
