// Stand-in for the video engine SDK's network speed predictor result type, which can't be had here.
package com.bytedance.vcloud.networkpredictor;

public class SpeedPredictorResultCollection {
}
