/*
 * Throws IllegalArgumentException with msg formatted by String.format with params.
 */
package com.wellebex.servicegmu.rpc.utils;

public class Exceptions {
    public static void illegalArgument(String msg, Object... params) {
        throw new IllegalArgumentException(String.format(msg, params));
    }
}
