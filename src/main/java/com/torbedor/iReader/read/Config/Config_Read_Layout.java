package com.torbedor.iReader.read.Config;

/** A reading layout: the settings of its preference file. */
public class Config_Read_Layout {
    public final String file;

    Config_Read_Layout(String file) {
        this.file = file;
    }
}
