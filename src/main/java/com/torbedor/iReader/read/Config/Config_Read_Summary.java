package com.torbedor.iReader.read.Config;

/**
 * One entry of the theme, style or layout lists: its preference file, shown name, thumbnail, VIP flag and weight.
 * Heavier entries come first.
 */
public class Config_Read_Summary implements Comparable<Config_Read_Summary> {
    public String file;
    public String name;
    public String thumb;
    public boolean isVipTheme;
    public int weight;

    @Override
    public int compareTo(Config_Read_Summary other) {
        return Integer.compare(other.weight, weight);
    }
}
