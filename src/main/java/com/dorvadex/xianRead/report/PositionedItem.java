package com.dorvadex.xianRead.report;

/**
 * A reported item that says where it stands in its list.
 */
public interface PositionedItem {
    String getPosition();
}
