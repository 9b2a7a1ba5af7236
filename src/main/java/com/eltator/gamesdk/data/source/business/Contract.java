/*
 * Defines one callback interface per business request, each with a single success method that
 * receives that request's parsed bean. Every one extends DataCallBack, so a caller also gets the
 * onDataNotAvailable(code, msg) failure path that DataCallBack declares.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.gamesdk.data.source.DataCallBack;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.model.VersionUpdateBean;

/**
 * Callbacks of BusinessRepository's requests.
 */
public interface Contract {

    interface GetInitBeforeDataCallBack extends DataCallBack {
        void onInitBeforeDataLoad(InitBeforeBean initBeforeBean);
    }

    interface GetInitCallBack extends DataCallBack {
        void onInitSuccess(InitBean bean);
    }

    interface GetDomainDataCallBack extends DataCallBack {
        void onLoadDomainDataSuccess(BackupDomainUrlBean backupDomainUrlBean);
    }

    interface GetAnnouncementDialogCallback extends DataCallBack {
        void onAnnouncementDialogSuccess(AnnouncementBean announcementBean);
    }

    /**
     * Success carries only BaseDataV2, that is the answer's code and msg, with no request-specific
     * data.
     */
    interface GetDataCommonCallBack extends DataCallBack {
        void onSuccess(BaseDataV2 dataBean);
    }

    interface GetUpdateDataCallBack extends DataCallBack {
        void onUpdateDataSuccess(VersionUpdateBean versionUpdateBean);
    }

    /**
     * Like GetDataCommonCallBack and GetSimulatorCallBack, this reports success with the bare code
     * and msg of BaseDataV2.
     */
    interface GetInstallCallBack extends DataCallBack {
        void onInstallSuccess(BaseDataV2 baseDataV2);
    }

    interface GetSimulatorCallBack extends DataCallBack {
        void onReportSuccess(BaseDataV2 baseDataV2);
    }

    /**
     * Receives the SwitchPlatformBean, whose data holds a single int platform.
     */
    interface GetLoginSwitchCallBack extends DataCallBack {
        void onLoginSwitch(SwitchPlatformBean switchPlatformBean);
    }

    interface GetBindPhoneCallBack extends DataCallBack {
        void onBindPhoneData(CheckBindPhoneBean data);
    }
}
