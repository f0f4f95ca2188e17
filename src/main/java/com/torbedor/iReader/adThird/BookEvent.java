/*
 * A mutable record of an event about a listed item. It holds the event type, item and resource
 * ids, search terms, request id, position number, display style and book source. It also carries
 * three time values for when the item was attached to and detached from the window and when it was
 * last exposed. It implements PositionedItem, but its getPosition always returns an empty string.
 */
package com.torbedor.iReader.adThird;

import com.dorvadex.xianRead.report.PositionedItem;

public class BookEvent implements PositionedItem {
    /**
     * Shared event name constant; this class never reads it itself.
     */
    public static final String EVENT_HISTORY_SHORTPLAY_EXPOSE = "event_history_shortplay_expose";
    private String event_type;
    private String content;
    private String itemType;
    private String itemId;
    private String barTab;
    private String resId;
    private String resStyle;
    private String searchWord;
    private String searchWordType;
    private String request_id;
    /**
     * Numeric position, kept apart from getPosition, which ignores it.
     */
    private int posNumber;
    private String showLocation;
    private String contentStyle;
    /**
     * Stays 0 until setBookSource is called.
     */
    private int bookSource;

    /**
     * The three time values are stored exactly as passed; the class applies no unit and does not
     * check their order.
     */
    private long lastExposeTime;
    private long attachToWindowTime;
    private long detachedFromWindowTime;

    public long getAttachToWindowTime() {
        return attachToWindowTime;
    }

    public long getLastExposeTime() {
        return lastExposeTime;
    }

    public long getDetachedFromWindowTime() {
        return detachedFromWindowTime;
    }

    public void setLastExposeTime(long lastExposeTime) {
        this.lastExposeTime = lastExposeTime;
    }

    public void setAttachToWindowTime(long attachToWindowTime) {
        this.attachToWindowTime = attachToWindowTime;
    }

    public void setDetachedFromWindowTime(long detachedFromWindowTime) {
        this.detachedFromWindowTime = detachedFromWindowTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getBarTab() {
        return barTab;
    }

    public void setBarTab(String barTab) {
        this.barTab = barTab;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getResStyle() {
        return resStyle;
    }

    public void setResStyle(String resStyle) {
        this.resStyle = resStyle;
    }

    /**
     * Always returns an empty string, whatever posNumber holds, so PositionedItem callers get no
     * position from this object.
     */
    @Override
    public String getPosition() {
        return "";
    }

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public String getSearchWordType() {
        return searchWordType;
    }

    public void setSearchWordType(String searchWordType) {
        this.searchWordType = searchWordType;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public int getPosNumber() {
        return posNumber;
    }

    public void setPosNumber(int posNumber) {
        this.posNumber = posNumber;
    }

    public String getShowLocation() {
        return showLocation;
    }

    public void setShowLocation(String showLocation) {
        this.showLocation = showLocation;
    }

    public int getBookSource() {
        return bookSource;
    }

    public void setBookSource(int bookSource) {
        this.bookSource = bookSource;
    }

    public String getContentStyle() {
        return contentStyle;
    }

    public void setContentStyle(String contentStyle) {
        this.contentStyle = contentStyle;
    }

}
