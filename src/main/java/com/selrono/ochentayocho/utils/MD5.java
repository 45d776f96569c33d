/*
 * Turns bytes into a lowercase hex MD5 digest and joins the sign fields into one parameter string.
 */
package com.selrono.ochentayocho.utils;

import java.security.MessageDigest;

/**
 * MD5 工具类
 */

public class MD5 {

    /**
     * 构造函数
     */
    private MD5() {
    }

    /**
     * @param source
     * @return MD5 摘要的十六进制字符串，出错时返回空串
     */
    public static final String getMessageDigest(byte[] source) {
        char hexDigits[] = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(source);
            byte[] md = mdTemp.digest();
            // An MD5 digest is 16 bytes, so this holds 32 hex chars.
            char hexChars[] = new char[md.length * 2];
            int index = 0;
            for (int i = 0; i < md.length; i++) {
                byte byte0 = md[i];
                // The high nibble comes first; byte 0xA3 gives 'a' then '3'. Masking after the
                // shift drops the sign-extended bits that negative bytes carry.
                hexChars[index++] = hexDigits[byte0 >>> 4 & 0x0f];
                hexChars[index++] = hexDigits[byte0 & 0x0f];
            }
            return new String(hexChars);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @param ccode
     * @param phone
     * @return 拼接后的签名参数字符串
     */
    public static String getSign(String ccode, String phone, long randStr, int time) {
        // The separators '*', '&' and '%' are used as written, and the values are joined without
        // escaping.
        return "ccode=" + ccode + "*phone=" + phone + "&randStr=" + randStr + "%time=" + time;
    }
}
