// Stand-in for the video engine SDK's PlayerConfig type, which can't be had here.
package com.ss.ttvideoengine.model;

public class PlayerConfig {
}
