/*
 * Sends each BoomRequest as an OkHttp form POST to url plus path. Every parameter goes into the
 * form body along with an MD5 "sign" field. The asynchronous reply becomes either onResponse with
 * the parsed JSON or onError with a numeric code: 201 network, 202 empty body, 203 invalid JSON,
 * 204 non-200 status, or the server's own non-zero code.
 */
package com.eltator.game.sdk.support;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.hardy.boom.BoomRequest;
import com.hardy.boomhttp.utils.HashParamUtils;
import com.hardy.boomhttp.utils.Md5Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FormRequest implements BoomRequest {

    //HTTP请求客户端
    public OkHttpClient client = new OkHttpClient.Builder().build();


    @Override
    public void onRequest(String url, String path, JSONObject params, final BoomRequestCallBack callback) {
        // Fields are added to the signature in the order this map iterates its keys.
        Map<String, Object> map = HashParamUtils.toMap(params.toString());
        StringBuilder md5Param = new StringBuilder();
        FormBody.Builder builder = new FormBody.Builder();
        Iterator<String> iterator = map.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            // Every key goes into the form body. String.valueOf turns a null value into "null",
            // which then also counts as non-empty for the signature.
            builder.add(key, String.valueOf(map.get(key)));
            // boom_message, data and empty values are left out of the signed string. For {a:1,
            // b:"", data:x}, the signed part is "a=1".
            if (!key.equals("boom_message") && !key.equals("data") && !TextUtils.isEmpty(String.valueOf(map.get(key)))) {
                md5Param.append(key);
                md5Param.append("=");
                md5Param.append(map.get(key));
                md5Param.append("&");
            }
        }
        //去掉末尾的"&"后拼接签名密钥
        if (md5Param.length() > 0) {
            // The trailing "&" is dropped. When no field qualifies, only the key string is hashed.
            md5Param.deleteCharAt(md5Param.length() - 1);
        }
        md5Param.append("YOUR_SIGN_KEY");
        // For the example above, sign is the MD5 of "a=1" followed by the key string.
        builder.add("sign", Md5Utils.getMD5(md5Param.toString()));

        //post请求参数从下面传入
        Request request = new Request.Builder().post(builder.build()).url(url + path).build();
        // enqueue runs the callbacks below on OkHttp's worker threads, not on the Android main
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //处理回调给上层
                callback.onError(201, e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    ResponseBody body = response.body();
                    String responseValue;
                    if (body != null) {
                        responseValue = body.string();
                    } else {
                        callback.onError(202, "body is null");
                        responseValue = "";
                    }

                    //下面用作http状态码为200的请求处理
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        // optInt returns 0 when "code" is missing or not numeric, so such a reply
                        // counts as success. A non-zero code is passed to onError together with
                        // the raw body.
                        JSONObject jsonObject = new JSONObject(responseValue);
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            callback.onResponse(jsonObject);
                        } else {
                            callback.onError(code, responseValue);
                        }
                    } else {
                        // Any HTTP status other than 200 becomes code 204 with the body text as
                        // the message.
                        callback.onError(204, responseValue);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    //处理回调给上层
                    callback.onError(203, e.getLocalizedMessage());
                }
            }
        });
    }
}
