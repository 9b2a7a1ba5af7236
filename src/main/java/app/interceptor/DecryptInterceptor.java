/*
 * Decrypts the body of successful responses. A 200 response is read in full and split into a
 * 16-character key and the ciphertext after character 48. Both go to SecurityUtils.nativeAes, and
 * the decrypted text replaces the body only if it parses as a JSON object; otherwise the original
 * text is kept.
 */
package app.interceptor;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.mrljdx.security.SecurityUtils;
import com.eltator.gamesdk.utils.LogUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 请求结果解密
 */
public class DecryptInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // Responses with any other status pass through with their body unread.
        if (response.code() == HttpURLConnection.HTTP_OK) {
            ResponseBody responseBody = response.body();
            MediaType mediaType = responseBody.contentType();
            // bytes() consumes the body, so every path below must attach a new body built from
            // these bytes, or the caller would get an exhausted stream.
            byte[] contentByte = responseBody.bytes();
            String contentStr = new String(contentByte);
            LogUtil.e("拦截结果字符串 = "+ contentStr);
            try {
                // 前16位为密钥，第48位之后为密文
                String key = contentStr.substring(0, 16);
                // Characters 16 to 47 are skipped; this follows the key, signature, ciphertext
                // layout that EncryptInterceptor writes. A body shorter than 48 characters throws
                // here and falls to the outer catch, which returns the raw text.
                String encrypted = contentStr.substring(48);
                LogUtil.e("待解密字符串 = " + encrypted);
                String decrypted = SecurityUtils.nativeAes(encrypted, key, 1);
                LogUtil.e("拦截结果解密后数据 = " + decrypted);
                try {
                    // 解密结果不是JSON时返回原始内容
                    new JSONObject(decrypted);
                } catch (Exception e) {
                    e.printStackTrace();
                    return response.newBuilder().body(ResponseBody.create(mediaType, contentStr)).build();
                }
                return response.newBuilder().body(ResponseBody.create(mediaType, decrypted)).build();
            } catch (Exception e) {
                // Any failure while slicing or decrypting also yields the original text, so this
                // step hands no exception to the caller.
                return response.newBuilder().body(ResponseBody.create(mediaType, contentStr)).build();
            }
        }
        return response;
    }
}
