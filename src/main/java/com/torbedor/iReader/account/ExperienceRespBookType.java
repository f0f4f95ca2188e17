package com.torbedor.iReader.account;

import java.io.Serializable;

/** The share of one book type in the user's reading: its name and how many books of it were read. */
public class ExperienceRespBookType implements Serializable {

    public String mTypeName;
    public String mCount;

    public ExperienceRespBookType(String typeName, String count) {
        mTypeName = typeName;
        mCount = count;
    }
}
