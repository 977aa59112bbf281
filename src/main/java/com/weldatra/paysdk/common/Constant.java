package com.weldatra.paysdk.common;

public class Constant {
    /** The WeChat app id, set by the wxlogin path. */
    public static String WXAPPID = "";
}
