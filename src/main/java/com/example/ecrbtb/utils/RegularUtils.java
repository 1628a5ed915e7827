/*
 * Runs regex checks through a lazily created single instance for whole-string matches, plus a
 * static scan for HTML-like tags.
 */
package com.example.ecrbtb.utils;

import java.util.regex.Pattern;

/**
 * 正则校验工具
 */
public class RegularUtils {

    //手机号码：1开头的11位数字
    public static final String MobilePhoneNum = "^1\\d{10}$";

    //HTML标签，如 <p>、</div>、<img src="..."/>
    private static final String HTMLTag = "<\\s*/?\\s*[a-zA-Z][^>]*>";

    private static RegularUtils instance;

    private RegularUtils() {
    }

    /**
     * synchronized keeps concurrent first calls from creating two instances.
     */
    public static synchronized RegularUtils getRegular() {
        if (instance == null) {
            instance = new RegularUtils();
        }
        return instance;
    }

    /**
     * 整个字符串是否符合正则，null 不符合
     */
    public boolean isMatches(String regex, String input) {
        // Pattern.matches compiles the regex on every call and must cover the whole input, so
        // MobilePhoneNum accepts only a 1 followed by exactly ten digits.
        return input != null && Pattern.matches(regex, input);
    }

    /**
     * 字符串中是否含有HTML标签
     */
    public static boolean matcheHTMLTag(String input) {
        // find() succeeds on a tag anywhere in the text. "a < b" does not match, because no ">"
        // closes it.
        return input != null && Pattern.compile(HTMLTag).matcher(input).find();
    }
}
