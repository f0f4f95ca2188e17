// Stand-in for the video engine SDK's DrmInfo type, which can't be had here.
package com.ss.ttvideoengine.model;

public class DrmInfo {
}
