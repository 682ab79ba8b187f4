package com.brivarel.util;

/**
 * Both methods return the index of the extreme value, not the value; the first index wins on a
 * tie.
 */
public class Utility {
    public static int GetMinValue(int[] values) {
        int index = 0;
        for (int i = 1; i < values.length; i++) {
            if (values[i] < values[index]) index = i;
        }
        return index;
    }

    public static int GetMaxValue(int[] values) {
        int index = 0;
        for (int i = 1; i < values.length; i++) {
            if (values[i] > values[index]) index = i;
        }
        return index;
    }
}
