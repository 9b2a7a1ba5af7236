package com.game.sdk.state;

/**
 * SDK state the game side reads.
 */
public class SdkState {
    /** Set once the SDK reports init result 1. */
    public static boolean initialized;
}
