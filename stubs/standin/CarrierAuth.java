package standin;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the carrier's one-click login SDK (a sign-in service): it knows the SIM's number,
 * shows a plain auth page and, on "一键登录", gives a token that the server stand-in accepts
 * (the number, Base64). The page's other buttons report operation events 1-5.
 */
public class CarrierAuth {

    public interface Listener {
        void onAuthPageShown();

        void onButton(int operation);

        void onToken(String code, String msg, String token);
    }

    /** The SIM's number; null means no SIM. */
    public static String number = "13800138000";

    public static String preGetNumber() {
        return number == null ? null : "CM";
    }

    public static void openAuthPage(Activity activity, String privacyUrl, boolean hideRegister, final Listener listener) {
        final Dialog page = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView shown = new TextView(activity);
        shown.setText(number == null ? "未检测到SIM卡" : number.substring(0, 3) + "****" + number.substring(7));
        root.addView(shown);
        String[] names = {"本机号码一键登录", "账号登录", "注册", "手机登录", "返回", "关闭"};
        for (int i = 0; i < names.length; i++) {
            if (i == 2 && hideRegister) {
                continue;
            }
            final int operation = i;
            Button button = new Button(activity);
            button.setText(names[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page.dismiss();
                    if (operation > 0) {
                        listener.onButton(operation);
                    } else if (number == null) {
                        listener.onToken("-1", "no sim", null);
                    } else {
                        listener.onToken("200", "ok", Base64.encodeToString(number.getBytes(), Base64.NO_WRAP));
                    }
                }
            });
            root.addView(button);
        }
        page.setContentView(root);
        page.show();
        listener.onAuthPageShown();
    }
}
