/*
 * Clears the saved agent and site ids; after this, CommonFunctionUtils reads them back as "0".
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

public class FileManagerUtils {

    public static void delLocalAgentId(Context context) {
        SPUtils.put(context, CommonFunctionUtils.AGENT_ID, null);
    }

    public static void delLocalSiteId(Context context) {
        SPUtils.put(context, CommonFunctionUtils.SITE_ID, null);
    }
}
