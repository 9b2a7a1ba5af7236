/*
 * Runs the SDK's startup, order, announcement and reporting requests for a TwConnectSDK view,
 * passing each one to BusinessRepository, OrderRepository or AccessRepository with an anonymous
 * callback. Results go to the view through view.get(), and only while isActive() holds. loadInit
 * chains into loadLoginSwitch once the init data is saved. A failure in init, pre-init or login
 * switch opens the same init failure dialog. The two order methods show a loading dialog and close
 * it in every callback. The install and simulator reports keep a flag in SPUtils, so they stop
 * once a success has been recorded.
 */
package com.eltator.game.sdk.connect.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract.LoginCallback;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.data.source.order.Contract.LoadOrderCallback;
import com.eltator.gamesdk.data.source.order.OrderRepository;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.versionupdates.VersionUpdateManager;

/**
 * 连接SDK的视图模型，负责初始化、下单、公告及上报等请求
 */
public class ConnectViewModel extends AbsViewModel<TwConnectSDK> {

    /**
     * SPUtils key under which loadDomain saves the backup domain bean as JSON.
     */
    public final String localDomainTag = "localDomaintag";

    public ConnectViewModel(TwConnectSDK twConnectSDK) {
        super(twConnectSDK);
    }

    @Override
    public boolean isActive() {
        // Every callback that reaches the view checks this, so results that arrive after view.get()
        // returns null are not passed on to it.
        return view.get() != null;

    }

    /**
     * Fetches pre-init data and hands it to requestInitBeforeSuccess. A failure goes to the init
     * failure dialog, using the view's own activity.
     */
    public void loadInitBeforeData() {
        BusinessRepository.provide().loadInitBeforeData(new Contract.GetInitBeforeDataCallBack() {
            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    // Passes true here, while loadInit and loadLoginSwitch pass false for the
                    // same dialog.
                    view.get().showInitFailTipsDialog(view.get().getActivity(), code, msg, true);
                }
            }

            @Override
            public void onInitBeforeDataLoad(InitBeforeBean initBeforeBean) {
                if (isActive()) {
                    view.get().requestInitBeforeSuccess(initBeforeBean);
                }
            }
        });
    }

    /**
     * Requests init data. Success runs a save-then-chain step, and failure shows the init failure
     * dialog on the given activity.
     */
    public void loadInit(final Activity activity) {
        BusinessRepository.provide().loadInitData(new Contract.GetInitCallBack() {
            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    view.get().showInitFailTipsDialog(activity, code, msg, false);
                }
            }

            @Override
            public void onInitSuccess(InitBean bean) {
                // Any exception in this block, including a null getData() or getUiConfig(), skips
                // loadLoginSwitch and shows the init failure dialog, whose retry runs init again.
                try {
                    // The whole bean is written under "INITLOGINDATA" first, so it is kept even
                    // when a later step in this block throws.
                    SPUtils.put(activity, "INITLOGINDATA", JsonUtils.toJson(bean));
                    // BaseService.XIEYIHTML is replaced only by a non-empty privacy URL; an empty
                    // one leaves the previous value in place.
                    if (bean != null && !TextUtils.isEmpty(bean.getData().getUiConfig().getUserPrivacyUrl())) {
                        BaseService.XIEYIHTML = bean.getData().getUiConfig().getUserPrivacyUrl();
                    }
                    // The login-switch request starts only after init succeeds. Its platform
                    // result reaches the view through loginTypeResult.
                    loadLoginSwitch(TwBaseInfo.gChannelId, CommonFunctionUtils.getSiteId(activity));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isActive()) {
                        // Code -2 marks a local exception rather than a server error, and the
                        // exception's text is used as the message.
                        view.get().showInitFailTipsDialog(activity, -2, String.valueOf(e), false);
                    }
                }
            }
        });
    }

    /**
     * The loading dialog is shown before the request, and each of the three callbacks cancels it
     * first, even when the view is gone.
     */
    public void loadOrder(final Activity activity, final String priceId, final String extraStr, final TWPayParams twPayParams) {
        //加载动画
        TwLoadingDialog.showDialogForLoading(activity);
        OrderRepository.provide().loadOrder(priceId, extraStr, twPayParams, new LoadOrderCallback() {
            @Override
            public void onDataNotAvailable(int code, String msg) {
                //取消加载框
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    view.get().getOrderFail(code, msg);
                }
            }

            @Override
            public void onGetOrderFailData(GetOrderResult getOrderResult) {
                //取消加载框
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    // The limit dialog is chosen only when data and dialogData are both present
                    // and playero is exactly "dialog". If the inner data is also present, the
                    // button and msge go to getOrderLimit; in every other case the error code and
                    // message go to getOrderFail.
                    if (getOrderResult.getData() != null && getOrderResult.getData().getDialogData() != null && getOrderResult.getData().getDialogData().getPlayero().equals("dialog")) {
                        if (getOrderResult.getData().getDialogData().getData() != null) {
                            AntiOauthContent button = getOrderResult.getData().getDialogData().getData().getButton();
                            view.get().getOrderLimit(button, getOrderResult.getData().getDialogData().getData().getMsge());
                        } else {
                            view.get().getOrderFail(getOrderResult.getErrorCode(), getOrderResult.getErrorMessage());
                        }
                    } else {
                        view.get().getOrderFail(getOrderResult.getErrorCode(), getOrderResult.getErrorMessage());
                    }
                }
            }

            @Override
            public void onGetOrderSuccess(GetOrderResult getOrderResult) {
                //取消加载框
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    view.get().getOrderSuccess(twPayParams, getOrderResult);
                }
            }
        });
    }

    /**
     * Same flow as loadOrder, but akType is also passed to the channel-specific order request.
     */
    public void loadOrderByChannel(final Activity activity, final String priceId, final String akType, final String extraStr, final TWPayParams twPayParams) {
        //加载动画
        TwLoadingDialog.showDialogForLoading(activity);
        // Unlike loadOrder, a failure payload here always goes to getOrderFail, without
        // limit-dialog handling.
        OrderRepository.provide().loadOrderByChannel(priceId, akType, extraStr, twPayParams, new LoadOrderCallback() {
            @Override
            public void onDataNotAvailable(int code, String msg) {
                //取消加载框
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    view.get().getOrderFail(code, msg);
                }
            }

            @Override
            public void onGetOrderFailData(GetOrderResult getOrderResult) {
                //取消加载框
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    view.get().getOrderFail(getOrderResult.getErrorCode(), getOrderResult.getErrorMessage());
                }
            }

            @Override
            public void onGetOrderSuccess(GetOrderResult getOrderResult) {
                //取消加载框
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    view.get().getOrderSuccess(twPayParams, getOrderResult);
                }
            }
        });
    }

    /**
     * Loads backup domains. The view gets requestDomainSuccess whether or not the request
     * succeeds, so startup continues either way.
     */
    public void loadDomain(final Context context) {
        BusinessRepository.provide().loadDomainData(new Contract.GetDomainDataCallBack() {
            @Override
            public void onDataNotAvailable(int code, String msg) {
                // On failure the in-memory backup bean is cleared to null, while any JSON saved
                // earlier under localDomainTag is left as it is.
                BaseService.setBackupDomainUrlBean(context, null);
                if (isActive()) {
                    view.get().requestDomainSuccess();
                }
            }

            @Override
            public void onLoadDomainDataSuccess(BackupDomainUrlBean backupDomainUrlBean) {
                BaseService.setBackupDomainUrlBean(context, backupDomainUrlBean);
                // The bean is saved only on success, after it has been set on BaseService.
                SPUtils.put(context, localDomainTag, JsonUtils.toJson(backupDomainUrlBean));
                if (isActive()) {
                    view.get().requestDomainSuccess();
                }
            }
        });
    }

    /**
     * Refreshes session info with the token. On success the bean is stored in gSessionObj; on
     * failure a toast shows the code and message. Both happen only while the view is active.
     */
    public void loadLoginInfo(final Context context, String token) {
        AccessRepository.provide().loadLoginInfoData(token, new LoginCallback() {
            @Override
            public void onLoginFail(int code, String msg, String loginType, String verifiedStatus) {
                if (isActive()) {
                    ToastUtils.toastShow(context, "更新信息失败（错误码：" + code + "   " + msg + "） ");
                }
            }

            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                if (isActive()) {
                    TwBaseInfo.gSessionObj.setInfoBean(context, loginInfoBean);
                }
            }
        });
    }

    /**
     * Requests the announcement shown before login. Failures are ignored, so no dialog appears.
     */
    public void loadAnnouncement(String appId, String channel) {
        BusinessRepository.provide().loadAnnouncementDialog(appId, channel, new Contract.GetAnnouncementDialogCallback() {
            @Override
            public void onDataNotAvailable(int code, String msg) {
            }

            @Override
            public void onAnnouncementDialogSuccess(AnnouncementBean announcementBean) {
                if (isActive()) {
                    view.get().showAnnouncementDialog(announcementBean);
                }
            }
        });
    }


    /**
     * Reports role data. Both outcomes are ignored and nothing reaches the view.
     */
    public void reportRole(String roleName, String serverId, TWUserExtraData userExtraData) {
        BusinessRepository.provide().roleReport(roleName, serverId, userExtraData, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 dataBean) {

            }

            @Override
            public void onDataNotAvailable(int code, String msg) {

            }
        });
    }

    /**
     * Passes update data to VersionUpdateManager without checking isActive. Failures are ignored.
     */
    public void loadUpdate() {
        BusinessRepository.provide().loadUpdateData(new Contract.GetUpdateDataCallBack() {
            @Override
            public void onUpdateDataSuccess(VersionUpdateBean versionUpdateBean) {
                VersionUpdateManager.getInstance().handleUpdate(versionUpdateBean);

            }

            @Override
            public void onDataNotAvailable(int code, String msg) {

            }
        });
    }

    /**
     * Reports an install once per app id. The key is "tanwanflag" plus gAppId, so appId "100"
     * gives "tanwanflag100".
     */
    public void reportInstall(final Context context) {
        String flag = "tanwanflag" + TwBaseInfo.gAppId;
        // Concatenating with "" turns whatever SPUtils returns into a string. The default "no"
        // means nothing has been reported yet.
        String state = "" + SPUtils.get(context, flag, "no");
        if ("yes".equals(state)) {
            return;
        }
        // When there is no network, the method returns without a request and the flag stays unset,
        // so a later call tries again.
        if (!Util.isNetworkConnected(context)) {
            return;
        }
        BusinessRepository.provide().reportInstall(new Contract.GetInstallCallBack() {
            @Override
            public void onInstallSuccess(BaseDataV2 baseDataV2) {
                // The key is rebuilt from gAppId when the callback runs, and "yes" is written only
                // after the server reports success.
                String flag = "tanwanflag" + TwBaseInfo.gAppId;
                SPUtils.put(context, flag, "yes");
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {

            }
        });
    }

    /**
     * Same as loadAnnouncement but uses the after-login request; failures are ignored.
     */
    public void loadAnnouncementAfterLogin(String appId, String channel) {
        BusinessRepository.provide().loadAnnouncementDialogAfterLogin(appId, channel, new Contract.GetAnnouncementDialogCallback() {
            @Override
            public void onAnnouncementDialogSuccess(AnnouncementBean announcementBean) {
                if (isActive()) {
                    view.get().showAnnouncementDialog(announcementBean);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
            }
        });
    }

    /**
     * Reports simulator info. It is skipped when gDes is empty, when the "SIMULATOR" marker is
     * already stored, or when the device is offline.
     */
    public void reportSimulator(final Context context) {
        if (TextUtils.isEmpty(TwBaseInfo.gDes)) {
            return;
        }
        String stats = "" + SPUtils.get(context, "SIMULATOR", "");
        if (stats.equals("SIMULATOR")) {
            return;
        }

        if (!Util.isNetworkConnected(context)) {
            return;
        }
        BusinessRepository.provide().reportSimulator(new Contract.GetSimulatorCallBack() {
            @Override
            public void onReportSuccess(BaseDataV2 baseDataV2) {
                // The marker is written only on success, so a failed report is sent again on the
                // next call.
                SPUtils.put(context, "SIMULATOR", "SIMULATOR");
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {

            }
        });
    }

    /**
     * Fetches the login platform for the channel and site. A failure reuses the init failure
     * dialog on the view's activity.
     */
    public void loadLoginSwitch(String gChannelId, String siteId) {
        BusinessRepository.provide().loadLoginSwitch(gChannelId, siteId, new Contract.GetLoginSwitchCallBack() {
            @Override
            public void onLoginSwitch(SwitchPlatformBean switchPlatformBean) {

                if (isActive()) {
                    // The platform value is turned into a string by concatenation, so platform 1
                    // reaches the view as "1".
                    view.get().loginTypeResult(switchPlatformBean.getData().getPlatform() + "");
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    view.get().showInitFailTipsDialog(view.get().getActivity(), code, msg, false);
                }
            }
        });
    }

}
