/*
 * Holds the server paths of the login area and posts form parameters to them through
 * BaseService.post. post takes its parameters as name and value pairs, in order.
 */
package proguard.com.com.login;

import com.eltator.gamesdk.net.service.BaseService;

import java.util.HashMap;
import java.util.Map;

/** The login area's requests to the platform server. */
public class LoginRequest {

    public static final String ACCOUNT_LOGIN = "/user/login";
    public static final String FAST_REGISTER = "/user/fastRegister";
    public static final String REGISTER = "/user/register";
    public static final String SEND_CODE = "/user/sendCode";
    public static final String PHONE_LOGIN = "/user/phoneLogin";
    public static final String ONE_LOGIN = "/user/oneLogin";
    public static final String RESET_PAGE = "/user/resetPwd";

    public static void post(String path, BaseService.Result result, String... nameValues) {
        Map<String, String> params = new HashMap<>();
        // For example, ("uname","a","pwd","b") gives {uname=a, pwd=b}; a last name with no value
        // is dropped, and a repeated name keeps its last value.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            params.put(nameValues[i], nameValues[i + 1]);
        }
        BaseService.post(path, params, result);
    }
}
