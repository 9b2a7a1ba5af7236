/*
 * Replaces each outgoing request body with an encrypted form. The body is serialised to text using
 * its declared charset, encrypted with SecurityUtils.nativeAes under a fixed 16-character key, and
 * sent as key + MD5 of the plain text + ciphertext. DecryptInterceptor reads the same leading key
 * on the way back.
 */
package app.interceptor;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import com.mrljdx.security.SecurityUtils;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 请求参数加密
 */
public class EncryptInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        Buffer buffer = new Buffer();
        try {
            // A write failure is only printed, and the request then goes out with whatever text
            // reached the buffer.
            requestBody.writeTo(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Charset charset = StandardCharsets.UTF_8;
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(StandardCharsets.UTF_8);
        }
        String original = buffer.readString(charset);
        String key = "abcdefghijklmnop";
        // Mode argument 0 here, while DecryptInterceptor calls the same function with 1.
        String encrypted = SecurityUtils.nativeAes(original, key, 0);
        String signature = MD5.getMD5String(original);
        // 密钥 + 原文MD5 + 密文
        String body = key + signature + encrypted;
        LogUtil.e("拦截处理后请求字符串 = " + body);
        // The request is always rebuilt with post() and the original content type, whatever its
        // method was.
        return chain.proceed(request.newBuilder().post(RequestBody.create(contentType, body)).build());
    }
}
