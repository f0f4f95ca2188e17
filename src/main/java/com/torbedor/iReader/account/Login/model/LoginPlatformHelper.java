package com.torbedor.iReader.account.Login.model;

import com.torbedor.iReader.account.LoginType;

import java.util.ArrayList;
import java.util.List;

/** The third-party platforms offered beside a login page. */
public class LoginPlatformHelper {

    /** Every third-party platform but the one the page already offers, in a fixed order. */
    public static List<LoginType> getPlatforms(LoginType current) {
        List<LoginType> platforms = new ArrayList<>();
        for (LoginType type : LoginType.values()) {
            if (type != LoginType.Phone && type != current) {
                platforms.add(type);
            }
        }
        return platforms;
    }
}
