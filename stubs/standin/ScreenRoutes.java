package standin;

import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server: the bind-phone switch, check and bind page, the real-name check, and the
 * notice pages (an HTML page and a banner image).
 */
public class ScreenRoutes {

    /** The bind-phone switch of every stage: on (1) unless a test's own call sets it. */
    public static volatile int bindPhoneSwitch = 1;
    /** Anti-addiction on orders: off unless a test's own call turns it on. */
    public static volatile boolean antiAddiction;
    /** Phones bound per uid, and the ages of the real-name checked per uid. */
    public static final Map<String, String> PHONES = new ConcurrentHashMap<>();
    public static final Map<String, Integer> AGES = new ConcurrentHashMap<>();
    private static final String[] STAGES = {"", "登录后", "充值前", "充值后"};
    private static final byte[] BANNER = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAIAAADwyuo0AAAAEElEQVR42mP40KUCRwzIHACuqgzxEPnv9wAAAABJRU5ErkJggg==");

    static void register(StandinServer server) {
        server.route("/sdk/bindphone/switch", params -> {
            if (empty(params.get("token"))) {
                return new JSONObject().put("code", 1).put("msg", "token无效");
            }
            int s = PHONES.containsKey(params.get("uid")) ? 0 : bindPhoneSwitch;
            return new JSONObject().put("code", 0).put("data", new JSONObject()
                    .put("after_login", s).put("before_recharge", s).put("after_recharge", s));
        });
        server.route("/sdk/check_bind_phone", params -> {
            String uid = params.get("uid");
            JSONObject data = new JSONObject().put("playero", PHONES.containsKey(uid) ? "none" : "dialog");
            int type = parse(params.get("type"));
            if (!PHONES.containsKey(uid)) {
                data.put("dataTips", new JSONObject().put("title", "绑定手机")
                        .put("content", "为了您的账号安全，请在" + STAGES[type >= 0 && type < STAGES.length ? type : 0] + "绑定手机号")
                        .put("url", server.base + "/screens/bindphone?uid=" + uid));
            }
            return new JSONObject().put("code", 0).put("data", data);
        });
        server.raw("/screens/bindphone", exchange -> {
            Map<String, String> form = new java.util.HashMap<>();
            try {
                StandinServer.parseForm(exchange.getRequestURI().getRawQuery(), form);
                StandinServer.parseForm(StandinServer.read(exchange.getRequestBody()), form);
            } catch (Exception e) {
                form.clear();
            }
            String phone = form.get("phone"), page;
            if (phone == null) {
                page = "<form method='post'><input type='hidden' name='uid' value='" + form.get("uid")
                        + "'/>手机号 <input name='phone'/><button>绑定</button></form>";
            } else if (phone.matches("1\\d{10}")) {
                PHONES.put(String.valueOf(form.get("uid")), phone);
                page = "绑定成功";
            } else {
                page = "手机号有误";
            }
            StandinServer.send(exchange, 200, ("<html><body>" + page + "</body></html>").getBytes("UTF-8"), "text/html; charset=utf-8");
        });
        server.route("/sdk/user/realname", params -> {
            String id = String.valueOf(params.get("idcard")).toUpperCase();
            if (empty(params.get("name")) || !validId(id)) {
                return new JSONObject().put("code", 1).put("msg", "姓名或身份证号有误");
            }
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            int age = birth.until(LocalDate.now()).getYears();
            AGES.put(String.valueOf(params.get("uid")), age);
            return new JSONObject().put("code", 0).put("msg", age >= 18 ? "实名认证成功" : "实名认证成功，未成年人将受防沉迷限制")
                    .put("data", new JSONObject().put("age", age));
        });
        server.raw("/screens/notice", exchange -> StandinServer.send(exchange, 200,
                "<html><body><h3>公告</h3></body></html>".getBytes("UTF-8"), "text/html; charset=utf-8"));
        server.raw("/screens/banner.png", exchange -> StandinServer.send(exchange, 200, BANNER, "image/png"));
    }

    /** With anti-addiction on, an order needs a real name, and a minor's may not pass 50 yuan; null when it may go on. */
    public static JSONObject orderLimit(Map<String, String> params) throws Exception {
        Integer age = AGES.get(params.get("uid"));
        JSONObject button = new JSONObject();
        String msg;
        if (!antiAddiction || age != null && (age >= 18 || Float.parseFloat(params.get("price")) <= 50)) {
            return null;
        } else if (age == null) {
            button.put("title", "去实名认证").put("content", "oauth");
            msg = "根据国家规定，充值前请先完成实名认证";
        } else {
            button.put("title", "我知道了");
            msg = "未成年人单笔充值不能超过50元";
        }
        JSONObject dialog = new JSONObject().put("playero", "dialog").put("data", new JSONObject().put("button", button).put("msge", msg));
        return new JSONObject().put("code", 1201).put("msg", msg).put("data", new JSONObject().put("dialogData", dialog));
    }

    /** An 18-character ID number with a valid birth date and check character (GB 11643). */
    static boolean validId(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        try {
            LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
