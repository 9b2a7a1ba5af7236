/*
 * Bridges the SDK plugin layer to this SDK's own UI and session code: every overridden hook either
 * forwards to a manager singleton or builds a dialog on the activity's fragment manager. Login,
 * pay, float-view and permission hooks delegate directly. Account deletion, init failure,
 * announcements, bind-phone checks and policy prompts decide what to show from server beans,
 * cached preferences or the global session in TwBaseInfo. Several dialogs are tagged so that a
 * second call can find an existing one, and results go back through pluginResultListener or
 * SDKPlugin's result listener.
 */
package com.eltator.gamesdk.eventlistener;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.hardy.boom.Boom;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.PluginListener;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.FileManagerUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.SystemUtil;
import com.eltator.ui.TwAnnouncementDialog;
import com.eltator.ui.TwAntiAddictionTips;
import com.eltator.ui.TwAuthenticationDialog;
import com.eltator.ui.TwBannerDialog;
import com.eltator.ui.TwBindPhoneConfig;
import com.eltator.ui.TwBindPhoneTipsDialog;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.ui.TwFloatViewManager;
import com.eltator.ui.TwHomeMenuDialog;
import com.eltator.ui.TwLoadingHelper;
import com.eltator.ui.TwLoginManager;
import com.eltator.ui.TwPayManager;
import com.eltator.ui.TwPermissionManager;
import com.eltator.ui.TwPresenter;
import com.eltator.ui.TwTemporaryAgreementDialog;
import com.eltator.ui.TwVersionUpdateDialog;

import proguard.com.com.login.tanwan.view.com.BaseLoginView;

/**
 * Holds no fields of its own; all shared state is read from TwBaseInfo, SPUtils preferences and
 * the SDK singletons.
 */
public class TwPluginListener extends PluginListener {

    public TwPluginListener(Activity context) {
        // The activity argument is not stored; hooks that need one receive it per call or fetch it
        // from TwConnectSDK.
        super();
    }

    /**
     * 申请权限
     *
     * @param activity
     * @param initBeforeBean
     */
    @Override
    public void applyPermission(Activity activity, InitBeforeBean initBeforeBean) {
        // No listener is attached here, so unlike initBeforeEvent nothing is notified when the
        // permissions are granted.
        new TwPermissionManager(initBeforeBean).applyPermission();
    }

    @Override
    public void initBeforeEvent(Activity activity, InitBeforeBean data) {
        // A fresh manager is built from the pre-init data on each call, and the listener must be
        // set before start() so the success callback is not missed.
        TwPermissionManager twPermissionManger = new TwPermissionManager(data);
        twPermissionManger.setOnPermissionManagerListener(new TwPermissionManager.OnPermissionManagerListener() {

            @Override
            public void onPermissionManagerSuccess() {
                // The listener is notified before the one-login token is pre-fetched, so the host
                // hears of the agreement and permission result even if the pre-fetch is slow.
                if (pluginResultListener != null) {
                    pluginResultListener.onAgreementAndPermissionSuccess();
                }
                TwOneLoginManager.getInstance().getHelper().preGetToken();
            }
        });
        twPermissionManger.start();

    }

    @Override
    public void sdkPay(final Activity activity, TWPayParams twPayParams, TWOrder twOrder) {
        // The server-created order's ID and voucher are copied onto the caller's params, because
        // TwPayManager receives only the params and not the order.
        twPayParams.setOrderID(twOrder.getOrderId());
        twPayParams.setVoucher(twOrder.getVoucher());
        TwPayManager.getInstance().pay(activity, twPayParams);
    }

    @Override
    public void sdkLogin(Activity activity, String authCode) {
        TwLoginManager.getInstance().login(activity, authCode);
    }

    @Override
    public void thirdSDKLoginSuccessHandle(LoginInfoBean bean) {
        // Assumes bean.getData() is present; the returned user name and password feed both the
        // saved login history and handleLoginSuccess.
        String uName = bean.getData().getUname();
        String pwd = bean.getData().getPwd();
        // The final true is passed to the login-history store, and credentials, session bean and
        // preferences all go to TwConnectSDK's current activity rather than to any activity from
        // the third-party SDK.
        LoginInfoUtils.addLoginInfo(TwConnectSDK.getInstance().getActivity(), uName, pwd, true);
        //存储用户登录信息
        TwBaseInfo.gSessionObj.setInfoBean(TwConnectSDK.getInstance().getActivity(), bean);
        // Records a "login" event whose message is built from the same bean before the flags below
        // are written.
        Boom.create("login").message(BaseLoginView.loginEventMessage(bean)).endEvent();
        //是否是自动登录
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), "isautologin", true);
        //是否记住密码
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), "savepsd", true);
        // Hands off to the normal login-success path with the literal "1" and the server's
        // cancel-reset flag, cancel-reset message and fcm flag taken from the bean.
        TwLoginManager.getInstance().handleLoginSuccess(TwConnectSDK.getInstance().getActivity(), uName, pwd, true, "1", bean.getData().getCancelResetLogin(), bean.getData().getCancelResetMsg(), bean.getData().isFcm());
    }

    @Override
    public void initFloatView(final Activity activity) {
        TwFloatViewManager.getInstance().init(activity);
    }

    @Override
    public void showFloatView(final Activity activity) {
        TwFloatViewManager.getInstance().show();
    }

    @Override
    public void destroyFloatView(final Activity activity) {
        TwFloatViewManager.getInstance().destroy();
    }

    @Override
    public void loginOverdue(final Activity activity) {
        // Looks up the dialog by tag so repeated expiry notices do not stack; a new one is shown
        // only when none exists or the existing one is not visible.
        Fragment loginOverdueDialog = activity.getFragmentManager().findFragmentByTag("loginOverdueDialog");
        if (loginOverdueDialog == null || !loginOverdueDialog.isVisible()) {
            final TwCommomDialog twCommomDialog = new TwCommomDialog();
            // Outside taps are disabled, so the only way out is the single button, which logs the
            // user out through TwConnectSDK.
            twCommomDialog.setCancelOutside(false).setContent("登录过期，请重新登录").setShowOneBtn(true)
                    .setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            twCommomDialog.dismiss();
                            TwConnectSDK.getInstance().sdkLogout(activity);
                        }
                    }).show(activity.getFragmentManager(), "loginOverdueDialog");
        }
    }

    /**
     * 显示错误对话框
     *
     * @param activity
     * @param message
     */
    @Override
    public void showErrorDialogTips(final Activity activity, String message) {
        // Uses the "onAuthResult" tag both to skip showing a second copy and as the tag of the
        // dialog shown below.
        Fragment errorDialog = activity.getFragmentManager().findFragmentByTag("onAuthResult");
        if (errorDialog == null || !errorDialog.isVisible()) {
            final TwCommomDialog twCommomDialog = new TwCommomDialog();
            twCommomDialog.setContent(message).setShowOneBtn(true).setCancelOutside(false).setContentClickListener(new View.OnClickListener() {
                // Click state lives in the anonymous listener, so it belongs to this dialog
                // instance and is lost when the dialog is dismissed.
                public long lastClickTime = 0;
                public int clickCount = 0;

                @Override
                public void onClick(View v) {
                    long nowTime = System.currentTimeMillis();
                    // The first tap only starts the sequence; each later tap within 600 ms of the
                    // previous one advances the count, for example taps at 0, 300, 500, 800, 1000
                    // and 1200 ms reach 6.
                    if (lastClickTime <= 0) {
                        lastClickTime = System.currentTimeMillis();
                        clickCount++;
                    } else if (nowTime - lastClickTime < 600) {
                        lastClickTime = System.currentTimeMillis();
                        clickCount++;
                        // The sixth quick tap deletes the locally stored agent and site IDs, shows
                        // a toast that they were deleted and closes the dialog; the fourth tap
                        // only shows a warning toast.
                        if (clickCount == 6) {
                            FileManagerUtils.delLocalAgentId(activity);
                            FileManagerUtils.delLocalSiteId(activity);
                            Toast.makeText(activity, "您已删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                            twCommomDialog.dismiss();
                        } else if (clickCount == 4) {
                            Toast.makeText(activity, "您即将删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A gap of 600 ms or more resets everything, and that slow tap itself is
                        // not counted, so the next tap starts again at 1.
                        lastClickTime = 0;
                        clickCount = 0;
                    }
                }
            }).show(activity.getFragmentManager(), "onAuthResult");
        }
    }

    /**
     * 防沉迷提示
     *
     * @param activity
     * @param antiOauth
     */
    @Override
    public void showAntiAddictionTips(Activity activity, AntiOauthContent antiOauth, String message) {
        TwAntiAddictionTips.show(activity, antiOauth, message);
    }

    /**
     * 防沉迷回调的提示弹窗
     */
    @Override
    public void showAuthenticationDialog(Activity activity, boolean isOpenAnti) {
        // The first argument is an empty string; only the anti-addiction flag varies between
        // calls.
        TwAuthenticationDialog.newInstance("", isOpenAnti).show(activity.getFragmentManager(), "twAuthenticationDialog");
    }

    /**
     * 跳转删除账户
     */
    @Override
    public void sdkDeleteAccount(Activity activity, TwUser user, InitBeforeBean initBeforeBean) {
        // Reads the cached init response JSON from preferences; a missing value defaults to the
        // empty string and is treated as no data.
        String initLoginData = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
        InitBean initBeanData;
        try {
            if (!TextUtils.isEmpty(initLoginData)) {
                initBeanData = JsonUtils.fromJson(initLoginData, InitBean.class);
            } else {
                initBeanData = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            initBeanData = null;
        }

        // Only channel "1" with a parsed config whose showBuoy is 0 gets the home menu, which
        // opens straight on its delete-account page via the child_jump argument.
        if (TwBaseInfo.gChannelId.equals("1") && initBeanData != null && initBeanData.getData() != null && initBeanData.getData().getUiConfig() != null && initBeanData.getData().getUiConfig().getShowBuoy() == 0) {
            AbsDialogFragmentViewController<TwPresenter> dialogFragment = new TwHomeMenuDialog();
            Bundle bundle = new Bundle();
            bundle.putString("child_jump", "delete_account");
            dialogFragment.setArguments(bundle);
            dialogFragment.show(activity, "HomeMenuDialogFragment");
        } else {
            // With no logout detail there is nothing to show, so the call returns silently.
            if (initBeforeBean.getData() == null || initBeforeBean.getData().getLogoutDetail() == null) {
                return;
            }
            InitBeforeBean.DataDTO.LogOutDetailDTO logOutDetailDTO = initBeforeBean.getData().getLogoutDetail();
            // A winSwitch of 0 disables the prompt entirely; any other value shows a dialog titled
            // and filled from the server detail.
            if (logOutDetailDTO.getWinSwitch() != 0) {
                final TwCommomDialog commomDialog = new TwCommomDialog();
                commomDialog.setTitle(logOutDetailDTO.getGameTitle());
                commomDialog.setContent(logOutDetailDTO.getGameText());
                // Type 2 is the only case that can actually delete: the right button closes the
                // prompt, shows a loading dialog and calls deleteAccount with the session's uid
                // and session ID.
                if (logOutDetailDTO.getType() == 2) {
                    commomDialog.setShowOneBtn(false);
                    commomDialog.setLeftBtnText("取消");
                    commomDialog.setRightBtnText("确认账号注销");
                    commomDialog.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commomDialog.dismiss();
                            TwLoadingDialog.showDialogForLoading(activity);
                            AccessRepository.provide().deleteAccount(TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gSessionObj.getSessionid(), new Contract.OnCommonCallback() {
                                @Override
                                public void onDataNotAvailable(int code, String msg) {
                                    TwLoadingDialog.cancelDialogForLoading();
                                    ToastUtils.toastShow(activity, ("错误码：" + code + "  " + msg));
                                }

                                @Override
                                public void onRequestSuccess(BaseDataV2 data) {
                                    TwLoadingDialog.cancelDialogForLoading();
                                    // On success the server's commit text becomes the confirmation
                                    // message.
                                    deleteAccountSuccess(activity, logOutDetailDTO.getCommitText(), data);
                                }
                            });
                        }
                    });
                } else {
                    // Any other type shows only a single confirm button and makes no delete
                    // request.
                    commomDialog.setLeftBtnText("确定");
                    commomDialog.setShowOneBtn(true);
                }
                commomDialog.show(activity.getFragmentManager(), "deleteAccount1");
            }
        }
    }

    /**
     * 删除账户成功
     *
     * @param activity
     * @param message
     * @param data
     */
    public void deleteAccountSuccess(Activity activity, String message, BaseDataV2 data) {
        // Closes the home menu if the delete came from its page, using the same tag it was shown
        // with in sdkDeleteAccount.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
        if (dialog != null) {
            dialog.dismiss();
        }
        final TwCommomDialog commomDialog = new TwCommomDialog();
        // The confirmation cannot be dismissed by tapping outside, so onDeleteAccountSuccess is
        // reported only after the user presses its button.
        commomDialog.setCancelOutside(false).setContent(message).setShowOneBtn(true)
                .setLeftBtnText("确 定").setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commomDialog.dismiss();
                        SDKPlugin.getInstance().getPluginResultListener().onDeleteAccountSuccess();
                    }
                }).show(activity.getFragmentManager(), "deleteSuccess");
    }

    /**
     * 展示用户中心dialog
     */
    @Override
    public void showUserCenterDialog(Activity activity) {

    }

    /**
     * 显示初始化失败dialog
     */
    @Override
    public void showInitFailDialog(final Activity activity, int code, String msg, final boolean isInitBefore) {
        // The message always carries the error code and message so the user can quote them when
        // asking for help.
        String dialogText = "亲爱的玩家，您好！初始化异常，请检查网络，如有需要请联系客服\n错误码：" + code + "\n" + msg;
        final TwCommomDialog twCommomDialog = new TwCommomDialog();
        twCommomDialog.setContent(dialogText).setCancelOutside(false).setShowOneBtn(true).setLeftBtnText("点击重试").setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Without network the dialog stays open and only a toast is shown; with
                    // network the retry is started and then the dialog is dismissed.
                    if (!CommonFunctionUtils.isNetWorkAvailable(activity)) {
                        ToastUtils.toastShow(activity, "网络不可用");
                    } else {
                        // isInitBefore picks which stage to retry: the pre-init request or the
                        // full initConfig with an empty Bundle.
                        if (isInitBefore) {
                            TwConnectSDK.getInstance().requestInitBefore();
                        } else {
                            TwConnectSDK.getInstance().initConfig(activity, new Bundle());
                        }
                        twCommomDialog.dismiss();
                    }
                } catch (Exception e) {
                    // Exceptions from the retry are printed and swallowed, leaving the dialog on
                    // screen.
                    e.printStackTrace();
                }
            }
        });
        // On one device brand running API 31 or newer, the text is replaced with a hint about the
        // app's network permission and a second button is added.
        if (SystemUtil.getDeviceBrand().equals("Xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            twCommomDialog.setContent("亲爱的玩家，您好！初始化异常，请检查网络并重启应用，如使用MIUI13系统，请确实应用是否已允许联网权限，如有需要请联系客服\n错误码：" + code + "\n" + msg);
            twCommomDialog.setRightBtnText("应用设置");
            twCommomDialog.setShowOneBtn(false);
            twCommomDialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system app-details settings page for this package; the dialog is
                    // not dismissed, so the user can come back and retry.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                }
            });
        }
        twCommomDialog.show(activity.getFragmentManager(), "initFailDialog");
    }

    /**
     * 协议显示
     */
    @Override
    public void showAgreement(final Activity context, InitBeforeBean data) {
        // The dialog appears only when the pre-init data carries a one-time user detail with
        // winSwitch 1; otherwise only an error log line is written.
        if (data != null && data.getData() != null && data.getData().getUserOnceDetail() != null && data.getData().getUserOnceDetail().getWinSwitch() == 1) {
            TwTemporaryAgreementDialog twTemporaryAgreementDialog = new TwTemporaryAgreementDialog();
            twTemporaryAgreementDialog.setData(data.getData());
            twTemporaryAgreementDialog.setOnButtonClickListener(new TwTemporaryAgreementDialog.OnButtonClickListener() {
                @Override
                public void onLeftButtonClick() {
                }

                @Override
                public void onRightButtonClick() {
                }
            });
            // Made non-cancelable so back or outside taps cannot skip the agreement.
            twTemporaryAgreementDialog.setCancelable(false);
            twTemporaryAgreementDialog.show(context.getFragmentManager(), "TwTemporaryAgreementDialog2");
        } else {
            LogUtil.e("协议数据为 null 或没开启");
        }
    }

    /***
     * 版本升级
     */
    @Override
    public void showUpdate(Activity activity, VersionUpdateBean updateBean) {
        TwVersionUpdateDialog twVersionUpdateDialog = new TwVersionUpdateDialog();
        Bundle bundle = new Bundle();
        // Copies the update fields into arguments under the keys the update dialog reads;
        // updateBean.getData() is assumed non-null.
        bundle.putString("UpdateTip", updateBean.getData().getUpdateTip());
        bundle.putString("downloadPath", updateBean.getData().getDownloadPath());
        bundle.putString("versionName", updateBean.getData().getSdkVersionName());
        bundle.putString("UpdateType", updateBean.getData().getUpdateType());
        bundle.putString(TwVersionUpdateDialog.DOWNLOAD_TYPE, updateBean.getData().getDownloadType());
        twVersionUpdateDialog.setArguments(bundle);
        twVersionUpdateDialog.show(activity.getFragmentManager(), "versionUpdateDialog");
    }

    /***
     * 显示公告
     * @param activity
     * @param data
     */
    @Override
    public void showAnnouncement(Activity activity, AnnouncementBean data) {
        if (data.getData() != null) {
            AnnouncementBean.Data.Item item = null;
            // The bf item takes priority over the af item; only when bf is null is af used.
            if (data.getData().getBfItem() != null) {
                item = data.getData().getBfItem();
            }else if(data.getData().getAfItem()!= null){
                item = data.getData().getAfItem();
            }
            // When data exists but neither item is set the method returns here, which also skips
            // the cancel-reset tip below.
            if (item == null) {
                return;
            }
            // Nothing is shown unless show is 1; type 1 uses the announcement dialog and type 2 a
            // non-cancelable banner with the server's aspect ratio, both tagged with the item URL.
            if (item.getShow() == 1) {
                if (item.getType() == 1) {
                    new TwAnnouncementDialog().show(activity.getFragmentManager(), item.getUrl());
                } else if (item.getType() == 2) {
                    TwBannerDialog twBannerDialog = new TwBannerDialog();
                    Bundle bundle = new Bundle();
                    bundle.putFloat("aspect_ratio", item.getAspectRatio());
                    twBannerDialog.setArguments(bundle);
                    twBannerDialog.setCancelable(false);
                    twBannerDialog.show(activity.getFragmentManager(), item.getUrl());
                }
            }
        }
        // Runs after the announcement and whenever data.getData() was null, showing the
        // cancel-reset message from the current login when its flag is 1.
        try {
            if (TwBaseInfo.gSessionObj.getInfoBean().getData() != null && TwBaseInfo.gSessionObj.getInfoBean().getData().getCancelResetLogin() == 1) {
                final TwCommomDialog twCommomDialog = new TwCommomDialog();
                twCommomDialog.setContent(TwBaseInfo.gSessionObj.getInfoBean().getData().getCancelResetMsg()).setShowOneBtn(true)
                        .setLeftClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                twCommomDialog.dismiss();
                            }
                        }).show(activity.getFragmentManager(), "commonTips");
            }
        } catch (Exception e) {
            // Exceptions here, such as a session without an info bean, are printed and the tip is
            // skipped.
            e.printStackTrace();
        }
    }

    @Override
    public void showBindPhoneDialog(Activity activity) {
        // The loading indicator is shown before the request and dismissed in both callbacks, so it
        // always closes whatever the outcome.
        TwLoadingHelper.show(activity);
        // The check type is converted to a string by concatenating it with an empty string.
        BusinessRepository.provide().checkRequestBindPhone("" + TwBindPhoneConfig.checkType, TwBindPhoneConfig.checkParam, new com.eltator.gamesdk.data.source.business.Contract.GetBindPhoneCallBack() {
            @Override
            public void onBindPhoneData(CheckBindPhoneBean data) {
                TwLoadingHelper.dismiss();
                // Only a response whose playero value is "dialog" and that carries tips opens the
                // bind-phone dialog; any other response just closes the loading indicator.
                if (data.getData() != null && data.getData().getDataTips() != null && data.getData().getPlayero().equals("dialog")) {
                    AbsDialogFragmentViewController bindPhoneTipsDialog = new TwBindPhoneTipsDialog();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("check_bind_phone", data.getData().getDataTips());
                    bindPhoneTipsDialog.setArguments(bundle);
                    bindPhoneTipsDialog.show(activity, "BindPhoneTipsDialog");
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                // Failures are silent apart from closing the loading indicator.
                TwLoadingHelper.dismiss();
            }
        });
    }

    @Override
    public void showPolicyPermissionRequestTipDialog(Activity activity, String title, String message, View.OnClickListener leftClick, View.OnClickListener rightClick) {
        final TwCommomDialog commomDialog = new TwCommomDialog();
        // Outside taps are disabled, so the user must press agree or refuse, and each button
        // closes the dialog before running the caller's listener.
        commomDialog.setTitle(title).setContent(message).setCancelOutside(false).setRightBtnText("同意").setLeftBtnText("拒绝").setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commomDialog.dismiss();
                rightClick.onClick(v);
            }
        }).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refuse path calls dismiss with false, unlike the agree path, before passing
                // the click to the caller.
                commomDialog.dismiss(false);
                leftClick.onClick(v);
            }
        });
        // Shown on TwConnectSDK's current activity rather than on the activity passed in.
        commomDialog.show(TwConnectSDK.getInstance().getActivity().getFragmentManager(), "PolicyPermissionRequestTipDialog");
    }

}
