// Stand-in for the Honor ads conversion tools' tracked-ad row, which can't be had here.
package com.hihonor.adsdk.adsconversiontools.dp.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class AdTrack {
    @PrimaryKey(autoGenerate = true)
    public long id;
}
