/*
 * Builds the on-disk paths of downloaded books under the app's files folder, keyed by download
 * type and then book id, and lists or deletes what lies there. The singleton hands out a new
 * Storage on each call, and getManager and getChapterDeleter build the same thing, so a Storage
 * holds no state beyond its type. Every path starts from getDirectory, so changing that one method
 * moves all of a type's files.
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where each download type (26 and 27 voice albums, 28 cartoons) keeps its books: one folder per book id holding
 * the book's information (book.info), its chapter list as the server gave it (chapters.info) and one
 * "chapterId.abk" file per downloaded chapter.
 */
public class DownloadDispatcher {

    private static final DownloadDispatcher INSTANCE = new DownloadDispatcher();

    public static DownloadDispatcher instance() {
        return INSTANCE;
    }

    public Storage getManager(int type) {
        return new Storage(type);
    }

    public Storage getChapterDeleter(int type) {
        return new Storage(type);
    }

    /** The books of one download type. */
    public static class Storage {
        private final int mType;

        Storage(int type) {
            mType = type;
        }

        public String getDirectory() {
            // Type 26 gives "<filesDir>/download/26/"; the trailing separator is needed because
            // the other getters append the book id straight after it.
            return IreaderApplication.getInstance().getFilesDir() + File.separator + "download" + File.separator + mType + File.separator;
        }

        public String getBookFile(String bookId) {
            return getDirectory() + bookId + File.separator + "book.info";
        }

        public String getChapterInfoPath(String bookId) {
            return getDirectory() + bookId + File.separator + "chapters.info";
        }

        public String getChapterPath(String bookId, int chapterId) {
            return getDirectory() + bookId + File.separator + chapterId + ".abk";
        }

        public List<Integer> getDownloadedChapterIds(String bookId) {
            List<Integer> ids = new ArrayList<>();
            // list() gives null when the book folder doesn't exist, and the method then returns an
            // empty list.
            String[] names = new File(getDirectory() + bookId).list();
            if (names != null) {
                for (String name : names) {
                    if (name.endsWith(".abk")) {
                        // Drops the four characters of ".abk", so "12.abk" gives 12;
                        // "12.abk.token" doesn't end in ".abk" and is skipped. A stem that isn't
                        // an integer makes parseInt throw.
                        ids.add(Integer.parseInt(name.substring(0, name.length() - 4)));
                    }
                }
            }
            return ids;
        }

        public void deleteChapter(String bookId, int chapterId) {
            FILE.delete(getChapterPath(bookId, chapterId));
            // The chapter's key file, at the same path PathHelper.getTokenFilePath builds.
            FILE.delete(getChapterPath(bookId, chapterId) + ".token");
        }

        /** Deletes the whole book. */
        public void deleteFile(String bookId) {
            deleteTree(new File(getDirectory() + bookId));
        }

        /**
         * Children go first because File.delete removes only empty folders; listFiles gives null
         * for a plain file, which ends the recursion.
         */
        private static void deleteTree(File file) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteTree(child);
                }
            }
            file.delete();
        }
    }
}
