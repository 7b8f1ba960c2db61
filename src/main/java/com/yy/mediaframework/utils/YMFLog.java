/*
 * Prints tagged log lines: errors to standard error with "E/", debug messages to standard output
 * with "D/".
 */
package com.yy.mediaframework.utils;

public class YMFLog {
    public static void error(String tag, String format, Object... args) {
        // String.format throws if the format needs more arguments than given.
        System.err.println("E/" + tag + ": " + String.format(format, args));
    }

    public static void error(String tag, Throwable throwable) {
        System.err.println("E/" + tag + ": " + throwable);
    }

    public static void debug(String tag, String message) {
        System.out.println("D/" + tag + ": " + message);
    }
}
