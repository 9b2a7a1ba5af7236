/*
 * Built through newInstance, which stores the tip and the anti-addiction switch as arguments that
 * initView reads later. initView shows the tip, hides the close view when the switch is on, and
 * wires submit to post the two fields to /sdk/user/realname. The dialog closes only on a
 * successful answer; on a failure it stays open and toasts the server's message.
 */
package com.eltator.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseCustomDialogFragment;
import com.eltator.gamesdk.data.source.Requests;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.ToastUtils;

import org.json.JSONObject;

/** The real-name check: name and ID number go to the server; with anti-addiction on it cannot be closed unchecked. */
public class TwAuthenticationDialog extends BaseCustomDialogFragment {

    public static TwAuthenticationDialog newInstance(String tip, boolean isOpenAnti) {
        TwAuthenticationDialog dialog = new TwAuthenticationDialog();
        Bundle bundle = new Bundle();
        bundle.putString("tip", tip);
        bundle.putBoolean("isOpenAnti", isOpenAnti);
        dialog.setArguments(bundle);
        // With anti-addiction on, back presses and outside taps cannot cancel the dialog either,
        // in line with the hidden close view.
        dialog.setCancelable(!isOpenAnti);
        return dialog;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_authentication";
    }

    @Override
    public void initView(View view) {
        // Arguments come from newInstance, so the dialog must be created through it.
        String tip = getArguments().getString("tip");
        // An empty tip keeps the layout's own text.
        if (!TextUtils.isEmpty(tip)) {
            ((TextView) find(view, "eltator_tv_auth_tip")).setText(tip);
        }
        final EditText name = find(view, "eltator_et_auth_name");
        final EditText idCard = find(view, "eltator_et_auth_idcard");
        View close = find(view, "eltator_tv_auth_close");
        close.setVisibility(getArguments().getBoolean("isOpenAnti") ? View.GONE : View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        find(view, "eltator_tv_auth_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be filled before any request is sent; only emptiness is
                // checked, so, for example, a field of spaces passes.
                if (TextUtils.isEmpty(name.getText()) || TextUtils.isEmpty(idCard.getText())) {
                    ToastUtils.toastShow(getActivity(), "请输入真实姓名和身份证号");
                    return;
                }
                BaseService.post("/sdk/user/realname", Requests.params("name", name.getText().toString(), "idcard", idCard.getText().toString()), new BaseService.Result() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // The toast shows the answer's msg field just before the dialog closes.
                        ToastUtils.toastShow(getActivity(), json.optString("msg"));
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtils.toastShow(getActivity(), msg);
                    }
                });
            }
        });
    }
}
