/*
 * Declares the contract through which playback code reports video events and metrics. It holds
 * numeric event IDs, string option keys, sentinel numbers and three nested enums, plus a long list
 * of abstract methods an implementation must supply. By name, the methods fall into setters that
 * store one attribute, record methods that log a value or pair of values, on-prefixed lifecycle
 * hooks, and getters that read state back. No bodies appear here, so call order and storage are
 * decided by implementers. The fields are compile-time constants, so their values are copied into
 * calling classes when those are compiled.
 */
package com.ss.ttvideoengine.log;

import android.os.Bundle;

import com.bytedance.vcloud.networkpredictor.SpeedPredictorResultCollection;
import com.dorvadex.xianRead.source.DataSource;
import com.dorvadex.xianRead.stream.StreamInfo;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.model.IVideoModel;
import com.ss.ttvideoengine.model.VideoModelImpl;
import com.ss.ttvideoengine.utils.DownloadError;

import java.util.ArrayList;
import java.util.Map;

/**
 * Fields in an interface are implicitly public, static and final, and these methods are implicitly
 * public and abstract. A concrete class implementing this type must therefore give a body to every
 * method below.
 */
public interface IVideoEventLogger {
    /**
     * VIDEO_PLAY_MODE_LOCAL is 1 and VIDEO_PLAY_MODE_ONLINE is 0. setPlayMode takes a plain int,
     * so nothing in the type system limits callers to these two values.
     */
    int VIDEO_PLAY_MODE_LOCAL = 1;
    /**
     * The EVENT_TYPE values equal the digits in their names but are declared out of order (5
     * before 4). EVENT_TYPE_1 shares the value 1 with TYPE_ONE and VIDEO_PLAY_MODE_LOCAL, so a
     * switch on an int cannot tell those three apart.
     */
    int EVENT_TYPE_0 = 0;
    int EVENT_TYPE_1 = 1;
    int EVENT_TYPE_2 = 2;
    int EVENT_TYPE_3 = 3;
    int EVENT_TYPE_5 = 5;
    int EVENT_TYPE_4 = 4;
    int EVENT_TYPE_6 = 6;
    int VIDEO_PLAY_MODE_ONLINE = 0;
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
    /**
     * These DNS labels are exact, case-sensitive strings, so String.equals matches only the same
     * spelling and capitalisation; "localdns" would not equal DNS_LOCAL.
     */
    String DNS_LOCAL = "localDNS";
    String DNS_HTTP_OWN = "httpDNS_own";
    String DNS_HTTP = "httpDNS";
    String DNS_HTTP_GOOGLE = "httpDNS_google";
    String DNS_CUSTOM = "customDNS";
    /**
     * DNS_TYPE_CUSTOM_FLAG (1) and DNS_TYPE_TWO (2) are ints kept apart from the string labels
     * above; no member here maps a numeric type to a label.
     */
    int DNS_TYPE_CUSTOM_FLAG = 1;
    String DNS_CUSTOM_INNER_HTTP = "customDNSInnerByteDanceHTTPDNS";
    int DNS_TYPE_TWO = 2;
    /**
     * The STAGE and STATUS families both use 1, 2 and 3, so a method taking a plain int accepts
     * either one. The compiler will not catch a STATUS value passed where a STAGE value is meant.
     */
    int STAGE_TWO = 2;
    int STATUS_TWO = 2;
    int STATUS_ONE = 1;
    int STATUS_THREE = 3;
    int STAGE_ONE = 1;
    /**
     * Two surface labels are single words and two contain a space. Any code comparing against them
     * must use the exact text, including the space.
     */
    String SURFACE_EXTERNAL = "external";
    int STAGE_THREE = 3;
    String SURFACE_INTERNAL = "internal";
    String SURFACE_DESTROYED = "surface destroyed";
    String SURFACE_CREATED = "surface created";
    @Deprecated
    int EVENT_ID_10 = 10;
    /**
     * Every EVENT_ID_n here has the value n. The IDs are listed out of numeric order and scattered
     * among the KEY_ strings, with gaps such as 59 to 62. Java does not reject two constants with
     * equal values, so search the whole interface before adding a new ID.
     */
    int EVENT_ID_11 = 11;
    int EVENT_ID_22 = 22;
    int EVENT_ID_15 = 15;
    int EVENT_ID_12 = 12;
    int EVENT_ID_13 = 13;
    int EVENT_ID_14 = 14;
    int EVENT_ID_16 = 16;
    int EVENT_ID_17 = 17;
    int EVENT_ID_19 = 19;
    int EVENT_ID_18 = 18;
    int EVENT_ID_20 = 20;
    int EVENT_ID_21 = 21;
    int EVENT_ID_26 = 26;
    int EVENT_ID_24 = 24;
    int EVENT_ID_23 = 23;
    int EVENT_ID_25 = 25;
    int EVENT_ID_27 = 27;
    int EVENT_ID_29 = 29;
    int EVENT_ID_30 = 30;
    int EVENT_ID_31 = 31;
    int EVENT_ID_32 = 32;
    int EVENT_ID_33 = 33;
    int EVENT_ID_34 = 34;
    int EVENT_ID_35 = 35;
    int EVENT_ID_36 = 36;
    int EVENT_ID_37 = 37;
    int EVENT_ID_38 = 38;
    int EVENT_ID_40 = 40;
    int EVENT_ID_39 = 39;
    int EVENT_ID_41 = 41;
    int EVENT_ID_42 = 42;
    /**
     * EVENT_ID_170 sits between 42 and 102 in the listing. A constant's position has no effect on
     * its value, so regrouping or sorting these lines changes nothing at run time.
     */
    int EVENT_ID_170 = 170;
    int EVENT_ID_102 = 102;
    int EVENT_ID_78 = 78;
    int EVENT_ID_69 = 69;
    int EVENT_ID_66 = 66;
    int EVENT_ID_67 = 67;
    int EVENT_ID_68 = 68;
    int EVENT_ID_71 = 71;
    int EVENT_ID_70 = 70;
    int EVENT_ID_72 = 72;
    int EVENT_ID_73 = 73;
    int EVENT_ID_74 = 74;
    int EVENT_ID_76 = 76;
    int EVENT_ID_77 = 77;
    int EVENT_ID_85 = 85;
    int EVENT_ID_82 = 82;
    int EVENT_ID_79 = 79;
    int EVENT_ID_83 = 83;
    int EVENT_ID_87 = 87;
    int EVENT_ID_86 = 86;
    int EVENT_ID_88 = 88;
    int EVENT_ID_89 = 89;
    int EVENT_ID_91 = 91;
    int EVENT_ID_90 = 90;
    int EVENT_ID_92 = 92;
    int EVENT_ID_75 = 75;
    int EVENT_ID_96 = 96;
    int EVENT_ID_93 = 93;
    int EVENT_ID_94 = 94;
    int EVENT_ID_95 = 95;
    int EVENT_ID_81 = 81;
    int EVENT_ID_97 = 97;
    int EVENT_ID_98 = 98;
    int EVENT_ID_99 = 99;
    int EVENT_ID_80 = 80;
    int EVENT_ID_100 = 100;
    int EVENT_ID_101 = 101;
    int EVENT_ID_124 = 124;
    int EVENT_ID_111 = 111;
    int EVENT_ID_109 = 109;
    int EVENT_ID_103 = 103;
    int EVENT_ID_110 = 110;
    int EVENT_ID_107 = 107;
    int EVENT_ID_120 = 120;
    int EVENT_ID_112 = 112;
    int EVENT_ID_105 = 105;
    int EVENT_ID_121 = 121;
    int EVENT_ID_122 = 122;
    int EVENT_ID_123 = 123;
    int EVENT_ID_84 = 84;
    int EVENT_ID_125 = 125;
    int EVENT_ID_113 = 113;
    int EVENT_ID_127 = 127;
    int EVENT_ID_128 = 128;
    int EVENT_ID_65 = 65;
    int EVENT_ID_129 = 129;
    int EVENT_ID_130 = 130;
    int EVENT_ID_134 = 134;
    int EVENT_ID_108 = 108;
    int EVENT_ID_131 = 131;
    int EVENT_ID_132 = 132;
    int EVENT_ID_133 = 133;
    int EVENT_ID_104 = 104;
    int EVENT_ID_135 = 135;
    int EVENT_ID_136 = 136;
    int EVENT_ID_106 = 106;
    int EVENT_ID_137 = 137;
    int EVENT_ID_138 = 138;
    int EVENT_ID_139 = 139;
    int EVENT_ID_141 = 141;
    int EVENT_ID_140 = 140;
    int EVENT_ID_142 = 142;
    int EVENT_ID_143 = 143;
    int EVENT_ID_146 = 146;
    int EVENT_ID_145 = 145;
    int EVENT_ID_147 = 147;
    int EVENT_ID_148 = 148;
    int EVENT_ID_150 = 150;
    int EVENT_ID_149 = 149;
    int EVENT_ID_151 = 151;
    int EVENT_ID_152 = 152;
    @Deprecated
    int EVENT_ID_28 = 28;
    int EVENT_ID_153 = 153;
    int EVENT_ID_162 = 162;
    int EVENT_ID_155 = 155;
    int EVENT_ID_154 = 154;
    int EVENT_ID_156 = 156;
    int EVENT_ID_161 = 161;
    int EVENT_ID_164 = 164;
    int EVENT_ID_163 = 163;
    int EVENT_ID_165 = 165;
    int EVENT_ID_167 = 167;
    int EVENT_ID_166 = 166;
    int EVENT_ID_168 = 168;
    int EVENT_ID_169 = 169;
    /**
     * Renaming a KEY_ constant affects only source code, but changing its string changes the text
     * every caller passes. Because the strings are inlined at compile time, classes built earlier
     * keep the old text until they are recompiled.
     */
    String KEY_HIJACK_RETRY = "hijack_retry";
    String KEY_A_HW = "a_hw";
    int EVENT_ID_176 = 176;
    int EVENT_ID_174 = 174;
    int EVENT_ID_171 = 171;
    int EVENT_ID_175 = 175;
    int EVENT_ID_177 = 177;
    int EVENT_ID_179 = 179;
    int EVENT_ID_180 = 180;
    int EVENT_ID_182 = 182;
    int EVENT_ID_181 = 181;
    int EVENT_ID_183 = 183;
    int EVENT_ID_45 = 45;
    String KEY_CODEC_POOL = "codec_pool";
    String KEY_ASYNC_INIT = "async_init";
    String KEY_H265 = "h265";
    String KEY_H266 = "h266";
    String KEY_LOADCONTROL_REBUF = "loadcontrol_rebuf";
    String KEY_ENABLE_LOADCONTROL = "enable_loadcontrol";
    String KEY_NETWORK_TIMEOUT = "network_timeout";
    String KEY_BUFFER_TIMEOUT = "buffer_timeout";
    String KEY_CACHE = "cache";
    String KEY_BUFFER_DIRECTLY = "buffer_directly";
    String KEY_OES_TEXTURE = "oes_texture";
    String KEY_SR = "sr";
    String KEY_SPEED_PREDICT = "speed_predict";
    String KEY_VOLUME_BALANCE_TOB = "volume_balance_tob";
    String KEY_VOLUME_BALANCE = "volume_balance";
    String KEY_BASH = "bash";
    String KEY_ABR = "abr";
    String KEY_PRELOAD = "preload";
    String KEY_AUTO_RANGE = "auto_range";
    String KEY_ENGINE_LOOPER = "engine_looper";
    String KEY_ENABLE_HTTPS = "enable_https";
    String KEY_HW_DROP = "hw_drop";
    String KEY_ENABLE_HIJACK = "enable_hijack";
    String KEY_KEEP_FORMATER_ALIVE = "keep_formater_alive";
    String KEY_MDL_TYPE = "mdl_type";
    String KEY_FALLBACK_API = "fallback_api";
    String KEY_ASYNC_POS = "async_pos";
    String KEY_SOCKET_REUSE = "socket_reuse";
    String KEY_IMAGE_SCALE = "image_scale";
    String KEY_RENDER_TYPE = "render_type";
    String KEY_MC_RENDER = "mc_render";
    String KEY_SKIP_FIND_STREAM = "skip_find_stream";
    String KEY_AUDIO_RENDER_TYPE = "audio_render_type";
    String KEY_ASYNC_PREPARE = "async_prepare";
    String KEY_FRC_LEVEL = "frc_level";
    String KEY_MDL_EXTERNDNS = "mdl_externdns";
    String KEY_PREF_NEAR_SAMPLE = "pref_near_sample";
    String KEY_DIS_SHORT_SEEK = "dis_short_seek";
    String KEY_MDL_SOCKET_REUSE = "mdl_socket_reuse";
    String KEY_MDL_PREDNS = "mdl_predns";
    String KEY_MDL_HTTPDNS = "mdl_httpdns";
    String KEY_MDL_DNS_REFRESH = "mdl_dns_refresh";
    String KEY_MDL_SESSION_REUSE = "mdl_session_reuse";
    String KEY_MDL_BACKIP = "mdl_backip";
    String KEY_MDL_TLS_VER = "mdl_tls_ver";
    String KEY_MDL_SOCKET_MONITOR = "mdl_socket_monitor";
    String KEY_SUB_THREAD_ENABLE = "sub_thread_enable";
    String KEY_MASK_THREAD_ENABLE = "mask_thread_enable";
    String KEY_PRECISE_CACHE = "precise_cache";
    int EVENT_ID_46 = 46;
    String KEY_ABR_STARTUP = "abr_startup";
    String KEY_HDR_HLG = "hdr_hlg";
    String KEY_GEAR_STRATEGY = "gear_strategy";
    String KEY_SMOOTH_CLOCK = "smooth_clock";
    String KEY_THREAD_PRIORITY = "thread_priority";
    String KEY_DISABLE_SPLIT_VOICE = "disable_split_voice";
    String KEY_HEAACV2 = "heaacv2";
    String KEY_YV12 = "yv12";
    String KEY_STRATEGY_CENTER = "strategy_center";
    String KEY_DROP_LIMIT = "drop_limit";
    String KEY_AI_BARRAGE = "ai_barrage";
    String KEY_DECODER_DROP = "decoder_drop";
    String KEY_H265_DECODER_OPT = "h265_decoder_opt";
    String KEY_SKIP_AUDIO_OUT = "skip_audio_out";
    String KEY_PRE_DEMUX = "pre_demux";
    String KEY_PRECISE_PAUSE = "precise_pause";
    String KEY_HW_DECODER_DROP = "hw_decoder_drop";
    String KEY_QUERY_WIN = "query_win";
    String KEY_CLEAR_MDL_CACHE = "clear_mdl_cache";
    String KEY_NO_BUFFER_UPDATE = " no_buffer_update";
    String KEY_HDR_PQ = "hdr_pq";
    String KEY_AV_INTERLACED_CHECK = "av_interlaced_check";
    int EVENT_ID_47 = 47;
    String KEY_MDL_SEEK_REOPEN = "mdl_seek_reopen";
    String KEY_DEMUX_NONBLOCK_READ = "demux_nonblock_read";
    String KEY_MEDIACODEC_ASYNC = "mediacodec_async";
    String KEY_FORCE_DISABLE_OES_RENDER = "force_disable_oes_render";
    String KEY_AUDIOMEM_INTEGRATION = "audiomem_intergration";
    String KEY_H266_OPT = "h266_opt";
    String KEY_LOWER_BUFFERING_CAPACITY = "lower_buffering_capacity";
    String KEY_DOWNGRADE_ASYNCCODEC = "downgrade_asynccodec";
    String KEY_SEEK_BUFFERING = "seek_buffering";
    String KEY_REUSE_CODEC = "reuse_codec";
    String KEY_CLOCK_DIFF = "clock_diff";
    String KEY_PRELOAD_GEAR = "preload_gear";
    String KEY_CREATE_AUDIOTRACK_EARLY = "create_audiotrack_early";
    String KEY_SR_STRATEGY = "sr_strategy";
    String KEY_CHANGE_REC_BUF_SPEED = "change_rec_buf_speed";
    String KEY_ASYNC_SET_SURFACE = "async_set_surface";
    /**
     * This is the only key value here containing upper-case letters. String lookups are
     * case-sensitive, so it must be used exactly as written.
     */
    String KEY_XHEAAC_AUDIO_SUPPORT = "xHEAAC_audio_support";
    String KEY_OPEN_VOICE_EARLY = "open_voice_early";
    String KEY_FROM_ENGPOOL = "from_engpool";
    String KEY_MASK_LOADER = "mask_loader";
    String KEY_MASK_DELAY_LOADING = "mask_delay_loading";
    String KEY_MASK_RANGE_REQ = "mask_range_req";
    String KEY_METRICS = "metrics";
    int EVENT_ID_48 = 48;
    String KEY_ASYNC_RES = "async_res";
    String KEY_PRE_DECODE = "pre_decode";
    String KEY_A_DIRECTBUF = "a_directbuf";
    String KEY_V_2ND_FRAME = "v_2nd_frame";
    String KEY_AUTO_DISCONNECT_CPU = "auto_disconnect_cpu";
    String KEY_GIVEBACK_CODEC_EARLY = "giveback_codec_early";
    String KEY_QUERY_ADAPT_PLAYBACK = "query_adapt_playback";
    String KEY_OPTI_HWDEC2SWDEC = "opti_hwdec2swdec";
    String KEY_CODECPOOL_EXTEND = "codecpool_extend";
    String KEY_CODEC_SURFACE_REUSE = "codec_surface_reuse";
    String KEY_ENABLE_PCDN_AUTO = "enable_pcdn_auto";
    /**
     * 1e-45F rounds to the smallest positive float, the same value as Float.MIN_VALUE (about
     * 1.4e-45). It is positive, not the most negative float.
     */
    float VALUE_FLOAT_MIN = 1e-45F;
    String KEY_MB_REFACTOR = "mb_refactor";
    String KEY_OUT_THREAD_OPTIMIZE = "out_thread_optimize";
    /**
     * VALUE_INT_MIN equals Integer.MIN_VALUE. Negating it overflows back to itself, and
     * subtracting 1 wraps to 2147483647, so arithmetic on a field that may hold it must test for
     * it first.
     */
    int VALUE_INT_MIN = -2147483648;
    /**
     * VALUE_FLOAT_INVALID and VALUE_INT_INVALID are both -1, distinct from the MIN values above. A
     * quantity that can legitimately be -1 cannot use them as a marker without ambiguity.
     */
    float VALUE_FLOAT_INVALID = -1.0F;
    int VALUE_INT_INVALID = -1;
    String KEY_BEGIN_POS = "begin_pos";
    String KEY_END_POS = "end_pos";
    String KEY_CONTAINER_FPS = "container_fps";
    String KEY_RENDER_DROP_CNT = "render_drop_cnt";
    String KEY_VIDEO_OUT_FPS = "video_out_fps";
    String KEY_QUALITY_DESC = "quality_desc";
    String KEY_TYPE = "type";
    String KEY_T = "t";
    String KEY_CODEC = "codec";
    @Deprecated
    int EVENT_ID_52 = 52;
    String KEY_HW = "hw";
    @Deprecated
    int EVENT_ID_51 = 51;
    String KEY_SEEK_T = "seek_t";
    String KEY_ENABLE_NNSR = "enable_nnsr";
    String KEY_SURFACE_ERROR_CODE = "surface_error_code";
    String KEY_SWITCH_RESOLUTION_T = "switch_resolution_t";
    String KEY_VOLUME_BALANCEV2 = "volume_balancev2";
    String KEY_GS_BITRATE = "gs_bitrate";
    String KEY_GS_REASON = "gs_reason";
    String KEY_RESOLUTION = "resolution";
    String KEY_GS_SPEED = "gs_speed";
    /**
     * The gs_ keys come in begin and end pairs for select, on_before and on_after. The two halves
     * of a pair are different strings, so swapping them records under the wrong key without any
     * error.
     */
    String KEY_GS_SELECT_BEGIN = "gs_select_begin";
    String KEY_GS_SELECT_END = "gs_select_end";
    String KEY_GS_ON_BEFORE_END = "gs_on_before_end";
    String KEY_GS_ON_BEFORE_BEGIN = "gs_on_before_begin";
    String KEY_GS_ON_AFTER_BEGIN = "gs_on_after_begin";
    String KEY_GS_ON_AFTER_END = "gs_on_after_end";
    int EVENT_ID_173 = 173;
    String KEY_HEADERS = "headers";
    String KEY_GS_ERROR = "gs_error";
    String KEY_IS_CAST_LIVE = "is_cast_live";
    String KEY_CAST_SCENE_ID = "cast_scene_id";
    String KEY_DECODE_TIME = "decode_time";
    String KEY_CAST_SOURCE_APP_ID = "cast_source_app_id";
    String KEY_CAST_PROTOCAL = "cast_protocal";
    int EVENT_ID_49 = 49;
    String KEY_MEDIACODEC_SYNC_CLODE = "mediacodec_sync_clode";
    int EVENT_ID_64 = 64;
    int EVENT_ID_172 = 172;
    int EVENT_ID_58 = 58;
    int EVENT_ID_56 = 56;
    int EVENT_ID_57 = 57;
    int EVENT_ID_126 = 126;
    int EVENT_ID_43 = 43;
    String KEY_MDL_PRECONN = "mdl_preconn";
    String KEY_ST_HW = "st_hw";
    String KEY_PS_T = "ps_t";
    String KEY_FIRST_FRAME_COST = "first_frame_cost";
    int EVENT_ID_53 = 53;
    int EVENT_ID_54 = 54;
    int EVENT_ID_55 = 55;
    int EVENT_ID_178 = 178;
    String KEY_MDL_DNS_PARALLEL = "mdl_dns_parallel";
    int EVENT_ID_50 = 50;
    String KEY_V_HW = "v_hw";
    String KEY_MC_MONITOR = "mc_monitor";
    String KEY_LAZY_SEEK = "lazy_seek";
    String KEY_LOADCONTROL_START = "loadcontrol_start";
    int EVENT_ID_63 = 63;
    String KEY_FIRST_BUF_END_MS = "first_buf_end_ms";
    int EVENT_ID_44 = 44;
    int EVENT_ID_144 = 144;

    /**
     * setSourceUrl, setUrl, setRefererUrl and setFallbackUrl are separate methods that each take a
     * bare String. Passing a URL to the wrong one compiles.
     */
    void setSourceUrl(String sourceUrl);

    int getPlayerState(int position);

    long getBytesRead();

    void setSessionId(String sessionId);

    void setAudioTrack(int audioTrack);

    /**
     * The payload is typed Object, so the compiler checks nothing about it. An implementation must
     * test or cast it before use, and a blind cast to the wrong class fails only at run time with
     * ClassCastException.
     */
    void sendCustomInfo(VideoEventCustomInfo customInfo, Object object);

    void setMuted(boolean mute);

    long getCurrentPosition();

    void recordStringEvent(int id, String value);

    void setBitrate(int bitrate);

    void setBufferingState(int state);

    void onPlayStart();

    void recordSize(int width, int height);

    void setCodecName(String codecName);

    void setExtraBundle(Bundle bundle);

    void recordErrorCode(int errCode, String statusMsg);

    void onPlayFinish();

    /**
     * The map values are typed Object, so each entry needs a type check or cast when read. The
     * same holds for setExtraParams, setTagMap, setHeaderMap and setExtraHeaders.
     */
    void setDnsInfo(Map<String, Object> dnsMap);

    void setCacheLevel(int cacheLevel);

    int getErrorCode();

    void setCodecType(int codecId);

    void setTraceId(String traceId);

    void setDecodeMode(int decodeMode);

    void setExtraParams(Map<String, Object> extraParams);

    void setDecodeTime(long decodeTime);

    void setDropCount(int dropCount);

    /**
     * setVideoInfo and setVideoModel require the concrete VideoModelImpl, whereas setModel and
     * setPlayingModel accept any IVideoModel. A model of another implementing class can only go to
     * the latter two.
     */
    void setVideoInfo(VideoModelImpl videoModel);

    void setErrorRetry(int errorRetry);

    void setServerIp(String serverIp);

    int getState();

    void setFrameRate(int frameRate);

    void recordKeyValue(String key, String value);

    void setStartTime(long startTime);

    void onPrepared();

    void setScale(float scale);

    void recordProgress(long startTime, int progress);

    void setHeight(int height);

    void setNetworkType(int networkType);

    void setLoadLevel(int loadLevel);

    void setPlayProgress(int progress);

    void setUrl(String url);

    void setVideoId(String videoId);

    void setVideoModel(VideoModelImpl videoModel);

    void setPriority(int priority);

    void setProtocolType(int protocolType);

    /**
     * recordDelay takes (int, long) while recordTimedEvent takes (long, int). With two int
     * arguments, either order compiles because int widens to long, so argument order must be
     * checked by eye.
     */
    void recordDelay(int id, long delay);

    void recordTimedEvent(long value, int delay);

    void setPredictLevel(int predictLevel);

    void setPredictKey(String predictKey);

    void setQuality(int quality);

    void setReasonCode(int code);

    void setPredictScore(int predictScore);

    void setVolume(float volume);

    void setRefererUrl(String refererUrl);

    void setVideoModelWithType(VideoModelImpl videoModel, DownloadError type);

    void onLoadStart();

    void setPreloadSize(long preloadSize);

    /**
     * setSegmentList and setTrackList take a raw ArrayList, so element types are unchecked.
     * Implementations must cast each element themselves.
     */
    void setSegmentList(ArrayList segmentList);

    void setSameType(int sameType);

    void setRequestTag(String requestTag);

    void setSpeedLevel(int speedLevel);

    String getExtraInfo();

    /**
     * These are int-keyed option accessors. The only getter is this String one; setters for float,
     * int, long and String options appear near the end of the interface.
     */
    String getStringOption(int key);

    void setModel(IVideoModel videoModel);

    void setPlayingModel(IVideoModel videoModel);

    void setFlag(int flag, boolean enabled);

    void setStatusCode(int code);

    void setTimestamp(long timestamp);

    int getBufferCount();

    void setUserAgent(String userAgent);

    void setSpeedBps(long speedBps);

    void setTrackList(int type, ArrayList trackList);

    void setVideoFormat(int format);

    void setAudioFormat(int format);

    void setVideoState(int state);

    void setStallCount(int stallCount);

    void setSpeedTime(long speedTime);

    void setSpeedKey(String key);

    /**
     * setSize and recordSize both take (int width, int height). Swapped arguments still compile,
     * so a 1920 by 1080 frame passed as (1080, 1920) would be logged as portrait.
     */
    void setSize(int width, int height);

    void recordEventWithType(int id, String value, DownloadError type);

    void setBufferDuration(long bufferDuration);

    void onPreload();

    void setCacheSize(long cacheSize);

    void putExtraValue(String key, Object value);

    void setStartReason(int startReason);

    void setRequestId(int requestId);

    void setAbrLevel(int abrLevel);

    void setCacheState(int cacheState);

    void setSurfaceTag(String surfaceTag);

    void setPlayTag(String playTag);

    /**
     * loadStart and loadRange are adjacent longs, so swapping them compiles; rangeSize alone is an
     * int.
     */
    void recordRange(long loadStart, long loadRange, int rangeSize);

    void recordWithState(DownloadError type, int state, int code);

    void onPredictStart();

    void setResolutionLevel(int resolutionLevel);

    void setRetryCount(int retryCount);

    void setHostTag(String hostTag);

    void setSeekType(int seekType);

    void setLoopCount(int loopCount);

    void setCacheTime(long cacheTime);

    void setMediaKey(String mediaKey);

    void setMdlKey(String mdlKey);

    void setElapsedTime(long time);

    void putHeader(String key, String value);

    void setMdlPath(String filepath);

    void setPlayType(int playType);

    void setRenderMode(int renderMode);

    void onEngineStart();

    void onEngineStop();

    void setEndTime(long endTime);

    void onCacheHit();

    /**
     * The deprecation warns callers only. The method stays abstract, so every concrete
     * implementation must still provide a body.
     */
    @Deprecated
    void onOldEvent();

    void recordTimedValue(int tag, long timestamp);

    void setMdlState(int state);

    void setSeekPosition(long position);

    /**
     * Four float parameters sit side by side and the two maps share the type Map<String, String>.
     * Any reordering compiles, so callers must match this exact parameter order.
     */
    void recordPlaybackStats(String str, String str2, float f10, float f11, float f12, float f13, long j10,
            Map<String, String> map, Map<String, String> map2);

    void reopen();

    void setMdlCode(int code);

    void setEngineState(int state);

    void setSurfaceState(int state);

    void setNetWaitMs(int waitTime);

    void setDataSource(DataSource dataSource);

    void setLogTag(String logTag);

    void setTagMap(Map<String, Object> tagMap);

    void setNetError(String netErrorMsg);

    void setPlayMode(int playMode);

    /**
     * position here is an int, capped at 2147483647, while setSeekPosition and getCurrentPosition
     * use long. Passing a long needs an explicit cast, and the cast wraps once the value exceeds
     * that cap.
     */
    void recordSeek(int position, int seekType, boolean accurate);

    StreamInfo getStreamInfo(int index);

    void setHeaderMap(Map<String, Object> headerMap);

    void setPreloadTime(long preloadTime);

    String getPlayerVersion();

    void setWaitDuration(long waitDuration);

    void pauseLog();

    void setTimeoutMs(int timeoutMs);

    void setCacheEnabled(boolean cacheEnable);

    void setLoadSize(long loadSize);

    void onLoadDone();

    void setPlayerKey(String playerKey);

    long getDuration();

    long getLastTime();

    /**
     * Values come back as Object, so callers must cast each entry they read.
     */
    Map<String, Object> getStatsMap();

    void setSubtitleTrack(int subtitleTrack);

    void setVideoTrack(int videoTrack);

    void setDeviceId(String deviceId);

    void setAuthToken(String authorization);

    void setLegacyFlag(boolean legacy);

    void setPlaybackSpeed(float playbackSpeed);

    void setLoadType(DownloadError type);

    void setDuration(long duration);

    void setPredictTime(long predictTime);

    void setCacheHitCount(int cacheHitCount);

    void setLooped(boolean looped);

    void onStartLoop();

    void setSeekCount(int seekCount);

    void recordCacheEvent(DownloadError type, int cacheFileSize);

    void setBufferLevel(int bufferLevel);

    String getNetworkInfo();

    void setCacheCode(DownloadError type, int cacheFileSize);

    void setSizeJsonStr(String sizeJson);

    void setExtraHeaders(Map<String, Object> headers);

    /**
     * Both prediction arguments have the same type, so passing them in swapped order compiles and
     * is caught by nothing here.
     */
    void recordPredictResult(SpeedPredictorResultCollection speedPredictorResult,
            SpeedPredictorResultCollection changedPredictResult, long loadRangeKey);

    void setBusinessTag(String businessTag);

    void setJitter(int jitter);

    void setFrameCount(int frameCount);

    void setBufSize(long bufSize);

    void recordIntPair(int first, int second);

    void setSeekTime(long seekTime);

    boolean isPredictFlagKeepParams();

    void close();

    void recordPredictFlag(String key, String value, boolean flag);

    void setDropFrames(int dropFrames);

    /**
     * setLoadRange takes int bounds, while recordRange takes long offsets. Narrowing a long offset
     * above 2147483647 into this method wraps to a negative number.
     */
    void setLoadRange(int loadRangeStart, int loadRangeEnd);

    void setFallbackUrl(String fallbackUrl);

    void setClientIp(String clientIp);

    void onEngineReset();

    void setSourceType(DownloadError type);

    void recordLoadTime(long start, long end);

    /**
     * getLoadMode and setLoadMode form a get/set pair typed by DownloadError, as are the argument
     * of setLoadType and setSourceType.
     */
    DownloadError getLoadMode();

    void setPredictBitrate(long bitrate);

    void release();

    void setLoadMode(DownloadError mode);

    void setTimeSlice(int timeSlice);

    void setEncodeInfo(String encodeInfo);

    void setLoadStartTime(long loadStartTime);

    void setAlpha(float alpha);

    void reportPlayEnd();

    void recordSpeed(double speed, int speedType);

    void setLoadDuration(long loadDuration);

    void setAggregationVersion(String version);

    void setModelWithType(IVideoModel videoModel, DownloadError type);

    void recordLongInt(long value, int extra);

    /**
     * If msec holds milliseconds, an int covers at most 2147483647 ms, about 24.8 days (2147483647
     * / 86400000). Larger positions would wrap to negative values.
     */
    void setPlaybackTime(int msec, int seekType);

    void recordNamedEvent(String name, long elapsed, String value);

    void setDataSourceTag(String tag);

    void setErrorCode(int errorCode);

    void setLogLevel(int logLevel);

    void setStrategyId(int strategyId);

    void setAssetId(int assetId);

    void recordCodeMessage(int code, String message);

    void setHostName(String hostName);

    void pause();

    void reset();

    /**
     * The option setters share an int key space across float, int, long and String values. Nothing
     * in this declaration stops one key from being set with two different types.
     */
    void setFloatOption(int key, float value);

    void setIntOption(int key, int value);

    void setLongOption(int key, long value);

    void setLooping(boolean looping);

    void setPlaybackParams(PlaybackParams playbackParams);

    void setStringOption(int key, String value);

    void setTag(String tag);

    /**
     * Enums nested in an interface are implicitly public and static. Ordinals follow declaration
     * order, from FFTIME_CLICK at 0 to CUSTOM_PLAY_SESSION_ID at 8, so inserting a constant in the
     * middle shifts the ordinal of every later one.
     */
    public enum VideoEventCustomInfo {
        VIDEOEVENT_CUSTOM_INFO_FFTIME_CLICK,
        VIDEOEVENT_CUSTOM_INFO_FFTIME_VIDEOMODEL,
        VIDEOEVENT_CUSTOM_INFO_FFTIME_CUSTOMPLAY,
        VIDEOEVENT_CUSTOM_INFO_FFTIME_INITENGINE,
        VIDEOEVENT_CUSTOM_INFO_FFTIME_PLAYENGINE,
        VIDEOEVENT_CUSTOM_INFO_CAST_OBJECT,
        VIDEOEVENT_CUSTOM_INFO_OTT_PLUGIN_VERSION,
        VIDEOEVENT_CUSTOM_INFO_COMPANY_ID,
        VIDEOEVENT_CUSTOM_INFO_CUSTOM_PLAY_SESSION_ID;
    }

    /**
     * Default has ordinal 0 and InitializeError has ordinal 3. compareTo and ordinal() follow this
     * order, so reordering the constants changes any comparison or stored ordinal.
     */
    public enum MdlInitializeState {
        Default,
        Initializing,
        InitializeComplete,
        InitializeError;
    }

    /**
     * None has ordinal 0 and ParamsWrong has ordinal 6. Appending new codes at the end keeps the
     * existing ordinals; inserting a code earlier shifts them.
     */
    public enum MdlInvalidCode {
        None,
        EmptyKey,
        EmptyFilepath,
        OptionNotSet,
        StateError,
        ProxyNotSupport,
        ParamsWrong;
    }
}
