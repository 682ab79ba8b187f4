package com.brivarel.util;

/**
 * Called after an OutOfMemoryError, before the one retry.
 */
public class OOM {
    public static void collectMemory() {
        System.gc();
    }
}
