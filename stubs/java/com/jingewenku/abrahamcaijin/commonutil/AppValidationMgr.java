// Stand-in for the commonutil helper library, which no registry serves: only the members this app calls.
package com.jingewenku.abrahamcaijin.commonutil;

import java.util.regex.Pattern;

public class AppValidationMgr {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** True for a mainland China mobile number: 11 digits, "1" then 3-9. False for null. */
    public static boolean isPhone(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
