/*
 * Checks user input with regular expressions; String.matches must cover the whole text, so one
 * stray character fails the check.
 */
package com.example.javamalls.util;

public class ValidateUtil {

    /** Only Chinese characters, at least one (consignee names). */
    public static boolean OnlyChina(String text) {
        // The range covers the common CJK ideographs only, so a space, digit or Latin letter
        // anywhere makes it false.
        return text.matches("[\\u4e00-\\u9fa5]+");
    }

    /** A mainland mobile number: 11 digits starting with 13–19. */
    public static boolean isMobileNO(String mobile) {
        return mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 6 to 16 letters, digits or underscores. RegisterPwdActivity checks its password with it.
     */
    public static boolean validateUserName(String name) {
        // Without extra flags Java's \w means ASCII letters, digits and underscore only, so
        // Chinese characters fail.
        return name.matches("\\w{6,16}");
    }
}
