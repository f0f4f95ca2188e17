package com.torbedor.iReader.account;

import java.io.Serializable;

/** One hour of the day ("0" to "23") and how much the user read in it. */
public class ExperienceRespTimeLine implements Serializable {

    public String mHours;
    public String mReadCount;

    public ExperienceRespTimeLine(String hours, String readCount) {
        mHours = hours;
        mReadCount = readCount;
    }
}
