/*
 * Checks each permission listed in the init-before data against the SDK's activity and requests
 * the missing ones through a headless RequestFragment. The listener's onPermissionManagerSuccess
 * is called when nothing is missing, or once the player answers, whether or not the permissions
 * were granted. Set the listener before start, because an empty list calls it at once.
 */
package com.eltator.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.net.model.InitBeforeBean;

import java.util.ArrayList;
import java.util.List;

/** Asks the permissions that the init-before data lists; when the player has answered, the listener hears success. */
public class TwPermissionManager {

    public interface OnPermissionManagerListener {
        void onPermissionManagerSuccess();
    }

    private final InitBeforeBean initBeforeBean;
    private OnPermissionManagerListener listener;

    public TwPermissionManager(InitBeforeBean initBeforeBean) {
        this.initBeforeBean = initBeforeBean;
    }

    public void setOnPermissionManagerListener(OnPermissionManagerListener listener) {
        this.listener = listener;
    }

    public void start() {
        applyPermission();
    }

    public void applyPermission() {
        Activity activity = TwConnectSDK.getInstance().getActivity();
        List<String> missing = new ArrayList<>();
        if (initBeforeBean != null && initBeforeBean.getData() != null && initBeforeBean.getData().getPermissions() != null) {
            for (String permission : initBeforeBean.getData().getPermissions()) {
                // Below API 23 nothing is counted as missing, so the listener fires at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            onAnswered();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.manager = this;
        activity.getFragmentManager().beginTransaction().add(fragment, "TwPermissionManager").commitAllowingStateLoss();
        // Runs the add transaction now, because requestPermissions needs the fragment to be
        // attached already.
        activity.getFragmentManager().executePendingTransactions();
        // The callback never checks request code 1; any answer counts as done.
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    void onAnswered() {
        if (listener != null) {
            listener.onPermissionManagerSuccess();
        }
    }

    /** Receives the answer to the permission request. */
    public static class RequestFragment extends Fragment {
        /**
         * Set by applyPermission; a fragment recreated by the system has it null, and then no
         * listener is told.
         */
        TwPermissionManager manager;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The fragment removes itself once it is answered, so it does not stay in the
            // activity.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (manager != null) {
                manager.onAnswered();
            }
        }
    }
}
