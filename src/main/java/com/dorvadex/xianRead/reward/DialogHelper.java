package com.dorvadex.xianRead.reward;

/** The reward dialogs' helper of PrivilegeControl, used only by its native code. */
public class DialogHelper {
}
