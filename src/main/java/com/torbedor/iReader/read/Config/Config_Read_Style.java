package com.torbedor.iReader.read.Config;

/** A reading style: the settings of its preference file. */
public class Config_Read_Style {
    public final String file;

    Config_Read_Style(String file) {
        this.file = file;
    }
}
