/*
 * Stand-in for the vendor cloud's account, captcha, message and device-name services and its two
 * plain pages (user agreement, privacy policy). Codes are "sent" by keeping them in codes, where a
 * test (or someone walking the app) reads them; messages are kept per account.
 */
package standin;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountServices {
    /** One kept message of an account (push history). */
    public static class Msg {
        public String id, title, content, sendTime, status = "0", messagetype, pushtype;
    }

    /** Sent codes by country code + number (digits only, e.g. "8613800000000"), each "type:code". */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Push history by account telephone. */
    public static final Map<String, List<Msg>> messages = new ConcurrentHashMap<>();
    /** Device names set through Dot.Bind.Friendlyname, by customer_id + "/" + mac. */
    public static final Map<String, String> friendlyNames = new ConcurrentHashMap<>();
    /** The code sent last (LaunchApp types it where -Dapp.type says {code}). */
    public static volatile String lastCode;
    private static final SecureRandom random = new SecureRandom();
    private static int nextId = 1;

    public static void install() {
        CloudServer.pages.put("/service.html", (ex, body) -> page(ex, "User agreement", "The terms of using this app and its cloud account."));
        CloudServer.pages.put("/privacy.html", (ex, body) -> page(ex, "Privacy policy", "What the app keeps about you and why."));
        CloudServer.services.put("Publicity.Captcha.Send", f -> {
            String cc = f.containsKey("countrycode") ? f.get("countrycode").replace("+", "") : "86";
            String key = cc + f.get("telephone");
            boolean registered = find(key) != null;
            if ("register".equals(f.get("type")) && registered) return CloudServer.fail("telephone", "该手机号已注册");
            if ("forgetpass".equals(f.get("type")) && !registered) return CloudServer.fail("telephone", "该手机号未注册");
            lastCode = String.format("%04d", random.nextInt(10000));
            codes.put(key, f.get("type") + ":" + lastCode);
            System.out.println("[cloud stand-in] verification code for " + key + ": " + lastCode);
            return CloudServer.ok(new JSONObject().put("telephone", f.get("telephone")));
        });
        CloudServer.services.put("Publicity.Captcha.Verifiy", f -> {
            if (!matches(f.get("telephone"), f.get("type"), f.get("captcha"))) return CloudServer.fail("captcha", "验证码错误");
            return CloudServer.ok(new JSONObject().put("telephone", f.get("telephone")));
        });
        // Replaces CloudServer's plain Customer.Register.Add (installed before this): the same account, made only
        // with the code sent for "register", and a number counts as taken in any of its written forms.
        CloudServer.services.put("Customer.Register.Add", f -> {
            if (find(key(f.get("telephone"))) != null) return CloudServer.fail("telephone", "该账号已注册");
            if (!matches(f.get("telephone"), "register", f.get("captcha"))) return CloudServer.fail("captcha", "验证码错误");
            codes.remove(key(f.get("telephone")));
            CloudServer.register(f.get("telephone"), f.get("password"));
            return CloudServer.ok(new JSONObject().put("telephone", f.get("telephone")));
        });
        CloudServer.services.put("Customer.Forgetpass.Reset", f -> {
            CloudServer.Account a = find(key(f.get("telephone")));
            if (a == null) return CloudServer.fail("telephone", "该手机号未注册");
            if (!matches(f.get("telephone"), "forgetpass", f.get("captcha"))) return CloudServer.fail("captcha", "验证码错误");
            codes.remove(key(f.get("telephone")));
            a.password = f.get("password");
            return CloudServer.ok(new JSONObject().put("telephone", a.telephone));
        });
        CloudServer.services.put("Customer.Update.Modify", f -> {
            CloudServer.Account a = CloudServer.byToken(f.get("token"));
            if (a == null) return CloudServer.fail("token", "登录已失效");
            a.password = f.get("password");
            return CloudServer.ok(new JSONObject().put("telephone", a.telephone));
        });
        CloudServer.services.put("Customer.Message.Lists", f -> {
            CloudServer.Account a = CloudServer.byToken(f.get("token"));
            if (a == null) return CloudServer.fail("token", "登录已失效");
            JSONArray list = new JSONArray();
            int start = Integer.parseInt(f.get("start")), limit = Integer.parseInt(f.get("limit")), n = 0;
            for (Msg m : history(a)) {
                if (f.containsKey("messagetype") && !f.get("messagetype").equals(m.messagetype)) continue;
                if (f.containsKey("pushtype") && !f.get("pushtype").equals(m.pushtype)) continue;
                if (n++ < start || list.length() >= limit) continue;
                list.put(new JSONObject().put("title", m.title).put("content", m.content).put("send_time", m.sendTime)
                        .put("push_history_id", m.id).put("status", m.status).put("messagetype", m.messagetype).put("pushtype", m.pushtype));
            }
            return CloudServer.ok(new JSONObject().put("list", list).put("total", n));
        });
        CloudServer.services.put("Customer.Message.Read", f -> {
            Msg m = message(f);
            if (m == null) return CloudServer.fail("push_history_id", "消息不存在");
            m.status = "1";
            return CloudServer.ok(new JSONObject().put("push_history_id", m.id));
        });
        CloudServer.services.put("Customer.Message.Del", f -> {
            Msg m = message(f);
            if (m == null) return CloudServer.fail("push_history_id", "消息不存在");
            history(CloudServer.byToken(f.get("token"))).remove(m);
            return CloudServer.ok(new JSONObject().put("push_history_id", m.id));
        });
        CloudServer.services.put("Dot.Bind.Friendlyname", f -> {
            boolean known = false;
            for (CloudServer.Account a : CloudServer.accounts.values()) known |= a.customerId.equals(f.get("customer_id"));
            if (!known) return CloudServer.fail("customer_id", "用户不存在");
            friendlyNames.put(f.get("customer_id") + "/" + f.get("mac"), f.get("friendlyname"));
            return CloudServer.ok(new JSONObject().put("mac", f.get("mac")).put("friendlyname", f.get("friendlyname")));
        });
    }

    /** The code last sent to a number ("13800000000" for +86, or country code and number such as "+85212345678"). */
    public static String codeFor(String telephone) {
        String c = codes.get(key(telephone));
        return c == null ? null : c.substring(c.indexOf(':') + 1);
    }

    /**
     * The push server's side of a push: keeps the message in the account's history and, for a
     * NOTICE, hands title and content to the push SDK on the phone.
     */
    public static Msg push(String telephone, String title, String content, String messagetype, String pushtype) {
        CloudServer.Account a = find(key(telephone));
        Msg m = new Msg();
        synchronized (AccountServices.class) {
            m.id = String.valueOf(nextId++);
        }
        m.title = title;
        m.content = content;
        m.messagetype = messagetype;
        m.pushtype = pushtype;
        m.sendTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        history(a).add(0, m);
        if ("NOTICE".equals(pushtype) && PushServiceFactory.getCloudPushService() != null) {
            PushServiceFactory.getCloudPushService().deliver(title, content);
        }
        return m;
    }

    private static List<Msg> history(CloudServer.Account a) {
        return messages.computeIfAbsent(a.telephone, t -> new CopyOnWriteArrayList<>());
    }

    private static Msg message(Map<String, String> f) {
        CloudServer.Account a = CloudServer.byToken(f.get("token"));
        if (a == null) return null;
        for (Msg m : history(a)) if (m.id.equals(f.get("push_history_id"))) return m;
        return null;
    }

    /** Digits of country code and number: "13800000000" (taken as +86), "+86-138...", "+852123..." */
    static String key(String telephone) {
        if (telephone == null) return "";
        return (telephone.startsWith("+") ? "" : "86") + telephone.replaceAll("[^0-9]", "");
    }

    private static boolean matches(String telephone, String type, String captcha) {
        String c = codes.get(key(telephone));
        return c != null && c.equals(type + ":" + captcha);
    }

    private static CloudServer.Account find(String key) {
        for (CloudServer.Account a : CloudServer.accounts.values()) if (key(a.telephone).equals(key)) return a;
        return null;
    }

    private static byte[] page(com.sun.net.httpserver.HttpExchange ex, String title, String text) {
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
