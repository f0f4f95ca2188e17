package com.torbedor.iReader.account;

/** The ways a user signs in: by phone or through a third-party platform. */
public enum LoginType {
    Phone,
    ThirdPlatformWeixin,
    ThirdPlatformQQ,
    ThirdPlatformSina
}
