/*
 * Retries a request against backup hosts when the first attempt fails or its response does not
 * echo the request's id. The id is read from the outgoing request by extractRequestId and from
 * each response body by JsonUtils.getValue. For each backup index, switchDomain swaps the scheme
 * and host. The loop stops at the first response whose id is non-empty and equal to the sent one.
 * Each response body is read once and re-wrapped, so later interceptors can still read it.
 */
package app.interceptor;

import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName DomainInterceptor
 * @Description 失败重定向切换IP拦截器。
 */
public class DomainInterceptor implements Interceptor {
    public final String tag = "DomainInterceptor";

    public List<String> backupUrls = new ArrayList<>();
    public int backupUrlCount = 0;

    /**
     * 重定向拦截，实现了域名切换，默认请求的域名失败则利用定义的备份域名。
     *
     * @return Response 响应结果
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        // 原请求
        Request request = chain.request();
        // proceedQuietly turns a network exception into null, so a failed first attempt still
        // reaches the retry loop instead of aborting.
        response = proceedQuietly(chain, request);

        // A 405 is returned at once with no id comparison and no retries.
        if (null != response && HttpURLConnection.HTTP_BAD_METHOD == response.code()) return response;

        //当前请求的url
        String httpUrl = request.url().toString();
        LogUtil.e(tag, "当前请求的URL = " + httpUrl);
        //请求respone中解析出来的requestid
        String requestid;
        //请求request中解析出来的request的requestid，原值
        String sentRequestId;
        String requestid_key = "requestid";//default value
        // The key name is chosen from the URL: "requestid" selects the query-string path of
        // extractRequestId, anything else selects the form-body "request_id" path.
        if (httpUrl.contains("requestid")) {
            requestid_key = "requestid";
        } else {
            requestid_key = "request_id";
        }

        // The retry count is the size of the backup list for this URL; when it is zero the first
        // response or null is handled only by the final fallback.
        int backupUrlCount = BaseService.getUrlList(httpUrl).size();
        LogUtil.e(tag, "备用域名大小 = " + backupUrlCount);

        sentRequestId = extractRequestId(request, requestid_key);
        LogUtil.e(tag, "request Id key 为 = " + requestid_key);
        LogUtil.e(tag, "请求的" + requestid_key + " = " + sentRequestId);

        if (null != response && null != response.body()) {
            // Reading the body consumes it, so the same bytes are wrapped in a new body below
            // before the response is passed on.
            byte[] contentByte = response.body().bytes();
            String contentStr = new String(contentByte);
            LogUtil.e(tag, "normal request_id for json:" + contentStr);
            requestid = JsonUtils.getValue(contentStr, requestid_key);
            ResponseBody newBody = ResponseBody.create(response.body().contentType(), contentByte);
            response = response.newBuilder().body(newBody).build();
        } else {
            requestid = "";
        }

        //IP消息匹配,空闲接口设置成对
        if (httpUrl.contains("https://ip") || httpUrl.contains("http://ip") || httpUrl.contains("https://ipv6") || httpUrl.contains("http://ipv6")) {
            // For these hosts the sent id is copied over, so any non-null response counts as a
            // match and ends the loop.
            requestid = sentRequestId;
        }

        // 请求没成功或requestid没有匹配，依次切换备用域名重试
        for (int i = 0; i < backupUrlCount; i++) {
            // Checked before each retry, so a match on the first attempt means no backup host is
            // contacted. On the last pass the new response is not re-checked; it is returned
            // whether or not its id matches.
            if (null != response && !TextUtils.isEmpty(requestid) && sentRequestId.equals(requestid)) {
                break;
            }
            LogUtil.e(tag, tag + ":" + "Request is not successful - " + i);
            // 获取原请求构造者重新构造请求对象
            Request.Builder builder = request.newBuilder();
            // 域名切换
            HttpUrl backupUrl = switchDomain(request, i);
            try {
                // A failed backup call leaves response at its previous value, which may still be
                // null. For example, with two backups: if the first attempt gives null, backup 0
                // throws and backup 1 answers, then backup 1's response is returned.
                Response newResponse = chain.proceed(builder.url(backupUrl).build());
                byte[] contentByte = newResponse.body().bytes();
                String contentStr = new String(contentByte);
                LogUtil.e(tag, "httpUrl.toString() = :" + backupUrl.toString());
                LogUtil.e(tag, "request_id for json:" + contentStr);

                requestid = JsonUtils.getValue(contentStr, requestid_key);
                //IP消息匹配,空闲接口设置成对
                if (httpUrl.contains("https://ip") || httpUrl.contains("http://ip") || httpUrl.contains("https://ipv6") || httpUrl.contains("http://ipv6")) {
                    requestid = sentRequestId;
                }
                ResponseBody newBody = ResponseBody.create(newResponse.body().contentType(), contentByte);
                response = newResponse.newBuilder().body(newBody).build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only when the first attempt and every backup produced nothing is the original request
        // sent again, this time letting its exception propagate.
        if (null == response) {
            // 全部失败则重新发起原请求
            return chain.proceed(request);
        } else {
            return response;
        }
    }


    /**
     * @return HttpUrl 备份url
     * @Method switchDomain
     * @Description 域名切换
     */
    private HttpUrl switchDomain(Request request, int index) {
        // 获取原来的URL
        HttpUrl oldUrl = request.url();
        LogUtil.e("DomainInterceptor","DomainInterceptor:" + "默认的域名失效的链接为 - " + request.url().toString());
        try {
            // 根据当前请求的URL取对应的备用域名
            String backupBase = BaseService.getUrlList(request.url().toString()).get(index);
            URL url = new URL(backupBase);
            URI uri = url.toURI();
            // Only scheme and host change: path, query and the existing port rules of the old URL
            // stay, and any path or port in the backup string is dropped.
            HttpUrl httpUrl = oldUrl.newBuilder().scheme(uri.getScheme()).host(uri.getHost()).build();
            LogUtil.e("DomainInterceptor","DomainInterceptor:" + "域名切换的链接为 - " + httpUrl.url().toString());
            return httpUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any failure, such as a malformed backup string, the retry goes to the original host
        // again.
        return oldUrl;
    }

    /**
     * Returns null instead of throwing, so callers must null-check the result.
     */
    private Response proceedQuietly(Chain chain, Request request) {
        Response resp = null;
        try {
            resp = chain.proceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * 解析requestid
     */
    private String extractRequestId(Request request, String requestid_key) {
        try {
            // Form-body path: the body is serialised with its declared charset, UTF-8 when none is
            // given. For "a=1&request_id=77&b=2", the substring from "request_id=" has its first
            // '&' at 13, which is past the 11-character name, so "77" is returned. When the
            // parameter comes last, no '&' is found and the rest is taken.
            if ("request_id".equals(requestid_key)) {//解析request的requestid，原值
                RequestBody requestBody = request.body();
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                Charset charset = StandardCharsets.UTF_8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(StandardCharsets.UTF_8);
                }
                String bodyString = buffer.readString(charset);
                // If the body lacks "request_id=", indexOf gives -1, substring throws and the
                // catch returns "".
                String requestId = bodyString.substring(bodyString.indexOf("request_id="));
                int last_index = requestId.indexOf("&");
                if (last_index > "request_id=".length()) {
                    requestId = requestId.substring("request_id=".length(), last_index);
                } else {
                    requestId = requestId.substring("request_id=".length());
                }
                return requestId;
            } else {//解析request的requestid，原值
                String url_str = request.url().toString();
                String[] url_split = null;
                if (url_str != null) {
                    url_split = url_str.split("\\?");
                    if (url_split != null && url_split.length > 1) {
                        String[] url_split_child = url_split[1].split("&");
                        if (url_split_child != null) {
                            for (int i = 0; i < url_split_child.length; i++) {
                                if (url_split_child[i].contains("requestid")) {
                                    // Returns the text after the first '=' of the first query
                                    // parameter containing "requestid"; an empty value such as
                                    // "requestid=" splits to one element, throws, and ends as "".
                                    return url_split_child[i].split("=")[1];
                                }
                            }
                            return "";
                        }
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
