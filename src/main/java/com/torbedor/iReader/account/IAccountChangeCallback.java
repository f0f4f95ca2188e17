package com.torbedor.iReader.account;

/**
 * Told when the account switches from one user to another (sign-in, logout), before and after the switch, with both
 * user names. The answers are not used by the account.
 */
public interface IAccountChangeCallback {
    boolean onBeforeAccountChange(String oldUserName, String newUserName);

    boolean onAfterAccountChange(String oldUserName, String newUserName);
}
