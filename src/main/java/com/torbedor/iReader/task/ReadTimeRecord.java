package com.torbedor.iReader.task;

/** Reading time of one book on one day (TaskDBAdapter). */
public class ReadTimeRecord {
    public String bookId;
    public String format;
    /** Seconds read. */
    public long readTime;
    public String resType;
}
