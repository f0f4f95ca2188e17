package com.dorvadex.xianRead.stream;

/**
 * One stream's info as the event logger reports it (IVideoEventLogger.getStreamInfo); no member of it is
 * called in the app.
 */
public interface StreamInfo {
}
