package proguard.com.com.login;

import android.os.Handler;
import android.os.Looper;

import com.eltator.gamesdk.net.service.BaseService;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/** Posts a login-area form to the platform server; the answer comes back once, on the main thread. */
public class LoginRequest {

    public interface Result {
        void onSuccess(String json);

        void onFail(int code, String msg);
    }

    public static final String ACCOUNT_LOGIN = "/user/login";
    public static final String FAST_REGISTER = "/user/fastRegister";
    public static final String REGISTER = "/user/register";
    public static final String SEND_CODE = "/user/sendCode";
    public static final String PHONE_LOGIN = "/user/phoneLogin";
    public static final String ONE_LOGIN = "/user/oneLogin";
    public static final String RESET_PAGE = "/user/resetPwd";

    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void post(String path, final Result result, String... nameValues) {
        FormBody.Builder form = new FormBody.Builder().add("request_id", String.valueOf(System.nanoTime()));
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            form.add(nameValues[i], nameValues[i + 1] == null ? "" : nameValues[i + 1]);
        }
        Request request = new Request.Builder().url(BaseService.getBaseUrl() + path).post(form.build()).build();
        BaseService.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(result, -1, String.valueOf(e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    JSONObject json = new JSONObject(body);
                    if (json.optInt("ret") == 1) {
                        deliver(result, 0, null, body);
                    } else {
                        deliver(result, json.optInt("code", response.code()), json.optString("msg"), null);
                    }
                } catch (Exception e) {
                    deliver(result, response.code(), String.valueOf(e.getMessage()), null);
                }
            }
        });
    }

    private static void deliver(final Result result, final int code, final String msg, final String json) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (json != null) {
                    result.onSuccess(json);
                } else {
                    result.onFail(code, msg);
                }
            }
        });
    }
}
