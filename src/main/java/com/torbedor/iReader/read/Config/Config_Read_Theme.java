package com.torbedor.iReader.read.Config;

/** A reading theme: the settings of its preference file. */
public class Config_Read_Theme {
    public final String file;

    Config_Read_Theme(String file) {
        this.file = file;
    }
}
