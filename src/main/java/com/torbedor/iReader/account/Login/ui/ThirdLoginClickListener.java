package com.torbedor.iReader.account.Login.ui;

import com.torbedor.iReader.account.LoginType;

/** Hears a tap on a third-party login platform. */
public interface ThirdLoginClickListener {
    void onPlatformClick(LoginType loginType);
}
