/*
 * Holds a few shared string constants: a share descriptor and names used as action strings.
 */
package com.welmelio.sevenseconds.common;

public class Constants {
    public final static String DESCRIPTOR = "com.umeng.share";
    public final static String ACTION_UPDATEUI = "action.updateUI";
    public final static String APPLY_FRIEND = "action.applyfriend";
    public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
}
