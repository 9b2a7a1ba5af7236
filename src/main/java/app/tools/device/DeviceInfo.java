/*
 * Reads ActivityManager's available-memory figure and converts it from bytes to whole megabytes.
 */
package app.tools.device;

import android.app.ActivityManager;
import android.content.Context;

public class DeviceInfo {

    /** Available memory in MB. */
    public static long getFreeMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Integer division rounds down; for example, 1,572,864,000 bytes gives 1500.
        return info.availMem / (1024 * 1024);
    }
}
