/*
 * Book reading style that always reports itself as the default style, with style type 2.
 */
package com.torbedor.iReader.read.Book;

/**
 * 阅读时书籍主题
 * 
 */
public class ReadBookStyle extends ReadStyleBase {

    protected ReadBookStyle(String pName) {
        super(pName);
    }

    @Override
	public boolean isDefaultStyle() {
		return true;
	}
    @Override
    public int getStyleType() {
        return 2;
    }
}
