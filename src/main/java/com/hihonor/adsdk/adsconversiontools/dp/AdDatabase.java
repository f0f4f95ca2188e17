/*
 * Provides one process-wide Room database holding AdTrack rows, created lazily on first request.
 * Callers reach the DAO through the returned instance. If building the database fails, the error
 * is logged and reported, and null is returned; since the field stays null, the next call tries
 * the build again.
 */
package com.hihonor.adsdk.adsconversiontools.dp;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.hihonor.adsdk.adsconversiontools.common.log.AdLog;
import com.hihonor.adsdk.adsconversiontools.dp.dao.AdTrackDao;
import com.hihonor.adsdk.adsconversiontools.dp.bean.AdTrack;
import com.hihonor.adsdk.adsconversiontools.report.core.event.ErrorEvent;
import com.hihonor.adsdk.adsconversiontools.report.core.util.ReportUtils;

@Database(entities = {AdTrack.class}, version = 10029300, exportSchema = false)
public abstract class AdDatabase extends RoomDatabase {

    private static final String DB_NAME = "AdsConversionTools.db";

    private static final String TAG = "AdDatabase";

    // volatile makes the fully built instance visible to other threads in the double-checked lock
    // below.
    private static volatile AdDatabase INSTANCE;

    public abstract AdTrackDao getAdTrackDao();

    public static AdDatabase getInstance(Context context) {
        try {
            if (INSTANCE == null) {
                synchronized (AdDatabase.class) {
                    if (INSTANCE == null) {
                        // The application context keeps the singleton from holding on to a
                        // shorter-lived context; main-thread queries are allowed, so DAO calls may
                        // run on the UI thread.
                        INSTANCE = Room.databaseBuilder(
                                        context.getApplicationContext(),
                                        AdDatabase.class,
                                        DB_NAME)
                                .fallbackToDestructiveMigration() // 当升级版本无法找到对应migrations时，会将表重建，慎用
                                .allowMainThreadQueries()
                                .build();
                    }
                }
            }
        } catch (Exception e) {
            AdLog.error(TAG,"get"+", Room databaseBuilder error, Exception:  " + e.getMessage());
            ErrorEvent reportAdEvent =
                    new ErrorEvent(
                            e.getMessage(),
                            30042,
                            0,
                            ReportUtils.defaultParams());
            reportAdEvent.report();
        }

        // May be null when the build above threw.
        return INSTANCE;
    }
}
