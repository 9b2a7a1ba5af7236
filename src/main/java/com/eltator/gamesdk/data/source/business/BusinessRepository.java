/*
 * Singleton issuing the platform requests through Requests: each posts to an /sdk path with the
 * common app, channel and session params plus its own, then hands the parsed bean to a method of
 * the matching Contract callback. Each callback is passed as a DataCallBack, so failures arrive as
 * onDataNotAvailable. The two notice calls share one path and differ only in the "when" value.
 */
package com.eltator.gamesdk.data.source.business;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.data.source.Requests;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * The platform's startup, notice, update, report and bind-phone requests.
 */
public class BusinessRepository {
    private static final BusinessRepository instance = new BusinessRepository();

    public static BusinessRepository provide() {
        return instance;
    }

    public void loadDomainData(Contract.GetDomainDataCallBack callBack) {
        // No extra params: only the common four fields are sent.
        Requests.post("/sdk/domain", Requests.params(), BackupDomainUrlBean.class, callBack, callBack::onLoadDomainDataSuccess);
    }

    public void loadInitBeforeData(Contract.GetInitBeforeDataCallBack callBack) {
        Requests.post("/sdk/init_before", Requests.params(), InitBeforeBean.class, callBack, callBack::onInitBeforeDataLoad);
    }

    public void loadInitData(Contract.GetInitCallBack callBack) {
        Requests.post("/sdk/init", Requests.params(), InitBean.class, callBack, callBack::onInitSuccess);
    }

    public void loadLoginSwitch(String gChannelId, String siteId, Contract.GetLoginSwitchCallBack callBack) {
        // The channel argument overrides the global channel Requests.params put in, and site_id is
        // added.
        Requests.post("/sdk/login_switch", Requests.params("channel", gChannelId, "site_id", siteId), SwitchPlatformBean.class, callBack, callBack::onLoginSwitch);
    }

    public void loadAnnouncementDialog(String appId, String channel, Contract.GetAnnouncementDialogCallback callBack) {
        // Only "when" differs from the after-login notice ("before" here, "after" there); the
        // appid and channel arguments replace the global ones.
        Requests.post("/sdk/notice", Requests.params("appid", appId, "channel", channel, "when", "before"), AnnouncementBean.class, callBack, callBack::onAnnouncementDialogSuccess);
    }

    public void loadAnnouncementDialogAfterLogin(String appId, String channel, Contract.GetAnnouncementDialogCallback callBack) {
        Requests.post("/sdk/notice", Requests.params("appid", appId, "channel", channel, "when", "after"), AnnouncementBean.class, callBack, callBack::onAnnouncementDialogSuccess);
    }

    public void roleReport(String roleName, String serverId, TWUserExtraData userExtraData, Contract.GetDataCommonCallBack callBack) {
        // Params are built first, then every field of userExtraData is added, so a field with the
        // same name as role_name or server_id would replace the argument.
        Requests.post("/sdk/role_report", Requests.fields(Requests.params("role_name", roleName, "server_id", serverId), userExtraData), BaseDataV2.class, callBack, callBack::onSuccess);
    }

    public void loadUpdateData(Contract.GetUpdateDataCallBack callBack) {
        // Stays "0" when the package lookup fails, so the server still gets a version code.
        String versionCode = "0";
        try {
            PackageInfo info = TWSDK.getInstance().getApplication().getPackageManager().getPackageInfo(TWSDK.getInstance().getApplication().getPackageName(), 0);
            versionCode = "" + info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Requests.post("/sdk/update", Requests.params("version_code", versionCode), VersionUpdateBean.class, callBack, callBack::onUpdateDataSuccess);
    }

    public void reportInstall(Contract.GetInstallCallBack callBack) {
        // Only the device model is added to the common params.
        Requests.post("/sdk/install", Requests.params("model", Build.MODEL), BaseDataV2.class, callBack, callBack::onInstallSuccess);
    }

    public void reportSimulator(Contract.GetSimulatorCallBack callBack) {
        // gDes holds the device model only once TwConnectSDK.loginTypeResult has judged the device
        // an emulator; otherwise it keeps whatever it held before.
        Requests.post("/sdk/simulator", Requests.params("des", TwBaseInfo.gDes), BaseDataV2.class, callBack, callBack::onReportSuccess);
    }

    public void checkRequestBindPhone(String checkType, String checkParam, Contract.GetBindPhoneCallBack callBack) {
        // checkType and checkParam are sent as "type" and "param".
        Requests.post("/sdk/check_bind_phone", Requests.params("type", checkType, "param", checkParam), CheckBindPhoneBean.class, callBack, callBack::onBindPhoneData);
    }
}
