/*
 * Turns text into one index letter per character with pinyin4j, so names can be sorted and grouped
 * under the letters of an A–Z list. The pinyin format is upper case without tones, so the first
 * character of a reading is always a letter.
 */
package com.example.javamalls.widget;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin initials for grouping names A–Z, as the letter bar lists them.
 */
public class PinYinUtil {

    /**
     * One upper-case letter per character: a Chinese character gives the initial of its
     * (first) pinyin, a Latin letter itself, anything else '#'. "种猪" → "ZZ", "3号店" → "#HD".
     * Never empty: null or "" gives "#".
     */
    public static String getFirstSpell(String chinese) {
        if (chinese == null || chinese.length() == 0) {
            return "#";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            // Digits, spaces and punctuation keep the '#' default.
            char initial = '#';
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                initial = Character.toUpperCase(c);
            } else if (c > 128) {
                try {
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    // A character with several readings takes the first one listed, so the initial
                    // can differ from the reading meant in that word.
                    if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
                        initial = pinyins[0].charAt(0);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // Cannot happen with this format; the character counts as '#'.
                }
            }
            sb.append(initial);
        }
        return sb.toString();
    }
}
