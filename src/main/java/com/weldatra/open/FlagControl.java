package com.weldatra.open;

/**
 * Guard of the pay button: a balance load first arms it, a started payment clears it.
 */
public class FlagControl {
    public static boolean flag = false;
}
