package com.dorvadex.xianRead.source;

/**
 * The data source a play session is handed (see IVideoEventLogger.setDataSource); no member of it is
 * called in the app.
 */
public interface DataSource {
}
