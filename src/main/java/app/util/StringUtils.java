/*
 * Provides a width-weighted string cut and a username format check.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 截取指定长度字符串
     * @param str 要截取的字符串（中文字符作2处理）
     * @param strLength 要截取的长度
     */
    public static String truncate(String str, int strLength) {
        // Walks the string one char at a time, adding 2 for a char that is 3 bytes in UTF-8 or 2
        // bytes in GBK, and 1 otherwise. It stops before the char that would push the total past
        // strLength. For example, "ab中c" with limit 3 keeps "ab", because adding 中 makes 4.
        String tmp = "";
        int i = 0;
        int l = 0;
        int strLen = str.length();
        String ch;
        while (i < strLen) {
            ch = str.substring(i, i + 1);
            try {
                if (ch.getBytes("utf-8").length == 3) {//中文
                    l += 2;//UTF-8下一个中文是3个字节
                } else if ( ch.getBytes("gbk").length == 2) { //GBK下的双字节字符
                    l += 2;
                } else {
                    l += 1;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }

            if (l <= strLength) {
                tmp += ch;
            } else {
                break;
            }
            i++;
        }
        return tmp;
    }

    /**
     * 校验用户名
     */
    public static boolean isValidUsername(String username){
        // Accepts one or more ASCII letters, digits, hyphens or underscores; an empty string
        // fails.
        String rex="^[-_a-zA-Z0-9]+$";
        Pattern pattern=Pattern.compile(rex);
        Matcher matcher=pattern.matcher(username);
        return matcher.matches();
    }

}
