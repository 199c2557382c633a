/*
 * Swaps the letter case of a token while keeping its first character. Characters with codes 2 to 8
 * are shifted by the first character's code, modulo 10.
 */
package com.zallazo.onlyclass.utils;

import android.text.TextUtils;

public class SafetyUtils {
    /**
     * 加密token
     */
    public static String encryptToken(String token){
        // Null or empty input returns an empty string before charArray[0] is read.
        if (TextUtils.isEmpty(token))
            return "";
        char[] charArray = token.toCharArray();
        int length = charArray.length;
        char head = charArray[0];
        // CHECKSTYLE:OFF MagicNumber
        for (int i = 1; i < length; i++) {
            // The bounds are exclusive, so a, z, A and Z stay as they are. Other letters flip case
            // by 32; for example, xbC becomes xBc.
            if (charArray[i] > 'a' && charArray[i] < 'z') {
                charArray[i] = (char) (charArray[i] - 32);
            } else if (charArray[i] > 'A' && charArray[i] < 'Z') {
                charArray[i] = (char) (charArray[i] + 32);
            } else if (charArray[i] > 1 && charArray[i] < 9) {
                charArray[i] = (char) ((charArray[i] + head) % 10);
            }
        }
        return new String(charArray);
    }

    /**
     * 解密token
     */
    public static String decrypt(String encryptTxt){
        if (TextUtils.isEmpty(encryptTxt))
            return "";
        char[] charArray = encryptTxt.toCharArray();
        int length = charArray.length;
        char head = charArray[0];
        // CHECKSTYLE:OFF MagicNumber
        for (int i = 1; i < length; i++) {
            if (charArray[i] > 'a' && charArray[i] < 'z') {
                charArray[i] = (char) (charArray[i] - 32);
            } else if (charArray[i] > 'A' && charArray[i] < 'Z') {
                charArray[i] = (char) (charArray[i] + 32);
            } else if (charArray[i] > 1 && charArray[i] < 9) {
                // The case swap matches encryptToken and undoes itself. Only this branch differs:
                // it subtracts the head instead of adding it.
                charArray[i] = (char) ((charArray[i] - head) % 10);

            }
        }
        return new String(charArray);
    }
}
