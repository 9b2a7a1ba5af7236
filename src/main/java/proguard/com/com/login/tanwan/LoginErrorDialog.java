/*
 * Shows the title and content of the server's login-refusal dialog in the common dialog layout,
 * with the account name above the content and a single OK button that closes it. setLoginData must
 * be called before the view is built, because initView reads the dialog without a null check.
 */
package proguard.com.com.login.tanwan;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.utils.TwUtils;

/** Shows the dialog the server answers for an account it will not log in. */
public class LoginErrorDialog extends AbsDialogFragmentViewController<Object> {

    private String user;
    private LoginInfoBean.Data.Dialog dialog;

    public void setLoginData(String user, String pwd, LoginInfoBean.Data.Dialog dialog) {
        this.user = user;
        this.dialog = dialog;
    }

    @Override
    public Object provide() {
        // No presenter is used, so none is provided.
        return null;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_commom";
    }

    @Override
    public void initView(View view) {
        text(view, "eltator_tv_dialog_title").setText(dialog.getTitle());
        // For example, user "abc" and content "locked" show as "abc" on one line and "locked" on
        // the next.
        text(view, "eltator_tv_dialog_content").setText(user + "\n" + dialog.getContent());
        // Only the left button stays, so the dialog has a single OK.
        text(view, "eltator_tv_dialog_right").setVisibility(View.GONE);
        TextView ok = text(view, "eltator_tv_dialog_lift");
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    private TextView text(View view, String id) {
        // Ids are looked up by name through TwUtils.addRInfo, so they must exist in the
        // eltator_dialog_commom layout.
        return view.findViewById(TwUtils.addRInfo(getActivity(), "id", id));
    }
}
