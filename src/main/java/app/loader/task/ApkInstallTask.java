package app.loader.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import app.core.LoadState;
import app.state.LoadStatus;
import app.tools.CommonUtils;

/** Installs a new full apk (update.apk in the apk dir): 7001 when it is missing, 7002 when it is no apk. */
public class ApkInstallTask extends LoadTask {

    public void install() {
        File apk = new File(context.getDir("apk", Context.MODE_PRIVATE), "update.apk");
        int error = !apk.isFile() ? 7001
                : context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0) == null ? 7002 : 0;
        if (error != 0) {
            LoadState.status = LoadStatus.apkInstallFailed;
            CommonUtils.reportError(error, apk.getPath());
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk),
                "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
