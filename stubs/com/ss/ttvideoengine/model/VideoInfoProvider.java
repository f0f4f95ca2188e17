// Stand-in for the video engine SDK's VideoInfoProvider contract, which can't be had here.
package com.ss.ttvideoengine.model;

import com.ss.ttvideoengine.Resolution;

import java.util.Map;

import org.json.JSONObject;

public interface VideoInfoProvider {
    String[] getUrlList(int key);

    int getMediaType();

    String getStringValue(int key);

    float getFloatValue(int key);

    long getLongValue(int key);

    boolean getBooleanValue(int key);

    FitterInfo getFitterInfo();

    JSONObject toPlayerJson();

    int getIntValue(int key);

    Map<String, Object> toMap();

    Resolution getResolution();

    int getSchemaVersion(JSONObject source);
}
