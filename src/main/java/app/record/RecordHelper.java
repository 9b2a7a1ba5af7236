/*
 * Holds static, process-wide screen-recording state: screen metrics read from an Activity, the
 * recording service and two listener lists that refuse duplicates. It also offers helpers that
 * show a stop tip through the service and measure free external storage. The width, height and
 * density fields stay 0 until readScreenMetrics runs. showRecordTip does nothing unless a service
 * is set and reports that it is recording.
 */
package app.record;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;

import app.core.LoaderUtils;
import app.util.StringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.shenghe.common.screenRecord.ScreenRecordService;

public class RecordHelper {
    /**
     * 屏幕宽度
     */
    public static int screenWidth;

    /**
     * 屏幕高度
     */
    public static int screenHeight;

    /**
     * 屏幕密度
     */
    public static int screenDensity;

    /**
     * 录制服务
     */
    public static ScreenRecordService recordService;

    /**
     * 录制监听
     */
    public static List<RecordListener> recordListeners = new ArrayList<>();

    /**
     * 页面录制监听
     */
    public static List<PageRecordListener> pageRecordListeners = new ArrayList<>();

    /**
     * 添加事件监听
     *
     * @param listener 事件监听
     */
    public static void addRecordListener(RecordListener listener) {
        // Null listeners and ones already present (by equals) are skipped, so each listener is
        // held once.
        if (listener != null && !recordListeners.contains(listener)) {
            recordListeners.add(listener);
        }
    }

    /**
     * 添加事件监听
     *
     * @param listener 事件监听
     */
    public static void addPageRecordListener(PageRecordListener listener) {
        if (listener != null && !pageRecordListeners.contains(listener)) {
            pageRecordListeners.add(listener);
        }
    }

    /**
     * 移除事件监听
     *
     * @param listener 事件监听
     */
    public static void removePageRecordListener(PageRecordListener listener) {
        // Removing a null or unregistered listener does nothing.
        if (listener != null && pageRecordListeners.contains(listener)) {
            pageRecordListeners.remove(listener);
        }
    }


    /**
     * 读取屏幕尺寸信息
     *
     * @param activity 界面上下文
     */
    public static void readScreenMetrics(Activity activity) {
        // Each call overwrites the static fields with the default display's pixel width, pixel
        // height and densityDpi.
        final Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.densityDpi;
    }

    /**
     * 显示录制提示成功信息
     *
     * @param context 界面上下文
     */
    public static void showRecordTip(Context context) {
        if (recordService != null && recordService.isRecording) {
            String content = null;
            // Up to Android 10 (Q) the tip comes from the record_video_tip string resource; later
            // versions build it from the service's savePath.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                content = context.getString(LoaderUtils.getStringId(context, "record_video_tip"));
            } else {
                String savePath = recordService != null ? recordService.savePath : null;
                // When concat yields null, an empty tip is shown instead.
                if (StringHelper.concat("已停止录制", savePath) == null) {
                    content = "";
                } else {
                    content = StringHelper.concat("已停止录制", ",文件保存在", savePath);
                }
            }
            recordService.showTip(content);
        }
    }

    /**
     * 获取可用空间
     *
     * @return 可用空间
     */
    public static long getFreeStorageSize() {
        // Returns 0 when external storage is not mounted or StatFs throws; otherwise available
        // blocks times block size, so 1,000,000 blocks of 4096 bytes give 4,096,000,000.
        long freeStorageSize = 0;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                // 获取SDCard空间
                StatFs sf = new StatFs(sdcardDir.getPath());
                // These StatFs getters return int, and the values are widened to long so that the
                // product cannot overflow.
                long blockSize = sf.getBlockSize();
                long availableBlocks = sf.getAvailableBlocks();// 获取SDCard可用空间
                freeStorageSize = availableBlocks * blockSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return freeStorageSize;
    }

    /**
     * 屏幕录制接口
     */
    public interface RecordListener {
        void onRecordMessage(String text);

        void onRecordFinished();
    }

    /**
     * 页面录制接口
     */
    public interface PageRecordListener {
    }

}
