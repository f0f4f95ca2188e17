// Stand-in for the Honor ads conversion tools' tracked-ad DAO, which can't be had here (no query is called).
package com.hihonor.adsdk.adsconversiontools.dp.dao;

import androidx.room.Dao;

@Dao
public interface AdTrackDao {
}
