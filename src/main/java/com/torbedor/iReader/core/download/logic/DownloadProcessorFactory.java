package com.torbedor.iReader.core.download.logic;

/** Makes the processor of a chapter task: one per task, with the files of the download type. */
public class DownloadProcessorFactory {

    public static DownloadTaskProcessor createProcessor(int type, int bookId) {
        return new DownloadTaskProcessor(type);
    }
}
