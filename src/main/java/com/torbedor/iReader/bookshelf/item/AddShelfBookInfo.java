package com.torbedor.iReader.bookshelf.item;

/**
 * The price of a book when it was put on the shelf (price), the last price a reminder tag was shown for (curPrice),
 * when this was recorded (time), and whether the shelf may show the book's price-drop tag. Kept in the reminder cache.
 */
public class AddShelfBookInfo {

    public int bookId;
    public float price;
    public int feeUnit;
    public boolean isAsset;
    public long time;
    public float curPrice;
    public boolean isCanShowRemindTag;

    public AddShelfBookInfo() {
    }

    public AddShelfBookInfo(int bookId, float price, int feeUnit, boolean isAsset, long time, float curPrice,
            boolean isCanShowRemindTag) {
        update(bookId, price, feeUnit, isAsset, time, curPrice, isCanShowRemindTag);
    }

    public void update(int bookId, float price, int feeUnit, boolean isAsset, long time, float curPrice,
            boolean isCanShowRemindTag) {
        this.bookId = bookId;
        this.price = price;
        this.feeUnit = feeUnit;
        this.isAsset = isAsset;
        this.time = time;
        this.curPrice = curPrice;
        this.isCanShowRemindTag = isCanShowRemindTag;
    }
}
