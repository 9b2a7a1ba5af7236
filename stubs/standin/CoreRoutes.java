package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: the platform server's SDK core requests (domains, init-before, init, login
 * switch, notices, update, install/simulator/role reports, login info, account deletion). What it
 * answers is kept in the public fields below; a test's own call may change them.
 */
public class CoreRoutes {

    /** The account-deletion notice, the one-time agreement switch and the agreement text. */
    public static final JSONObject initBefore = json("{logoutDetail:{winSwitch:1,type:2,gameTitle:'注销账号',"
            + "gameText:'注销后账号的角色与数据将被清除且无法恢复，确定注销吗？',commitText:'账号已注销'},"
            + "userOnceDetail:{winSwitch:0},agreement:'欢迎来到游戏！请阅读并同意《用户协议》与《隐私政策》后开始游戏。'}");
    /** The init answer's UI switches; its privacy URL is made from the request's app id. */
    public static final JSONObject uiConfig = json("{showBuoy:1,checkUp:0,passportCheck:0,regHidden:0}");
    public static int useVoucher = 1;
    /** Whether the init answer holds its data (false: the answer has none). */
    public static boolean initData = true;
    /** The login view the login switch names. */
    public static int platform = 1;
    /** The notice items before and after login (null: none). */
    public static JSONObject noticeBefore, noticeAfter;
    /** The newest version code; an older app's update check gets the download. */
    public static int latestVersion = 0;
    /** The reports received, each its form fields. */
    public static final List<Map<String, String>> installs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public static final List<Map<String, String>> simulators = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public static final List<Map<String, String>> roleReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public static final List<String> deletedUids = Collections.synchronizedList(new ArrayList<String>());

    static void register(final StandinServer server) {
        server.route("/sdk/domain", p -> ok(new JSONArray().put(server.base)));
        server.route("/sdk/init_before", p -> ok(initBefore));
        server.route("/sdk/init", p -> ok(!initData ? null : new JSONObject()
                .put("uiConfig", new JSONObject(uiConfig.toString()).put("userPrivacyUrl", server.base + "/privacy?appid=" + p.get("appid")))
                .put("voucherConfig", new JSONObject().put("use_voucher", useVoucher))));
        server.route("/sdk/login_switch", p -> ok(new JSONObject().put("platform", platform)));
        server.route("/sdk/notice", p -> "after".equals(p.get("when"))
                ? ok(new JSONObject().putOpt("afItem", noticeAfter)) : ok(new JSONObject().putOpt("bfItem", noticeBefore)));
        server.route("/sdk/update", p -> Integer.parseInt(p.get("version_code")) >= latestVersion ? ok(null)
                : ok(new JSONObject().put("updateTip", "新版本 " + latestVersion + " 已发布").put("sdkVersionName", "" + latestVersion)
                .put("downloadPath", server.base + "/download/app-" + latestVersion + ".apk").put("updateType", "1").put("downloadType", "1")));
        server.route("/sdk/install", p -> record(installs, p));
        server.route("/sdk/simulator", p -> record(simulators, p));
        server.route("/sdk/role_report", p -> record(roleReports, p));
        server.route("/sdk/login_info", p -> {
            if (p.get("token").isEmpty()) {
                return error(1101, "token无效");
            }
            JSONObject data = new JSONObject().put("uid", Integer.parseInt(p.get("uid"))).put("uname", p.get("uname"))
                    .put("sessionid", p.get("sessionid")).put("token", p.get("token"));
            LoginRoutes.cancelReset(data, p.get("uid"), false);
            return ok(data);
        });
        server.route("/sdk/delete_account", p -> {
            if (p.get("sessionid").isEmpty() || "0".equals(p.get("uid"))) {
                return error(1102, "请先登录");
            }
            deletedUids.add(p.get("uid"));
            return new JSONObject().put("code", 0).put("msg", "ok");
        });
    }

    private static JSONObject record(List<Map<String, String>> into, Map<String, String> params) throws Exception {
        into.add(params);
        return new JSONObject().put("code", 0).put("msg", "ok");
    }

    static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data == null ? JSONObject.NULL : data);
    }

    static JSONObject error(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
