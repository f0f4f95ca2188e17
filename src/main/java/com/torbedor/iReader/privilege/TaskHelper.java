package com.torbedor.iReader.privilege;

/** The reward tasks PrivilegeControl's native code works with. */
public class TaskHelper {
}
