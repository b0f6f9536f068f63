package app.stub;

/*
 * Stands in for the SDK's backend: the one server behind ServerHosts' four base URLs, which cannot
 * be reached here. A JDK HttpServer on 127.0.0.1 (a free port); start() sets the system property
 * "sdk.host" to its base URL. Every answer is computed from the request and this server's state:
 * the apps, the users (age, identity, daily limit), the play time added up per user and day, the
 * tokens it has issued. Unregistered users are adults with identity. Replies (what the parsers read):
 *
 * POST game/init/loginSwitch (form gameId,time,sign)
 *   {"code":1000,"msg":"","data":{"days":7,"content":"<policy text>"}}; unknown app {"code":1101,"msg":".."}
 * GET game/init (query gameId,time,sign)
 *   {"code":1000,"msg":"","data":{"platformId":"..","sdkKey":"..","channelId":1,"validity":<days>}};
 *   under maintenance {"code":1102,"msg":"..","data":{"maintenanceStartTime":"..","maintenanceEndTime":"..",
 *   "maintenanceContent":"<text>"}}; unknown app {"code":1101,"msg":".."}
 * POST user/grant (form gameId,time,sign; header KBU = encrypt("uid|type|token"))
 *   {"code":1000,"msg":"","data":{"fcm":1 minor|0 adult}}; no identity {"code":2002,"msg":"..","data":
 *   {"content":"<real-name text>"}}; minor whose time today is spent {"code":2003,"msg":"<text>"};
 *   unreadable KBU {"code":1001,"msg":".."}
 * POST gamebox/android/devsdk.php (JSON c,a=getAccessToken,v,app_id,uid,type,user_token): a login of uid
 *   {"code":100,"msg":"","result":{"accessToken":"<fresh token>"}}
 * POST kuaibao/android/devsdk.php (JSON c,a=checkAlive,v,app_id,uid,type,user_token)
 *   {"code":100,"msg":"","result":{"alive":true|false}}: false when user_token is neither the user_token
 *   nor the access token of uid's latest login (a newer login replaced it)
 * GET hykb/heartbeat (query uid,token,duration,gid,ptid): duration is the session's seconds so far;
 *   what it adds to the day's play time is duration minus what the sent token (issued by the previous
 *   reply) already counted; an unknown token counts all of it.
 *   {"code":..,"message":"..","result":{"token":"<next>","remainingSeconds":n,"countdownSeconds":<interval>,
 *    "userInfo":{"uid":"..","idcardStatus":1|0,"age":n},"items":[notice...]}}
 *   A user set by setEmptyHeartbeat gets an empty body.
 *   100 adult with identity; 203 time spent (a type 1 countdown notice); 202 no identity (guest time:
 *   notices now, with verify); 201 at most 300 s left (notices now); 200 else (notices at showTime 300/60).
 *   notice: {"type":1 dialog|2 float,"title","content","contents":[..],"showTime","buttons":[{"text","action"}],
 *    "detail":{"text","url" (a page, not served)},"verify":{"text","action","visible"},
 *    "tip","startTip","beforeStart","countdown"}
 * POST sdk/report (form, headers): recorded in reports(); {"code":100,"msg":"ok"}
 */

import app.core.CipherHelper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    private static BackendServer instance;

    private final HttpServer http;
    private final Map<String, App> apps = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Integer> played = new HashMap<>();
    private final Map<String, String[]> logins = new HashMap<>();
    private final Map<String, Integer> counted = new HashMap<>();
    private final List<Report> reports = new ArrayList<>();
    private int serial;
    private int interval;
    private int countdown;
    private String emptyHeartbeatUid;

    /** One report as received: its form fields and its headers (names in any case). */
    public static class Report {
        public final Map<String, String> fields;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Report(Map<String, String> fields, HttpExchange ex) {
            this.fields = fields;
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k, v.get(0)));
        }
    }

    private static class App {
        int days;
        String policy;
        String maintenance;
    }

    private static class User {
        int age;
        boolean identity;
        int limit;
    }

    /** Starts the server once per JVM and points "sdk.host" at it; call before any SDK class loads. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("sdk.host", instance.baseUrl());
        }
        return instance;
    }

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        reset();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Back to the start state: only "YOUR_APP_ID" (the id Addiction sets) is known. */
    public synchronized void reset() {
        apps.clear();
        users.clear();
        played.clear();
        logins.clear();
        counted.clear();
        reports.clear();
        interval = 60;
        countdown = 0;
        emptyHeartbeatUid = null;
        registerApp("YOUR_APP_ID", 7, "欢迎来到游戏！根据国家防沉迷规定，进入游戏前需登录并完成实名认证。未成年人仅可在规定时段内游戏，请合理安排游戏时间。");
    }

    public synchronized void registerApp(String appId, int days, String policyContent) {
        App app = new App();
        app.days = days;
        app.policy = policyContent;
        apps.put(appId, app);
    }

    /** Puts a registered app under maintenance with this text; null ends it. */
    public synchronized void setMaintenance(String appId, String text) {
        apps.get(appId).maintenance = text;
    }

    public synchronized void registerUser(String uid, int age, boolean hasIdentity, int dailyLimitSeconds) {
        User user = new User();
        user.age = age;
        user.identity = hasIdentity;
        user.limit = dailyLimitSeconds;
        users.put(uid, user);
    }

    /** The heartbeat interval sent as countdownSeconds (60 by default). */
    public synchronized void setInterval(int seconds) {
        interval = seconds;
    }

    /** The 203 countdown in seconds; 0 (the default) counts down to the next day. */
    public synchronized void setCountdown(int seconds) {
        countdown = seconds;
    }

    /** This user's heartbeats get an empty body (null: none). */
    public synchronized void setEmptyHeartbeat(String uid) {
        emptyHeartbeatUid = uid;
    }

    public synchronized int playedSeconds(String uid) {
        return played.getOrDefault(uid + "@" + LocalDate.now(), 0);
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = parse(ex.getRequestURI().getRawQuery());
        boolean isJson = body.startsWith("{");
        if (!isJson) {
            form.putAll(parse(body));
        }
        String reply;
        int status = 200;
        try {
            JSONObject json = isJson ? new JSONObject(body) : null;
            switch (ex.getRequestURI().getPath().substring(1)) {
                case "game/init/loginSwitch": reply = loginSwitch(apps.get(form.get("gameId"))); break;
                case "game/init": reply = init(form.get("gameId")); break;
                case "user/grant": reply = grant(CipherHelper.decrypt(ex.getRequestHeaders().getFirst("KBU"))); break;
                case "gamebox/android/devsdk.php": reply = accessToken(json); break;
                case "kuaibao/android/devsdk.php": reply = checkAlive(json); break;
                case "hykb/heartbeat": reply = heartbeat(form); break;
                case "sdk/report":
                    reports.add(new Report(form, ex));
                    reply = reply(100, "ok", null);
                    break;
                default:
                    status = 404;
                    reply = "not found";
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e);
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private String loginSwitch(App app) throws JSONException {
        if (app == null) {
            return reply(1101, "游戏不存在", null);
        }
        return reply(1000, "", new JSONObject().put("days", app.days).put("content", app.policy));
    }

    private String init(String appId) throws JSONException {
        App app = apps.get(appId);
        if (app == null) {
            return reply(1101, "游戏不存在", null);
        }
        if (app.maintenance != null) {
            LocalDateTime now = LocalDateTime.now().withNano(0);
            return reply(1102, "游戏维护中", new JSONObject().put("maintenanceStartTime", now.toString())
                    .put("maintenanceEndTime", now.plusHours(2).toString()).put("maintenanceContent", app.maintenance));
        }
        return reply(1000, "", new JSONObject().put("platformId", "pf_" + appId)
                .put("sdkKey", Integer.toHexString(appId.hashCode())).put("channelId", 1).put("validity", app.days));
    }

    private String grant(String kbu) throws JSONException {
        String[] parts = kbu == null ? new String[0] : kbu.split("\\|");
        if (parts.length < 3) {
            return reply(1001, "用户信息无效", null);
        }
        User user = user(parts[0]);
        if (!user.identity) {
            return reply(2002, "未实名认证", new JSONObject().put("content", "根据国家相关规定，游戏用户需完成实名认证后才能进入游戏，请先完成实名认证。"));
        }
        if (user.age < 18 && user.limit - playedSeconds(parts[0]) <= 0) {
            return reply(2003, "您今日的游戏时间已用完。根据国家相关规定，未成年人每日游戏时间有限，请明天再来。", null);
        }
        return reply(1000, "", new JSONObject().put("fcm", user.age < 18 ? 1 : 0));
    }

    private String accessToken(JSONObject json) throws JSONException {
        String uid = json.optString("uid");
        String token = "at-" + uid + "-" + (++serial);
        logins.put(uid, new String[] {json.optString("user_token"), token});
        return new JSONObject().put("code", 100).put("msg", "").put("result", new JSONObject().put("accessToken", token)).toString();
    }

    private String checkAlive(JSONObject json) throws JSONException {
        String[] last = logins.get(json.optString("uid"));
        String token = json.optString("user_token");
        boolean alive = last == null || token.equals(last[0]) || token.equals(last[1]);
        return new JSONObject().put("code", 100).put("msg", "").put("result", new JSONObject().put("alive", alive)).toString();
    }

    private String heartbeat(Map<String, String> q) throws JSONException {
        String uid = q.get("uid");
        if (uid != null && uid.equals(emptyHeartbeatUid)) {
            return "";
        }
        User user = user(uid);
        int duration = Integer.parseInt(q.getOrDefault("duration", "0"));
        int before = counted.getOrDefault(q.get("token"), 0);
        played.merge(uid + "@" + LocalDate.now(), Math.max(0, duration - before), Integer::sum);
        String next = "hb-" + (++serial);
        counted.put(next, Math.max(duration, before));
        int remaining = user.limit - playedSeconds(uid);
        JSONArray items = new JSONArray();
        int code;
        String message;
        if (user.identity && user.age >= 18) {
            code = 100;
            message = "成年用户，不受限制";
        } else if (remaining <= 0) {
            code = 203;
            message = "今日游戏时间已用完";
            items.put(countdownNotice(user));
        } else if (!user.identity) {
            code = 202;
            message = "未实名认证，游客体验中";
            items.put(notice(1, "您尚未完成实名认证，游客体验时间", remaining)
                    .put("verify", button("完善身份信息", "wssfxx").put("visible", true)))
                    .put(notice(2, "您尚未完成实名认证，游客体验时间", remaining));
        } else if (remaining <= 300) {
            code = 201;
            message = "游戏时间即将用完";
            items.put(notice(1, "您今日的游戏时间", remaining)).put(notice(2, "您今日的游戏时间", remaining));
        } else {
            code = 200;
            message = "正常游戏";
            items.put(notice(1, "您今日的游戏时间", 300)).put(notice(2, "您今日的游戏时间", 60));
        }
        JSONObject info = new JSONObject().put("uid", uid).put("idcardStatus", user.identity ? 1 : 0).put("age", user.age);
        JSONObject result = new JSONObject().put("token", next).put("remainingSeconds", Math.max(0, remaining))
                .put("countdownSeconds", interval).put("userInfo", info).put("items", items);
        return new JSONObject().put("code", code).put("message", message).put("result", result).toString();
    }

    /** A dialog (type 1, with buttons) or float (type 2, with a detail link) shown at showTime seconds left. */
    private JSONObject notice(int type, String lead, int showTime) throws JSONException {
        String text = lead + "还剩" + (showTime + 59) / 60 + "分钟，请合理安排游戏时间。";
        JSONObject notice = new JSONObject().put("type", type).put("title", "防沉迷提醒").put("content", text)
                .put("contents", new JSONArray().put(text)).put("showTime", showTime);
        if (type == 1) {
            return notice.put("buttons", new JSONArray().put(button("退出游戏", "exit_game")).put(button("知道了", "exit_popup")));
        }
        return notice.put("detail", new JSONObject().put("text", "查看详情").put("url", baseUrl() + "sdk/rule.php"));
    }

    private JSONObject countdownNotice(User user) throws JSONException {
        int seconds = countdown > 0 ? countdown
                : (int) Duration.between(LocalDateTime.now(), LocalDate.now().plusDays(1).atStartOfDay()).getSeconds();
        String text = "您今日的游戏时间已用完，请明天再来。";
        JSONArray buttons = new JSONArray().put(button("退出游戏", "exit_game"));
        JSONObject notice = new JSONObject().put("type", 1).put("title", "防沉迷提醒").put("content", text)
                .put("contents", new JSONArray().put(text)).put("tip", "距离可以继续游戏还有%before_start%")
                .put("startTip", "%min%分%sec%秒").put("beforeStart", seconds).put("countdown", seconds).put("buttons", buttons);
        if (!user.identity) {
            buttons.put(button("完善身份信息", "wssfxx"));
            notice.put("verify", button("完善身份信息", "wssfxx").put("visible", true));
        }
        return notice;
    }

    private static JSONObject button(String text, String action) throws JSONException {
        return new JSONObject().put("text", text).put("action", action);
    }

    private User user(String uid) {
        User user = users.get(uid);
        if (user == null) {
            user = new User();
            user.age = 30;
            user.identity = true;
            user.limit = 3600;
        }
        return user;
    }

    private static String reply(int code, String msg, JSONObject data) throws JSONException {
        JSONObject json = new JSONObject().put("code", code).put("msg", msg);
        return (data == null ? json : json.put("data", data)).toString();
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int i = pair.indexOf('=');
                map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
