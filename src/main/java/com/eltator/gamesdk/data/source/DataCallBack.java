package com.eltator.gamesdk.data.source;

/**
 * What every repository callback has: the request failed or the server said no.
 */
public interface DataCallBack {
    void onDataNotAvailable(int code, String msg);
}
