/*
 * Gives static logging entry points whose bodies produce no output, so calls such as the one in
 * CommonActivatedCodeWrapper have no visible effect; the private constructor prevents instances.
 */
package com.quarevia.mobiletoken.helper;

public class LogHelper {

    private LogHelper() {
    }

    public static void e(String msg) {
    }

    public static void i(String msg) {
    }

    public static void d(String msg) {
    }

    public static void v(String msg) {
    }

    public static void w(String msg) {
    }

    public static void json(String msg) {
    }

    public static void e(Throwable t) {
        if (null != t) {
            t.getLocalizedMessage();
        }
    }

}
