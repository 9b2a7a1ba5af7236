/*
 * Dispatches loader messages by their what code, updating the shared LoadState flags and status,
 * driving the ErrorPanel singleton and advancing the loader. Most success codes record a status
 * and call the owning loader's next(), while failure codes 15, 21 and 23 only record a status,
 * which the ErrorPanel retry button later reads to pick the step to rerun. Progress messages (code
 * 1) share one panel, so only one task's progress shows at a time and other task codes wait in
 * pendingCodes. Code 2 gives the resource tasks their context and config and starts the
 * necessary-resources task; code 18 loads the native library and asset patch and then launches the
 * game.
 */
package app.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import app.core.LoadState;
import app.core.LoaderUtils;
import app.launch.GameLauncher;
import app.loader.callback.LoadCallback;
import app.loader.patch.AssetPatcher;
import app.loader.task.ApkInstallTask;
import app.loader.task.NecessaryResTask;
import app.loader.task.ResZipTask;
import app.loader.task.SoTask;
import app.loader.task.SourceTask;
import app.loader.task.registry.TaskRegistry;
import app.state.LoadStatus;
import app.tools.CommonUtils;
import app.tools.Logger;

import app.util.StringHelper;

import app.ui.ErrorPanel;

import flags.Features;

import java.io.File;

public class LoadHandler extends Handler {
	/**
	 * Read directly by codes 27 and 18, which use its context and launchData.
	 */
	public final Loader loader;
	/**
	 * Several cases cast this to LoadCallbackAdapter to reach its owner, so any other LoadCallback
	 * type makes those cases throw ClassCastException.
	 */
	public final LoadCallback callback;

	public LoadHandler(Loader loader, LoadCallback callback) {
		this.loader = loader;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
			case 1: {
				// 进度更新：同一时间只显示一个任务的进度
				int code = msg.arg1;
				// arg1 carries the task code and arg2 its percentage; obj must be non-null because
				// toString is called on it.
				int progress = msg.arg2;
				ErrorPanel panel = ErrorPanel.getInstance();
				String text = msg.obj.toString();
				// A finished task always shows its 100%; if its code was queued, the head of the
				// queue is dropped and the next queued code becomes current, or -1 when none
				// remain.
				if (progress == 100) {
					panel.updateProgress(progress, text);
					if (panel.pendingCodes.contains(code)) {
						panel.pendingCodes.remove(0);
						if (panel.pendingCodes.size() > 0) {
							panel.currentCode = panel.pendingCodes.get(0);
						} else {
							panel.currentCode = -1;
						}
					}
				} else if (panel.currentCode == code) {
					panel.updateProgress(progress, text);
				} else if (!panel.pendingCodes.contains(code)) {
					panel.pendingCodes.add(code);
					if (panel.currentCode <= 0) {
						panel.currentCode = code;
						panel.updateProgress(progress, text);
					}
				}
				break;
			}
			case 2: {
				LoadCallbackAdapter adapter = (LoadCallbackAdapter) callback;
				LoadState.status = LoadStatus.Version_Load_Success;
				LoadState.versionLoaded = true;
				ResZipTask resZipTask = TaskRegistry.get(ResZipTask.class);
				resZipTask.context = adapter.owner.context;
				// Chained assignment: the loader's config is stored on the task first, and then
				// its resZip is copied into resZipTask.resZip.
				resZipTask.resZip = (resZipTask.config = Loader.getInstance().config).resZip;
				TaskRegistry.get(ApkInstallTask.class).context = adapter.owner.context;
				NecessaryResTask necessaryResTask = TaskRegistry.get(NecessaryResTask.class);
				necessaryResTask.context = adapter.owner.context;
				necessaryResTask.config = Loader.getInstance().config;
				// The retry path calls start with the task's forceReload field instead of this
				// fixed false.
				TaskRegistry.get(NecessaryResTask.class).start(false);
				break;
			}
			case 3:
				Logger.log("Version_Loaded_Error ");
				break;
			// Marks the UI ready, swaps the preparing image for the progress layout, starts the
			// loading icon and advances the loader; then reports a version download or parse
			// failure if that is the current status.
			case 12: {
				LoadCallbackAdapter adapter = (LoadCallbackAdapter) callback;
				LoadState.uiReady = true;
				ErrorPanel panel = ErrorPanel.getInstance();
				panel.preparingImage.setVisibility(View.INVISIBLE);
				panel.progressLayout.setVisibility(View.VISIBLE);
				panel.showLoadingIcon();
				adapter.owner.next();
				if (LoadState.uiReady) {
					if (LoadState.status == LoadStatus.Versoin_Download_Failed) {
						int httpCode = LoaderUtils.httpCode;
						// A positive HTTP status is folded into the reported code, so 404 gives
						// 404 + 1001000 = 1001404; otherwise plain 1001 is reported.
						CommonUtils.reportError(httpCode > 0 ? httpCode + 1001000 : 1001, null);
					} else if (LoadState.status == LoadStatus.Versoin_Parse_Failed) {
						CommonUtils.reportError(1002, null);
					}
				}
				break;
			}
			// soTask.loaded makes the native load happen at most once; repeat messages go straight
			// to the asset patch and launch.
			case 18: {
				SoTask soTask = TaskRegistry.get(SoTask.class);
				int result;
				if (!soTask.loaded) {
					soTask.loaded = true;
					// An index of -1 means the SoPatch id is absent from the markers read for this
					// context, so the library is loaded.
					if (CommonUtils.indexOf(CommonUtils.readMarkers(soTask.context), Features.SoPatch.id) == -1) {
						Log.i("WZCQ-LOG", StringHelper.newStringBuilder("加载SoPatcher,路径：").append(LoaderUtils.getSoPath(soTask.context)).toString());
						try {
							LoaderUtils.loadSo(soTask.context, LoaderUtils.getSoPath(soTask.context));
							result = 200;
						} catch (Throwable e) {
							result = 5008;
							Log.e("WZCQ-LOG", "加载So异常", e);
						}
					} else {
						result = 200;
					}
				} else {
					result = 200;
				}
				// A load failure shows error 5008 and returns before the asset patch and the
				// launch.
				if (result != 200) {
					ErrorPanel.getInstance().showError(result, result);
					return;
				}
				SourceTask sourceTask = TaskRegistry.get(SourceTask.class);
				// Same marker test for AssetPatch: when absent, any apk at the asset path is moved
				// into the private assest_patch dir as <package>-1/base.apk, replacing an older
				// copy.
				if (CommonUtils.indexOf(CommonUtils.readMarkers(sourceTask.context), Features.AssetPatch.id) == -1) {
					String apkPath = LoaderUtils.getAssetApkPath(sourceTask.context);
					Context context = sourceTask.context;
					String patchPath = context.getDir("assest_patch", Context.MODE_PRIVATE).getPath() + "/" + context.getPackageName()
							+ "-1/base.apk";
					// 把补丁包移动到补丁目录
					File apkFile = new File(apkPath);
					if (apkFile.exists()) {
						File patchFile = new File(patchPath);
						if (patchFile.exists()) {
							patchFile.delete();
						}
						patchFile.getParentFile().mkdirs();
						apkFile.renameTo(patchFile);
					}
					// Checked again after the move, so a patch moved on an earlier run is still
					// installed when no new apk was found.
					File patchFile = new File(patchPath);
					if (patchFile.exists()) {
						try {
							AssetPatcher.init(sourceTask.context);
							AssetPatcher.install(sourceTask.context, patchFile.getAbsolutePath());
						} catch (Throwable e) {
							Log.e("WZCQ-LOG", String.valueOf(e.getMessage()));
						}
					}
				}
				Features.commit();
				GameLauncher.launch(loader.context, loader.launchData);
				break;
			}
			// Generic error report: arg1 is the error code and obj the detail; showError ignores
			// it while an error is already visible.
			case 100:
				Log.e("WZCQ-LOG", StringHelper.newStringBuilder("捕获到异常，错误码：").append(msg.arg1).toString());
				ErrorPanel.getInstance().showError(msg.arg1, msg.obj);
				break;
			case 110: {
				LoadCallbackAdapter adapter = (LoadCallbackAdapter) callback;
				float value = adapter.owner.config.threshold;
				// The threshold is raised to at least 0.01, and 0, negatives or NaN also become
				// 0.01. With threshold 0.5 and limit 0.3 the flag is set; the loader advances
				// either way.
				float clamped = !(value > 0.01F) ? 0.01F : value;
				if (clamped > LoadState.limit) {
					LoadState.thresholdExceeded = true;
				}
				adapter.owner.next();
				break;
			}
			case 14:
				LoadState.status = LoadStatus.NecessaryRes_Load_Success;
				LoadState.necessaryResLoaded = true;
				((LoadCallbackAdapter) callback).owner.next();
				break;
			case 15:
				LoadState.status = LoadStatus.NecessaryRes_Load_Failed;
				break;
			case 20:
				LoadState.status = LoadStatus.androidAssest_Success;
				LoadState.assetsLoaded = true;
				((LoadCallbackAdapter) callback).owner.next();
				break;
			case 21:
				LoadState.status = LoadStatus.androidAssest_failed;
				break;
			case 22:
				LoadState.status = LoadStatus.sourceAPK_Unzip_Success;
				LoadState.sourceApkUnzipped = true;
				((LoadCallbackAdapter) callback).owner.next();
				break;
			case 23:
				LoadState.status = LoadStatus.sourceAPK_Unzip_Failed;
				break;
			case 24:
				LoadState.soLoaded = true;
				LoadState.status = LoadStatus.so_Load_Success;
				((LoadCallbackAdapter) callback).owner.next();
				break;
			case 26:
				LoadState.status = LoadStatus.dex_Load_Success;
				((LoadCallbackAdapter) callback).owner.next();
				break;
			// Advances through the loader field rather than through the callback's owner.
			case 27:
				loader.next();
				break;
			case 28:
				((LoadCallbackAdapter) callback).owner.next();
				break;
			case 30:
				LoadState.resZipUnzipped = true;
				((LoadCallbackAdapter) callback).owner.next();
				break;
			// Codes not listed here are ignored.
			default:
				break;
		}
	}
}
