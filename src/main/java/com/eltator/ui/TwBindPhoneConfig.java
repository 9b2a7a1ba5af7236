package com.eltator.ui;

/** What the bind-phone check asks about: the stage (BindPhoneManager.TYPE_*) and its switch value. */
public class TwBindPhoneConfig {
    public static int checkType;
    public static String checkParam = "";
}
