package com.torbedor.iReader.cloud3.vo;

/** The version of one note, bookmark or scale note of a book: its row id and when it was last marked. */
public class NoteVersion {
    public long id;
    public long markTime;

    public NoteVersion(long id, long markTime) {
        this.id = id;
        this.markTime = markTime;
    }
}
