// Stand-in for the video engine SDK's obfuscated prepared-play info (com.ss.ttvideoengine.o00OOO00), which can't be had
// here; the strategies only count it.
package com.ss.ttvideoengine;

public class o00OOO00 {
}
