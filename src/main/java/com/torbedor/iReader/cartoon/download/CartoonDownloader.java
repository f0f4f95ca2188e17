package com.torbedor.iReader.cartoon.download;

import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;

/** Cartoon chapters go through the batch download (type 28). */
public class CartoonDownloader {

    private static final CartoonDownloader INSTANCE = new CartoonDownloader();

    public static CartoonDownloader instance() {
        return INSTANCE;
    }

    /** Whether the chapter is in the download list (queued or on its way). */
    public boolean isDownloaded(String cartoonId, int paintId) {
        try {
            return BatchDownloaderManager.instance().isTaskExist(Integer.parseInt(cartoonId), paintId, CartoonPaint.TYPE);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
