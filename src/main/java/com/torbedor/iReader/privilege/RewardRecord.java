package com.torbedor.iReader.privilege;

/** The record of the free-time rewards granted, kept by PrivilegeControl's native code. */
public class RewardRecord {
}
