/*
 * Checks that a whole string parses under a date pattern.
 */
package com.obbetro.fangyicai.view.selecttime;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 判断文字是否符合给定的日期格式
 */
public class JudgeDate {

    public static boolean isDate(String text, String pattern) {
        if (text == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        // Parsing with a ParsePosition returns null on failure instead of throwing. Non-lenient
        // mode rejects values such as month 13, and the end-index check rejects trailing text,
        // e.g. "2018-05-01x" for "yyyy-MM-dd".
        return format.parse(text, position) != null && position.getIndex() == text.length();
    }
}
