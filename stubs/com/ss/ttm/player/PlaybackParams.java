// Stand-in for the video player SDK's PlaybackParams type, which can't be had here.
package com.ss.ttm.player;

public class PlaybackParams {
}
