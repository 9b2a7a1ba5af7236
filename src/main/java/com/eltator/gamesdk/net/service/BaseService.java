package com.eltator.gamesdk.net.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.eltator.gamesdk.net.model.BackupDomainUrlBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.interceptor.DecryptInterceptor;
import app.interceptor.DomainInterceptor;
import app.interceptor.EncryptInterceptor;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The SDK's server: its base URL, backup domains and HTTP client. */
public class BaseService {
    /** The platform server; the setting eltator.server replaces its scheme, host and port. */
    public static final String SERVER = "https://sdk.game.example";
    public static String XIEYIHTML = "";
    private static List<String> backupUrls = new ArrayList<>();
    public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(new DomainInterceptor())
            .addInterceptor(new EncryptInterceptor())
            .addInterceptor(new DecryptInterceptor())
            .build();

    public interface Result {
        void onSuccess(JSONObject json);

        void onFail(int code, String msg);

        /** The server answered JSON with a non-zero code. */
        default void onFailData(JSONObject json) {
            onFail(json.optInt("code"), json.optString("msg"));
        }
    }

    public static String getBaseUrl() {
        String server = System.getProperty("eltator.server");
        return TextUtils.isEmpty(server) ? SERVER : server;
    }

    public static void setBackupDomainUrlBean(Context context, BackupDomainUrlBean bean) {
        backupUrls = bean == null || bean.getData() == null ? new ArrayList<String>() : new ArrayList<>(bean.getData());
    }

    /** The backup base URLs to try when a request to url fails; never null. */
    public static List<String> getUrlList(String url) {
        return backupUrls;
    }

    /**
     * Posts params and a new request_id as a form to the base URL + path. The result comes on the
     * main thread: the JSON when its code is 0, else its code and msg; -1 when the call fails, and
     * the HTTP code (-2 for 200) with the body when the answer is not JSON.
     */
    public static Call post(String path, Map<String, String> params, final Result result) {
        FormBody.Builder form = new FormBody.Builder().add("request_id", UUID.randomUUID().toString());
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        Call call = CLIENT.newCall(new Request.Builder().url(getBaseUrl() + path).post(form.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(result, null, -1, String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    JSONObject json = new JSONObject(body);
                    deliver(result, json, json.optInt("code"), json.optString("msg"));
                } catch (JSONException e) {
                    deliver(result, null, response.code() == HttpURLConnection.HTTP_OK ? -2 : response.code(), body);
                }
            }
        });
        return call;
    }

    private static void deliver(final Result result, final JSONObject json, final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (json != null && code == 0) {
                    result.onSuccess(json);
                } else if (json != null) {
                    result.onFailData(json);
                } else {
                    result.onFail(code, msg);
                }
            }
        });
    }
}
