/*
 * Declares an empty marker interface with no members.
 */
package com.dorvadex.xianRead.alog;

public interface AlogUploadMarker {
}
