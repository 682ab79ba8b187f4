package com.brivarel.util;

/**
 * Checks of user input.
 */
public class ValidateInput {
    /**
     * An 11-digit mainland mobile number: 1, then 3-9, then nine digits.
     */
    public static boolean isMobileNum(String num) {
        return num != null && num.matches("1[3-9]\\d{9}");
    }
}
