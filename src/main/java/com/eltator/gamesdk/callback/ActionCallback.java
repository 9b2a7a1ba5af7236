/*
 * Generic result callback carrying a code, a message and extra Bundle data.
 */
package com.eltator.gamesdk.callback;

import android.os.Bundle;

public interface ActionCallback {
    void onResult(int resultCode, String message, Bundle bundle);
}
