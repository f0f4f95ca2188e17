package com.torbedor.iReader.privilege;

/** The state of the running listening/reading session of PrivilegeControl; only its native code reads and writes it. */
public class SessionState {
}
