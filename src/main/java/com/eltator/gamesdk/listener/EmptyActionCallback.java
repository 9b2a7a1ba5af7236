/*
 * An ActionCallback that ignores every result, for callers that must pass one.
 */
package com.eltator.gamesdk.listener;

import android.os.Bundle;

import com.eltator.gamesdk.callback.ActionCallback;

public class EmptyActionCallback implements ActionCallback {
    @Override
    public void onResult(int resultCode, String message, Bundle bundle) {

    }
}
