/*
 * Keeps the device's login list as a JSON array in SharedPreferences under login_infos. Each add
 * or delete reads the whole list, edits it and writes it back. As a result, entries stay unique by
 * user name, and a new login moves its name to the front.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginInfo;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** The accounts logged in on this device, latest first. */
public class LoginInfoUtils {
    static final String KEY = "login_infos";

    public static void addLoginInfo(Context context, String uName, String pwd, boolean savePwd) {
        List<LoginInfo> infos = getLoginInfos(context);
        // Walking backward lets remove(i) run without skipping the entry that shifts into slot i.
        for (int i = infos.size() - 1; i >= 0; i--) {
            if (infos.get(i).getU().equals(uName)) {
                infos.remove(i);
            }
        }
        // When savePwd is false, the password is stored as an empty string.
        infos.add(0, new LoginInfo(uName, savePwd ? pwd : ""));
        SPUtils.put(context, KEY, JsonUtils.toJson(infos));
    }

    public static List<LoginInfo> getLoginInfos(Context context) {
        List<LoginInfo> infos = null;
        try {
            infos = new Gson().fromJson((String) SPUtils.get(context, KEY, ""), new TypeToken<List<LoginInfo>>() {}.getType());
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        // Unreadable or absent saved text yields an empty list, never null.
        return infos == null ? new ArrayList<LoginInfo>() : infos;
    }

    public static void deleteLoginInfo(Context context, String uName) {
        List<LoginInfo> infos = getLoginInfos(context);
        for (int i = infos.size() - 1; i >= 0; i--) {
            if (infos.get(i).getU().equals(uName)) {
                infos.remove(i);
            }
        }
        SPUtils.put(context, KEY, JsonUtils.toJson(infos));
    }

    /** The latest login among infos, or the first of them. */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> infos) {
        List<LoginInfo> saved = getLoginInfos(context);
        // The first entry of infos whose name matches the latest saved login is returned; for
        // example, saved [b, a] and infos [a, b] return b.
        for (LoginInfo info : infos) {
            if (!saved.isEmpty() && saved.get(0).getU().equals(info.getU())) {
                return info;
            }
        }
        return infos.isEmpty() ? null : infos.get(0);
    }
}
