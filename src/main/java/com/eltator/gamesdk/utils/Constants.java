/*
 * Two global flags shared across the SDK, both starting false.
 */
package com.eltator.gamesdk.utils;

public class Constants {
    public static boolean TWPAYDIALOGSHOWING = false;
    public static boolean ISPAYCALLBACK = false;
}
