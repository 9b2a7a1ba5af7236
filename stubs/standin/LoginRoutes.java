package standin;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in server: the platform server's login and register requests. Accounts, phone codes and
 * sessions are kept in memory while it runs. A test's own call may flag an account: its login then
 * answers the dialog payload instead of a session.
 */
public class LoginRoutes {

    static class Account {
        String uname;
        String pwd;
        int uid;
        JSONObject dialog;
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());
    private static final Random random = new Random();
    private static int lastUid = 10000;

    static void register(StandinServer server) {
        server.route("/user/fastRegister", p -> {
            String name;
            do {
                name = "tw" + (100000 + random.nextInt(900000));
            } while (accounts.containsKey(name));
            return ok(new JSONObject().put("uname", name).put("pwd", UUID.randomUUID().toString().substring(0, 8)));
        });
        server.route("/user/register", p -> {
            String name = p.getOrDefault("uname", "");
            String pwd = p.getOrDefault("pwd", "");
            if (name.length() < 4 || pwd.length() < 6) {
                return error(1001, "账号至少4位，密码至少6位");
            }
            synchronized (accounts) {
                if (accounts.containsKey(name)) {
                    return error(1002, "账号已存在");
                }
                Account account = create(name, pwd);
                return ok(new JSONObject().put("uname", name).put("uid", account.uid)).put("sessionId", UUID.randomUUID().toString());
            }
        });
        server.route("/user/login", p -> {
            Account account = accounts.get(p.getOrDefault("uname", ""));
            if (account == null) {
                return error(1003, "账号不存在");
            }
            if (!account.pwd.equals(p.get("pwd"))) {
                return error(1004, "密码错误");
            }
            return session(account);
        });
        server.route("/user/sendCode", p -> {
            String phone = p.getOrDefault("phone", "");
            if (!phone.matches("1\\d{10}")) {
                return error(1005, "手机号码错误");
            }
            String code = String.valueOf(100000 + random.nextInt(900000));
            codes.put(phone, code);
            System.out.println("[sms] " + phone + ": " + code);
            return ok(new JSONObject());
        });
        server.route("/user/phoneLogin", p -> {
            String phone = p.getOrDefault("phone", "");
            if (!p.getOrDefault("code", "").equals(codes.get(phone))) {
                return error(1006, "验证码错误");
            }
            codes.remove(phone);
            return session(phoneAccount(phone));
        });
        server.route("/user/oneLogin", p -> {
            String phone = new String(java.util.Base64.getDecoder().decode(p.getOrDefault("token", "")));
            if (!phone.matches("1\\d{10}")) {
                return error(1007, "一键登录失败");
            }
            return session(phoneAccount(phone));
        });
        server.raw("/user/resetPwd", exchange -> {
            Map<String, String> p = new HashMap<>();
            try {
                StandinServer.parseForm(exchange.getRequestURI().getRawQuery(), p);
                StandinServer.parseForm(StandinServer.read(exchange.getRequestBody()), p);
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
            Account account = accounts.get(p.getOrDefault("uname", ""));
            String page;
            if (account == null) {
                page = "账号不存在";
            } else if (p.containsKey("pwd") && p.get("pwd").length() >= 6) {
                account.pwd = p.get("pwd");
                page = "密码已重置";
            } else {
                page = "<form method='post'>账号：" + account.uname + "<input type='hidden' name='uname' value='" + account.uname
                        + "'/><input name='pwd' placeholder='新密码（至少6位）'/><button>重置密码</button></form>";
            }
            StandinServer.send(exchange, 200, ("<html><body>" + page + "</body></html>").getBytes("UTF-8"), "text/html; charset=utf-8");
        });
    }

    /** A test's own call: the account's logins now answer this dialog. */
    public static void flag(String uname, String title, String content) throws Exception {
        accounts.get(uname).dialog = new JSONObject().put("title", title).put("content", content);
    }

    /** The last code sent to the phone (what the phone's SMS shows). */
    public static String codeFor(String phone) {
        return codes.get(phone);
    }

    private static Account create(String name, String pwd) {
        Account account = new Account();
        account.uname = name;
        account.pwd = pwd;
        account.uid = ++lastUid;
        accounts.put(name, account);
        return account;
    }

    private static Account phoneAccount(String phone) {
        synchronized (accounts) {
            Account account = accounts.get(phone);
            return account != null ? account : create(phone, Integer.toString(random.nextInt(Integer.MAX_VALUE), 36));
        }
    }

    private static JSONObject session(Account account) throws Exception {
        JSONObject data = new JSONObject().put("uid", account.uid).put("uname", account.uname).put("pwd", account.pwd)
                .put("sessionid", UUID.randomUUID().toString())
                .put("token", UUID.randomUUID().toString()).put("fcm", false);
        cancelReset(data, "" + account.uid, CoreRoutes.deletedUids.remove("" + account.uid));
        if (account.dialog != null) {
            data = new JSONObject().put("uname", account.uname).put("dialog", account.dialog);
        }
        return ok(data);
    }

    /** Logging in to an account deleted before cancels the deletion; the session says so until the next login. */
    static void cancelReset(JSONObject data, String uid, boolean reset) throws Exception {
        if (reset) {
            cancelled.add(uid);
        } else if (data.has("pwd")) {
            cancelled.remove(uid);
        }
        if (cancelled.contains(uid)) {
            data.put("cancelResetLogin", 1).put("cancelResetMsg", "账号注销申请已撤销");
        } else {
            data.put("cancelResetLogin", 0);
        }
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", 0).put("data", data);
    }

    private static JSONObject error(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
