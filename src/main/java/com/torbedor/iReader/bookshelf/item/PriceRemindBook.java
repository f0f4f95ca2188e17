package com.torbedor.iReader.bookshelf.item;

/**
 * A shelf book's details with its price now (price) and how much it dropped since it went on the shelf (remindPrice).
 * Books order by the larger drop first, then by id.
 */
public class PriceRemindBook implements Comparable<PriceRemindBook> {

    public int bookId;
    public String bookName;
    public int bookType;
    public String pic;
    public boolean isAsset;
    public int feeUnit;
    public String author;
    public String buyStr;
    public String readStr;
    public float price;
    public String url;
    public float remindPrice;
    public long add2ShelfTime;

    @Override
    public int compareTo(PriceRemindBook other) {
        int byDrop = Float.compare(other.remindPrice, remindPrice);
        return byDrop != 0 ? byDrop : Integer.compare(bookId, other.bookId);
    }
}
