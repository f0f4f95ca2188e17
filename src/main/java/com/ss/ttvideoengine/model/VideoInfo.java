/*
 * Holds the description of one media stream (URLs, size, dimensions, bitrates, byte ranges,
 * loudness and language fields), filled by parseJson from one of four JSON layouts. Callers read
 * and write it through integer CODE_ keys. parseJson keeps or chooses a sourceType and then fills
 * either the snake_case-named fields or, for type 2, the parallel alt* fields. Every getter checks
 * sourceType to decide which set of fields to read, and many setters write both sets so a value
 * shows up whatever the type. toPlayerJson and toMap read only through those getters. parseJson
 * never assigns types 3 or 4 itself, so a caller must set them with setSourceType before parsing.
 */
package com.ss.ttvideoengine.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ss.ttvideoengine.PlayerSettings;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.utils.EngineLog;
import com.ss.ttvideoengine.utils.TTHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfo implements VideoInfoProvider {
    /**
     * The public CODE_ constants are the integer keys accepted by the typed getters and setters. A
     * key that a getter does not handle gets that getter's fallback instead of an error: -1 from
     * getIntValue and getLongValue, "" from getStringValue, 0f from getFloatValue, false from
     * getBooleanValue and an empty array from getUrlList.
     */
    public static final int CODE_FILE_SIZE = 12;
    /**
     * The KEY_ constants are JSON member names. The lower-case ones are read in source types 1 and
     * 3. The capitalized ones are read in types 2 and 4, and some capitalized names exist under
     * two constants with the same text.
     */
    private static final String KEY_PRELOAD_SIZE = "preload_size";
    private static final String KEY_PLAY_LOAD_MIN_STEP = "play_load_min_step";
    private static final String KEY_PLAY_LOAD_MAX_STEP = "play_load_max_step";
    private static final String KEY_SIZE = "size";
    private static final String KEY_PRELOAD_INTERVAL = "preload_interval";
    private static final String KEY_USE_VIDEO_PROXY = "use_video_proxy";
    private static final String KEY_SOCKET_BUFFER = "socket_buffer";
    private static final String KEY_ENCRYPT = "encrypt";
    private static final String KEY_SPADE_A = "spade_a";
    private static final String KEY_GBR = "gbr";
    private static final String KEY_STORE_PATH = "storePath";
    private static final String KEY_VTYPE = "vtype";
    private static final String KEY_ATYPE = "atype";
    private static final String KEY_CODEC_TYPE = "codec_type";
    private static final String KEY_DEFINITION = "definition";
    private static final String KEY_BACKUP_URL_1 = "backup_url_1";
    private static final String KEY_BACKUP_URL_2 = "backup_url_2";
    private static final String KEY_BACKUP_URL_3 = "backup_url_3";
    private static final String KEY_BITRATE = "bitrate";
    private static final String KEY_QUALITY = "quality";
    private static final String KEY_PLAY_AUTH = "PlayAuth";
    private static final String KEY_MAIN_URL = "main_url";
    private static final String KEY_VTYPE_CAP = "Format";
    private static final String KEY_CAP_FORMAT = "Format";
    private static final String KEY_DEFINITION_CAP = "Definition";
    private static final String KEY_CAP_DEFINITION = "Definition";
    private static final String KEY_FILE_HASH = "file_hash";
    private static final String KEY_FILE_HASH_CAP = "FileHash";
    private static final String KEY_VHEIGHT = "vheight";
    private static final String KEY_VWIDTH = "vwidth";
    private static final String KEY_BACKUP_URL = "backup_url";
    private static final String KEY_FILE_ID = "file_id";
    private static final String KEY_FILE_ID_CAP = "FileID";
    private static final String KEY_P2P_VERIFY_URL = "p2p_verify_url";
    private static final String KEY_URL_EXPIRE = "url_expire";
    private static final String KEY_INIT_RANGE = "init_range";
    private static final String KEY_INDEX_RANGE = "index_range";
    private static final String KEY_FIRST_MOOF_RANGE = "first_moof_range";
    private static final String KEY_KID = "kid";
    private static final String KEY_CHECK_INFO = "check_info";
    private static final String KEY_QUALITY_DESC  = "quality_desc";
    private static final String KEY_VOLUME = "volume";
    private static final String KEY_BARRAGE_MASK_URL = "barrage_mask_url";
    private static final String KEY_BARRAGE_MASK_OFFSET = "barrage_mask_offset";
    private static final String KEY_EFFECT_BARRAGE_URL = "effect_barrage_url";

    private static final String KEY_FITTER_INFO = "fitter_info";
    private static final String KEY_MEDIA_TYPE = "MediaType";
    public static final String KEY_LOGO_TYPE = "logo_type";

    private static final String KEY_BITRATE_CAP = "Bitrate";
    private static final String KEY_CAP_BITRATE = "Bitrate";
    private static final String KEY_QUALITY_CAP = "Quality";
    private static final String KEY_CAP_QUALITY = "Quality";
    private static final String KEY_REAL_BITRATE_CAP = "RealBitrate";
    private static final String KEY_CAP_REAL_BITRATE = "RealBitrate";
    private static final String KEY_REAL_BITRATE = "real_bitrate";
    private static final String KEY_SIZE_CAP = "Size";
    private static final String KEY_CAP_SIZE = "Size";
    private static final String KEY_WIDTH_CAP = "Width";
    private static final String KEY_CAP_WIDTH = "Width";
    private static final String KEY_HEIGHT_CAP = "Height";
    private static final String KEY_CAP_HEIGHT = "Height";
    private static final String KEY_LOGO_CAP = "Logo";
    private static final String KEY_PRELOAD_INTERVAL_CAP = "PreloadInterval";
    private static final String KEY_PRELOAD_SIZE_CAP = "PreloadSize";
    private static final String KEY_PLAY_LOAD_MIN_STEP_CAP = "PreloadMinStep";
    private static final String KEY_PLAY_LOAD_MAX_STEP_CAP = "PreloadMaxStep";
    private static final String KEY_CODEC_CAP = "Codec";
    private static final String KEY_CAP_CODEC = "Codec";
    private static final String KEY_MAIN_PLAY_URL_CAP = "MainPlayUrl";
    private static final String KEY_CAP_MAIN_PLAY_URL = "MainPlayUrl";
    private static final String KEY_BACKUP_PLAY_URL_CAP = "BackupPlayUrl";
    private static final String KEY_CAP_BACKUP_PLAY_URL = "BackupPlayUrl";
    private static final String KEY_PLAY_AUTH_CAP = "PlayAuth";
    private static final String KEY_FILE_ID_2_CAP = "FileId";
    private static final String KEY_QUALITY_TYPE = "quality_type";
    private static final String KEY_QUALITY_TYPE_CAP = "QualityType";
    private static final String KEY_CAP_QUALITY_TYPE = "QualityType";
    private static final String KEY_PEAK = "peak";
    private static final String KEY_LOUDNESS = "loudness";
    private static final String KEY_PKT_OFFSET = "pkt_offset";
    private static final String KEY_LANGUAGE_ID = "language_id";
    private static final String KEY_LANGUAGE_CODE = "language_code";
    private static final String KEY_DUB_VERSION = "dub_version";
    private static final String KEY_PALLAS_FID_LABELS = "pallas_fid_labels";
    private static final String KEY_BACKUP_URL_EXPIRE = "BackupUrlExpire";
    private static final String KEY_MAIN_URL_EXPIRE = "MainUrlExpire";
    private static final String KEY_CAP_P2P_VERIFY_URL = "P2pVerifyURL";
    private static final String KEY_CAP_CHECK_INFO = "CheckInfo";
    private static final String KEY_CAP_CHECK_INFO_2 = "CheckInfo";
    private static final String KEY_CAP_INIT_RANGE = "InitRange";
    private static final String KEY_CAP_INIT_RANGE_2 = "InitRange";
    private static final String KEY_CAP_INDEX_RANGE = "IndexRange";
    private static final String KEY_CAP_INDEX_RANGE_2 = "IndexRange";
    private static final String KEY_CAP_FIRST_MOOF_RANGE = "FirstMoofRange";
    private static final String KEY_CAP_FIRST_MOOF_RANGE_2 = "FirstMoofRange";
    private static final String KEY_CAP_PLAY_AUTH_ID = "PlayAuthID";
    private static final String KEY_CAP_PLAY_AUTH_ID_2 = "PlayAuthId";
    private static final String KEY_CAP_LANGUAGE_ID = "LanguageId";
    private static final String KEY_CAP_LANGUAGE_CODE = "LanguageCode";
    private static final String KEY_CAP_DUB_VERSION = "DubVersion";
    private static final String KEY_CAP_MD5 = "Md5";
    private static final String KEY_CAP_FILE_TYPE = "FileType";
    private static final String KEY_CAP_LOGO_TYPE = "LogoType";
    private static final String KEY_CAP_VOLUME = "Volume";
    private static final String KEY_CAP_LOUDNESS = "Loudness";
    private static final String KEY_CAP_PEAK = "Peak";
    public static final int CODE_INFO_ID = 42;
    public static final int CODE_HEIGHT = 2;
    public static final int CODE_WIDTH = 1;
    public static final int CODE_MAIN_URL = 0;
    public static final int CODE_BITRATE = 3;
    public static final int CODE_ENCRYPT = 4;
    public static final int CODE_QUALITY = 18;
    public static final int CODE_SPADE_A = 5;
    public static final int CODE_MAIN_URL_EXPIRE = 49;
    public static final int CODE_BACKUP_URL_EXPIRE = 50;
    private String logoType;
    public static final int CODE_FORMAT = 6;
    public static final int CODE_DEFINITION = 7;
    public static final int CODE_CODEC = 8;
    private String checkInfo;
    public static final int CODE_PRELOAD_SIZE = 9;
    private String initRange;
    private String indexRange;
    private String firstMoofRange;
    public static final int CODE_PLAY_LOAD_MIN_STEP = 10;
    public static final int CODE_PLAY_LOAD_MAX_STEP = 11;
    public static final int CODE_PRELOAD_INTERVAL = 13;
    public static final int CODE_URLS = 16;
    public static final int CODE_BACKUP_URL_1 = 17;
    public static final int CODE_STORE_PATH = 25;
    public static final int CODE_SOCKET_BUFFER = 22;
    public static final int CODE_LOGO_TYPE = 19;
    public static final int CODE_BACKUP_URL_2 = 23;
    public static final int CODE_EXTRA_FLAG = 27;
    public static final int CODE_RESOLUTION_NAME = 26;
    public static final int CODE_FILE_ID = 28;
    public static final int CODE_P2P_CRC = 29;
    public static final int CODE_CHECK_INFO = 31;
    public static final int CODE_URL_EXPIRE = 30;
    public static final int CODE_QUALITY_DESC = 32;
    public static final int CODE_FILE_HASH = 15;
    public static final int CODE_KID = 36;
    public static final int CODE_BARRAGE_OFFSET = 33;
    public static final int CODE_INIT_RANGE = 34;
    public static final int CODE_INDEX_RANGE = 35;
    public static final int CODE_USE_VIDEO_PROXY = 21;
    private String kid;
    public static final int CODE_BARRAGE_MASK_URL = 37;
    public static final int CODE_HEADER_SIZE = 38;
    public static final int CODE_LOUDNESS = 39;
    public static final int CODE_EXPIRE_URLS = 51;
    /**
     * Filled from "pkt_offset" by parseJson. The first element of each two-element pair becomes
     * the key and the second the value. The field stays null until a non-empty array has been
     * parsed, and a later parse with an empty array keeps the old map.
     */
    public HashMap<Double, Long> pktOffsetMap;
    public static final int CODE_BACKUP_URL_3 = 24;
    public static final int CODE_GBR = 20;
    public static final int CODE_PEAK = 40;
    public static final int CODE_QUALITY_TYPE = 41;
    public static final int CODE_EFFECT_BARRAGE_URL = 43;
    public static final int CODE_FIRST_MOOF_RANGE = 47;
    public static final int CODE_VIDEO_RESOLUTION = 48;
    public static final int CODE_REAL_BITRATE = 44;
    public static final int CODE_PRELOAD_MAX_UNUSED = 46;
    public static final int CODE_PRELOAD_GEAR = 45;

    /**
     * These fields are filled by source types 1, 3 and 4 and read by every getter path except the
     * sourceType 2 one.
     */
    public String mainUrl;
    public String backupUrl1;
    public String backupUrl2;
    public String backupUrl3;
    public int bitrate;
    public int videoWidth;
    public int videoHeight;
    public int infoId;
    public int languageId;
    public String quality;
    public String mainUrlExpire;
    public String backupUrlExpire;
    public String codecType;
    public String fileHash;
    /**
     * Starts as Resolution.Standard. It is replaced by setResolution or matchResolution, and
     * getStringValue(CODE_VIDEO_RESOLUTION) and toMap read it.
     */
    private Resolution resolution;
    private String resolutionName;
    private int qualityType;
    private String fileId;
    public String videoType;
    public String spadeA;
    public int preloadSize;
    public int playLoadMinStep;
    public int playLoadMaxStep;
    private String p2pVerifyUrl;
    private long urlExpire;
    public long fileSize;
    public int preloadInterval;
    public int useVideoProxy;
    public boolean enabled;
    public String[] urls;
    public String[] expireUrls;
    private String playKey;
    public boolean encrypt;
    public int gbr;
    public String storePath;
    public String definition;
    private String barrageMaskUrl;
    public float loudness;
    public float peak;
    public String languageCode;

    public String dubVersion;

    private FitterInfo fitterInfo;

    private String effectBarrageUrl;
    /**
     * The alt* fields and the fields down to backupPlayUrl are filled by the sourceType 2 branch
     * of parseJson, and the getters read them only when sourceType is 2.
     */
    private String[] altUrls;
    private String mainPlayUrl;
    private int altVideoWidth;
    private int altVideoHeight;
    private int altBitrate;
    private String playAuth;
    private String format;
    private String altDefinition;
    private String codec;
    private int altPreloadSize;
    private int altPlayLoadMinStep;
    private int altPlayLoadMaxStep;
    private long altFileSize;
    private int altPreloadInterval;
    private String logo;
    private String altQuality;
    private String backupPlayUrl;
    private String altFileHash;
    /**
     * This is the one bitrate field read for CODE_REAL_BITRATE under every source type, so all
     * four parse branches write it.
     */
    public int altRealBitrate;

    private String qualityDesc;
    public int extraFlag;
    private int socketBuffer;

    private int mediaType;

    /**
     * Set only by parsePreloadGear. toMap adds it as "preload_gear_data" only when it is non-null.
     */
    protected JSONObject preloadGearJson;

    /**
     * Source type, chosen by the keys found in the parsed JSON.
     * 1: snake_case keys such as "main_url"
     * 2: capitalized keys such as "MainPlayUrl" with "MediaType"
     * 3: "main_url" with "video_meta" / "audio_meta" objects
     * 4: capitalized keys such as "MainPlayUrl" with "FileType"
     */
    private int sourceType;
    private String barrageMaskOffset;

    /**
     * Leaves sourceType at 1 and useVideoProxy at 1, sets infoId and languageId to -1 and sets
     * resolution to Standard. playKey is kept only as the second argument to TTHelper.resolveUrl
     * in the type 1 branch of parseJson, and copy passes it on.
     */
    @Deprecated
    public VideoInfo(String playKey) {
        sourceType = 1;
        resolution = Resolution.Standard;
        resolutionName = resolution.toString(MediaType.VIDEO);
        fileId = null;
        p2pVerifyUrl = null;
        urlExpire = 0;
        this.playKey = null;
        encrypt = false;
        spadeA = null;
        fileSize = 0;
        extraFlag = 0;
        preloadInterval = 0;
        useVideoProxy = 1;
        socketBuffer = 0;
        enabled = false;
        mediaType = 0;
        preloadGearJson = null;
        loudness = 0;
        peak = 0;
        qualityType = 0;
        infoId = -1;
        languageId = -1;
        languageCode = "";
        dubVersion = "";
        altUrls = null;
        playAuth = null;
        codec = null;
        altPreloadInterval = 0;
        altFileSize = 0;
        logo = null;
        altQuality = null;
        backupPlayUrl = null;
        qualityDesc = null;
        barrageMaskOffset = null;
        fitterInfo = null;
        mainUrlExpire = "";
        backupUrlExpire = "";
        expireUrls = null;
        this.playKey = playKey;
    }

    /**
     * Expects JSON text whose "preloadsize" member is itself JSON text, so the object is parsed
     * twice. For example, {"preloadsize":"{\"a\":1}"} leaves preloadGearJson as {"a":1}. If the
     * member is missing or empty, or if either parse fails, preloadGearJson keeps its previous
     * value and the exception is only printed.
     */
    private void parsePreloadGear(String source){
        if(source != null && !TextUtils.isEmpty(source)){
            try {
                JSONObject preloadGear = new JSONObject(source);
                // optString also turns a nested object into its JSON text, so an object value here
                // parses the same way as a string that holds one.
                if(preloadGear.has("preloadsize")){
                    String preload_gear = preloadGear.optString("preloadsize");
                    if(preload_gear != null && !TextUtils.isEmpty(preload_gear)){
                        preloadGearJson = new JSONObject(preload_gear);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Type 2 keeps its URLs in altUrls and has no expire list, so CODE_EXPIRE_URLS yields an empty
     * array for that type. For other types, urls or expireUrls is returned as stored, which is
     * null until a parse or setUrls has assigned it. expireUrls is only built by the type 4
     * branch.
     */
    @Override
    public String[] getUrlList(int key) {
        if (sourceType == 2) {
            if (CODE_URLS == key) {
                return altUrls;
            }
        } else {
            if (CODE_URLS == key) {
                return urls;
            } else if (CODE_EXPIRE_URLS == key) {
                return expireUrls;
            }
        }
        // Unknown keys get a fresh empty array rather than null.
        return new String[0];
    }

    @Override
    public int getMediaType() {
        return mediaType;
    }

    /**
     * The first group of keys is answered from the same fields under every source type, because
     * each parse branch writes these fields directly. CODE_VIDEO_RESOLUTION is built from the
     * current resolution each time and is not cached.
     */
    @Override
    public String getStringValue(int key) {
        if (CODE_RESOLUTION_NAME == key) {
            return resolutionName;
        } else if (CODE_P2P_CRC == key) {
            return p2pVerifyUrl;
        } else if (CODE_FILE_ID == key) {
            return fileId;
        } else if (CODE_VIDEO_RESOLUTION == key) {
            return resolution.toString(MediaType.VIDEO);
        } else if (CODE_CHECK_INFO == key) {
            return checkInfo;
        }else if(CODE_INIT_RANGE == key){
            return initRange;
        }else if(CODE_INDEX_RANGE == key){
            return indexRange;
        }else if(CODE_FIRST_MOOF_RANGE == key){
            return firstMoofRange;
        }else if(CODE_KID == key){
            return kid;
        }

        // In type 2 only these keys have fields. Anything else, such as CODE_QUALITY_DESC,
        // CODE_STORE_PATH or the expire URLs, returns "" even if the field was set through a
        // setter.
        if (sourceType == 2) {
            if (CODE_BACKUP_URL_1 == key) {
                return backupPlayUrl;
            } else if (CODE_FORMAT == key) {
                return format;
            } else if (CODE_DEFINITION == key) {
                return altDefinition;
            } else if (CODE_CODEC == key) {
                return codec;
            } else if (CODE_FILE_HASH == key) {
                return altFileHash;
            } else if (CODE_MAIN_URL == key) {
                return mainPlayUrl;
            } else if (CODE_SPADE_A == key) {
                return playAuth;
            } else if (CODE_QUALITY == key) {
                return altQuality;
            } else if (CODE_LOGO_TYPE == key) {
                return logo;
            }

            return "";
        }

        // This path serves types 1, 3 and 4. For CODE_FORMAT it returns videoType, which the type
        // 3 audio_meta branch fills from "atype".
        if (CODE_MAIN_URL == key) {
            return mainUrl;
        } else if (CODE_BACKUP_URL_2 == key) {
            return backupUrl2;
        } else if (CODE_BACKUP_URL_3 == key) {
            return backupUrl3;
        } else if (CODE_STORE_PATH == key) {
            return storePath;
        } else if (CODE_DEFINITION == key) {
            return definition;
        } else if (CODE_CODEC == key) {
            return codecType;
        } else if (CODE_FILE_HASH == key) {
            return fileHash;
        } else if (CODE_BACKUP_URL_1 == key) {
            return backupUrl1;
        } else if (CODE_SPADE_A == key) {
            return spadeA;
        } else if (CODE_QUALITY == key) {
            return quality;
        } else if (CODE_LOGO_TYPE == key) {
            return logoType;
        }else if(CODE_QUALITY_DESC == key){
            return qualityDesc;
        } else if (CODE_FORMAT == key) {
            return videoType;
        } else if(CODE_BARRAGE_MASK_URL == key){
            return barrageMaskUrl;
        } else if(CODE_EFFECT_BARRAGE_URL == key) {
            return effectBarrageUrl;
        } else if (CODE_BARRAGE_OFFSET == key) {
            return barrageMaskOffset;
        }else if (CODE_BACKUP_URL_EXPIRE == key) {
            return backupUrlExpire;
        } else if (CODE_MAIN_URL_EXPIRE == key) {
            return mainUrlExpire;
        }

        // The fallback is "" rather than null, but matched fields can still be null when they were
        // never parsed or were set to null.
        return "";
    }

    /**
     * Loudness and peak are the same fields under every source type. They can be NaN when the
     * parsed volume object held only one of its two members.
     */
    @Override
    public float getFloatValue(int key) {
        if (CODE_LOUDNESS == key) {
            return loudness;
        } else if (CODE_PEAK == key) {
            return peak;
        }
        return 0f;
    }

    /**
     * Type 2 exposes only the file size. Its CODE_URL_EXPIRE therefore answers -1, the same as an
     * unknown key.
     */
    @Override
    public long getLongValue(int key) {
        if (sourceType == 2) {
            if (CODE_FILE_SIZE == key) {
                return altFileSize;
            }
            return -1;
        }

        if (CODE_FILE_SIZE == key) {
            return fileSize;
        } else if (CODE_URL_EXPIRE == key) {
            return urlExpire;
        }

        return -1;
    }

    /**
     * Only source type 1 exposes encrypt. Types 2, 3 and 4 always answer false here, even where
     * the type 3 branch of parseJson has set encrypt from "encrypt_info".
     */
    @Override
    public boolean getBooleanValue(int key) {
        if (sourceType == 1) {
            if (CODE_ENCRYPT == key) {
                return encrypt;
            }
        }

        return false;
    }

    @Nullable
    @Override
    public FitterInfo getFitterInfo() {
        return fitterInfo;
    }

    /**
     * Builds the per-stream object by reading only through the public getters, so the same code
     * serves every source type. It returns null when there is no URL at all or when any step
     * throws.
     */
    @Nullable
    @Override
    public JSONObject toPlayerJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            String[] urls = getUrlList(CODE_URLS);

            // For types 1, 2 and 4 the list holds only non-empty URLs. For type 3 it always has
            // two entries, which may be empty strings.
            if (urls != null && urls.length > 0) {
                String initRange = getStringValue(VideoInfo.CODE_INIT_RANGE);
                String format = getStringValue(VideoInfo.CODE_FORMAT);
                // For MP4 with a known header size, the stored init range is replaced by a range
                // that covers the header bytes. A header size of 1024, for example, gives
                // "0-1023". With no fitterInfo the header size is 0 and the stored range is kept.
                if(!TextUtils.isEmpty(format) && format.equals("mp4")){
                    int headerSize = getIntValue(VideoInfo.CODE_HEADER_SIZE);
                    if(headerSize > 0){
                        initRange = "0-"+(headerSize-1);
                    }
                }

                // These names are the positions in the compacted URL list, not the source fields.
                // If only the main URL and backup_url_2 were present in a type 1 parse,
                // backup_url_2 is written as "backup_url_1".
                jsonObject.put("main_url", urls[0]);
                jsonObject.put("backup_url_1", urls.length > 1 ? urls[1] : "");
                jsonObject.put("bitrate", getIntValue(VideoInfo.CODE_BITRATE));
                jsonObject.put("vwidth", getIntValue(VideoInfo.CODE_WIDTH));
                jsonObject.put("vheight", getIntValue(VideoInfo.CODE_HEIGHT));
                jsonObject.put("init_range", initRange);
                jsonObject.put("index_range", getStringValue(VideoInfo.CODE_INDEX_RANGE));
                jsonObject.put("first_moof_range", getStringValue(VideoInfo.CODE_FIRST_MOOF_RANGE));
                jsonObject.put("check_info", getStringValue(VideoInfo.CODE_CHECK_INFO));
                jsonObject.put("kid", getStringValue(VideoInfo.CODE_KID));
                // The file hash is passed through TTHelper.encodeString before it goes into the
                // object, while the other strings are written as the getters return them.
                jsonObject.put("file_hash", TTHelper.encodeString( getStringValue(VideoInfo.CODE_FILE_HASH)));
                jsonObject.put("loudness", getFloatValue(VideoInfo.CODE_LOUDNESS));
                jsonObject.put("peak", getFloatValue(VideoInfo.CODE_PEAK));
                jsonObject.put("info_id", getIntValue(VideoInfo.CODE_INFO_ID));
                return jsonObject;
            }

            // Reached when the URL list is null or empty, so callers must handle a null
            // description.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * CODE_HEADER_SIZE is checked before the source type because it comes from fitterInfo under
     * every type. It is 0 when no fitter_info was parsed.
     */
    @Override
    public int getIntValue(int key) {
        if(key ==  CODE_HEADER_SIZE ){
            if(fitterInfo != null){
                return fitterInfo.getHeaderSize();
            }else {
                return 0;
            }
        }
        // Type 2 has no fields for CODE_EXTRA_FLAG, CODE_USE_VIDEO_PROXY, CODE_SOCKET_BUFFER or
        // CODE_GBR, so those keys fall through to -1 here.
        if (sourceType == 2) {
            if (CODE_WIDTH == key) {
                return altVideoWidth;
            } else if (CODE_HEIGHT == key) {
                return altVideoHeight;
            } else if (CODE_BITRATE == key) {
                return altBitrate;
            } else if (CODE_REAL_BITRATE == key) {
                return altRealBitrate;
            } else if (CODE_INFO_ID == key) {
                return infoId;
            } else if (CODE_PRELOAD_SIZE == key) {
                return altPreloadSize;
            } else if (CODE_PRELOAD_INTERVAL == key) {
                return altPreloadInterval;
            } else if (CODE_PLAY_LOAD_MIN_STEP == key) {
                return altPlayLoadMinStep;
            } else if (CODE_PLAY_LOAD_MAX_STEP == key) {
                return altPlayLoadMaxStep;
            } else if (CODE_QUALITY_TYPE == key) {
                return qualityType;
            }

            return -1;
        }

        if (CODE_WIDTH == key) {
            return videoWidth;
        } else if (CODE_HEIGHT == key) {
            return videoHeight;
        } else if (CODE_BITRATE == key) {
            return bitrate;
        } else if (CODE_PRELOAD_SIZE == key) {
            return preloadSize;
        } else if (CODE_PLAY_LOAD_MIN_STEP == key) {
            return playLoadMinStep;
        } else if (CODE_PLAY_LOAD_MAX_STEP == key) {
            return playLoadMaxStep;
        } else if (CODE_PRELOAD_INTERVAL == key) {
            return preloadInterval;
        } else if (CODE_EXTRA_FLAG == key) {
            return extraFlag;
        } else if (CODE_USE_VIDEO_PROXY == key) {
            return useVideoProxy;
        } else if (CODE_SOCKET_BUFFER == key) {
            return socketBuffer;
        } else if (CODE_GBR == key) {
            return gbr;
        } else if (CODE_REAL_BITRATE == key) {
            return altRealBitrate;
        } else if (CODE_INFO_ID == key) {
            return infoId;
        }else if (CODE_QUALITY_TYPE == key) {
            return qualityType;
        }
        // -1 is also what comes back for a matched key in type 2 when the value itself is -1, such
        // as a missing PreloadInterval. Callers cannot tell the two cases apart.
        return -1;
    }

    /**
     * Builds a flat description of the stream from the getters, so each value follows the same
     * source-type rules as the individual getters do.
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();

        map.put(KEY_FILE_ID, getStringValue(CODE_FILE_ID));

        // Any media type other than MediaType.VIDEO is reported as "audio", including a mediaType
        // that was never set from the JSON.
        map.put("media_type",
                getMediaType() == MediaType.VIDEO ? "video" : "audio");

        map.put("file_size", getLongValue(CODE_FILE_SIZE));

        // In bitrate mode 1 a positive real bitrate takes priority. For example, real bitrate 0
        // and bitrate 800000 reports 800000, while real bitrate 750000 reports 750000. In other
        // modes the nominal bitrate is always used. "real_bitrate" is still added separately on
        // the next line.
        if (1 == PlayerSettings.getInstance().getBitrateMode()) {
            if (getIntValue(CODE_REAL_BITRATE) > 0) {
                map.put(KEY_BITRATE, getIntValue(CODE_REAL_BITRATE));
            } else {
                map.put(KEY_BITRATE, getIntValue(CODE_BITRATE));
            }
        } else {
            map.put(KEY_BITRATE, getIntValue(CODE_BITRATE));
        }

        map.put(KEY_REAL_BITRATE, getIntValue(CODE_REAL_BITRATE));
        map.put(KEY_QUALITY, getStringValue(CODE_QUALITY));
        map.put(KEY_DEFINITION, getStringValue(CODE_DEFINITION));
        map.put("video_resolution", getStringValue(CODE_VIDEO_RESOLUTION));
        // Writes 0 when resolution is null, instead of calling getIndex.
        map.put("resolution", resolution != null ? resolution.getIndex() : 0);
        map.put("width", getIntValue(CODE_WIDTH));
        map.put("height", getIntValue(CODE_HEIGHT));
        map.put("codec", getStringValue(CODE_CODEC));
        // The array is put in the map as it is, so it can be null, and changes made through the
        // map's array reach this object.
        map.put("urls", getUrlList(CODE_URLS));
        map.put(KEY_FILE_HASH, getStringValue(CODE_FILE_HASH));
        map.put("header_size", getIntValue(CODE_HEADER_SIZE));
        map.put(KEY_QUALITY_DESC, getStringValue(CODE_QUALITY_DESC));
        map.put(KEY_FIRST_MOOF_RANGE, getStringValue(CODE_FIRST_MOOF_RANGE));
        if(preloadGearJson != null){
            map.put("preload_gear_data", preloadGearJson);
        }
        // A null p2p URL is turned into "" before encoding, so TTHelper.encodeString is never
        // passed null here.
        String code = getStringValue(CODE_P2P_CRC);
        map.put("p2p_crc", TTHelper.encodeString(code == null ? "" : code));

        return map;
    }

    public void setEventListener(InfoListeners.EventListener listener) {

    }

    public void setInfoListener(InfoListeners.InfoListener listener) {

    }

    /**
     * The copy is shallow. Arrays and the fitterInfo object are shared with this instance, so
     * changing an element affects both. Fields not assigned below keep the constructor defaults in
     * the copy, for example resolution, loudness, peak, the language fields and pktOffsetMap.
     */
    public VideoInfo copy() {
        VideoInfo videoInfo = new VideoInfo(playKey);

        videoInfo.sourceType = sourceType;

        // sourceType is copied first. The getters on the copy then pick the same field set, either
        // alt* or the primary fields, as they do on the original.
        videoInfo.urls = urls;

        videoInfo.expireUrls = expireUrls;
        videoInfo.mainUrlExpire = mainUrlExpire;
        videoInfo.backupUrlExpire = backupUrlExpire;
        videoInfo.mainUrl = mainUrl;
        videoInfo.backupUrl1 = backupUrl1;
        videoInfo.backupUrl2 = backupUrl2;
        videoInfo.backupUrl3 = backupUrl3;
        videoInfo.videoWidth = videoWidth;
        videoInfo.videoHeight = videoHeight;
        videoInfo.encrypt = encrypt;
        videoInfo.spadeA = spadeA;
        videoInfo.gbr = gbr;
        videoInfo.storePath = storePath;
        videoInfo.videoType = videoType;
        videoInfo.codecType = codecType;
        videoInfo.fileHash = fileHash;
        videoInfo.definition = definition;
        videoInfo.preloadSize = preloadSize;
        videoInfo.playLoadMinStep = playLoadMinStep;
        videoInfo.playLoadMaxStep = playLoadMaxStep;
        videoInfo.fileSize = fileSize;
        videoInfo.extraFlag = extraFlag;
        videoInfo.preloadInterval = preloadInterval;
        videoInfo.useVideoProxy = useVideoProxy;
        videoInfo.socketBuffer = socketBuffer;
        videoInfo.enabled = enabled;
        videoInfo.quality = quality;
        videoInfo.logoType = logoType;
        videoInfo.fileHash = fileHash;
        videoInfo.checkInfo = checkInfo;
        videoInfo.initRange = initRange;
        videoInfo.indexRange = indexRange;
        videoInfo.firstMoofRange = firstMoofRange;
        videoInfo.kid = kid;
        videoInfo.qualityType = qualityType;
        videoInfo.fitterInfo = fitterInfo;

        videoInfo.altUrls = altUrls;
        videoInfo.mainPlayUrl = mainPlayUrl;
        videoInfo.altVideoWidth = altVideoWidth;
        videoInfo.altVideoHeight = altVideoHeight;
        videoInfo.altBitrate = altBitrate;
        videoInfo.playAuth = playAuth;
        videoInfo.format = format;
        videoInfo.altDefinition = altDefinition;
        videoInfo.codec = codec;
        videoInfo.altPreloadSize = altPreloadSize;
        videoInfo.altPlayLoadMinStep = altPlayLoadMinStep;
        videoInfo.altPlayLoadMaxStep = altPlayLoadMaxStep;
        videoInfo.altFileSize = altFileSize;
        videoInfo.altPreloadInterval = altPreloadInterval;
        videoInfo.logo = logo;
        videoInfo.fileId = fileId;
        videoInfo.p2pVerifyUrl = p2pVerifyUrl;
        videoInfo.mediaType = mediaType;
        videoInfo.altFileHash = altFileHash;
        videoInfo.altRealBitrate = altRealBitrate;
        videoInfo.infoId = infoId;
        videoInfo.bitrate = bitrate;
        videoInfo.altQuality = altQuality;
        videoInfo.backupPlayUrl = backupPlayUrl;
        return videoInfo;
    }

    /**
     * A null argument is ignored. The method can be called again on the same instance, and each
     * branch only overwrites the fields it reads. Values from an earlier parse, such as
     * pktOffsetMap or fitterInfo, stay when the new JSON lacks them.
     */
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        // Only types 1 and 2 are chosen here. A non-empty main_url gives type 1 unless the type is
        // already 3. An empty main_url with a non-empty MainPlayUrl gives type 2 unless the type
        // is already 4, so a preset type 3 becomes 2 in that case. A preset type 4 becomes 1 when
        // main_url is present. When both are empty the current type is kept.
        if (TextUtils.isEmpty(json.optString(KEY_MAIN_URL))) {
            if (!TextUtils.isEmpty(json.optString(KEY_MAIN_PLAY_URL_CAP)) && sourceType != 4) {
                sourceType = 2;
            }
        } else {
            if (sourceType != 3) {
                sourceType = 1;
            }
        }


        // Type 1 reads flat snake_case keys and resolves each URL through TTHelper.resolveUrl with
        // the playKey given to the constructor.
        if (sourceType == 1) {
            List<String> list = new ArrayList<>();
            mainUrl = TTHelper.resolveUrl(json.optString(KEY_MAIN_URL), playKey);
            backupUrl1 = TTHelper.resolveUrl(json.optString(KEY_BACKUP_URL_1), playKey);
            backupUrl2 = TTHelper.resolveUrl(json.optString(KEY_BACKUP_URL_2), playKey);
            backupUrl3 = TTHelper.resolveUrl(json.optString(KEY_BACKUP_URL_3), playKey);

            // Empty URLs are skipped, so urls keeps the order main, backup 1, backup 2, backup 3
            // but has no gaps. With only the main URL and backup_url_3 present, for example, it
            // has length 2.
            if (!TextUtils.isEmpty(mainUrl)) {
                list.add(mainUrl);
            }
            if (!TextUtils.isEmpty(backupUrl1)) {
                list.add(backupUrl1);
            }
            if (!TextUtils.isEmpty(backupUrl2)) {
                list.add(backupUrl2);
            }
            if (!TextUtils.isEmpty(backupUrl3)) {
                list.add(backupUrl3);
            }
            urls = new String[list.size()];
            list.toArray(urls);

            // The size is read as a string and then parsed, so a JSON number 720 works through its
            // string form "720". A missing key gives "" and a value like "720.5" fails. Both end
            // up as 0.
            try {
                videoWidth = Integer.parseInt(json.optString(KEY_VWIDTH));
            } catch (NumberFormatException e) {
                videoWidth = 0;
            }

            try {
                videoHeight = Integer.parseInt(json.optString(KEY_VHEIGHT));
            } catch (NumberFormatException e) {
                videoHeight = 0;
            }

            try{
                bitrate = json.optInt(KEY_BITRATE);
            }catch (Exception e){
                bitrate = 0;
            }
            try{

               altRealBitrate = json.optInt(KEY_REAL_BITRATE);
            }catch (Exception e){
                altRealBitrate = 0;
            }
            try{
                qualityType = json.optInt(KEY_QUALITY_TYPE);
            }catch (Exception e){
                qualityType = 0;
            }

            encrypt = json.optBoolean(KEY_ENCRYPT);
            spadeA = json.optString(KEY_SPADE_A);
            gbr = json.optInt(KEY_GBR);
            storePath = json.optString(KEY_STORE_PATH);
            videoType = json.optString(KEY_VTYPE);
            definition = json.optString(KEY_DEFINITION);
            codecType = json.optString(KEY_CODEC_TYPE);

            try {
                fileSize = json.optLong(KEY_SIZE, 0L);
            } catch (Exception e) {
                fileSize = 0L;
            }

            // Loudness and peak are taken only when at least one of them is present. A member that
            // is missing then becomes NaN, because optDouble returns NaN by default. For example,
            // {"loudness": -14} leaves peak as NaN.
            if(json.has(KEY_VOLUME)){
                JSONObject volumeJson = json.optJSONObject(KEY_VOLUME);
                if(volumeJson != null){
                    if(volumeJson.has(KEY_LOUDNESS) || volumeJson.has(KEY_PEAK)){
                        loudness = (float)volumeJson.optDouble(KEY_LOUDNESS);
                        peak = (float)volumeJson.optDouble(KEY_PEAK);
                    }
                }
            }

            if(json.has(KEY_PALLAS_FID_LABELS)){
                parsePreloadGear(json.optString(KEY_PALLAS_FID_LABELS));
            }

            // Missing preload values default differently: size and steps default to 0, the
            // interval to -1, the video proxy flag to 1 (enabled) and the socket buffer to 0.
            preloadSize = json.optInt(KEY_PRELOAD_SIZE);
            playLoadMinStep = json.optInt(KEY_PLAY_LOAD_MIN_STEP);
            playLoadMaxStep = json.optInt(KEY_PLAY_LOAD_MAX_STEP);
            preloadInterval = json.optInt(KEY_PRELOAD_INTERVAL, -1);
            useVideoProxy = json.optInt(KEY_USE_VIDEO_PROXY, 1);
            socketBuffer = json.optInt(KEY_SOCKET_BUFFER, 0);
            fileHash = json.optString(KEY_FILE_HASH);
            quality = json.optString(KEY_QUALITY);
            qualityDesc = json.optString(KEY_QUALITY_DESC);
            logoType = json.optString(KEY_LOGO_TYPE);
            fileId = json.optString(KEY_FILE_ID);
            // For HLS streams that have a file id, the hash is replaced by "fileid" plus the id.
            // For example, file_id "abc" with vtype "m3u8" gives fileHash "fileidabc", whatever
            // file_hash said.
            if (!TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(videoType)) {
                if (videoType.equals("hls") || videoType.equals("m3u8")) {
                    fileHash = "fileid" + fileId;
                }
            }
            // Top-level values read here can be overwritten later by the matching objects inside
            // "sub_info". That includes this verify URL, which the sub_info path stores without
            // TTHelper.processUrl.
            p2pVerifyUrl = TTHelper.processUrl(json.optString(KEY_P2P_VERIFY_URL));
            urlExpire = json.optLong(KEY_URL_EXPIRE);
            checkInfo = json.optString(KEY_CHECK_INFO);
            initRange = json.optString(KEY_INIT_RANGE);
            indexRange = json.optString(KEY_INDEX_RANGE);
            firstMoofRange = json.optString(KEY_FIRST_MOOF_RANGE);
            kid = json.optString(KEY_KID);
            barrageMaskUrl = TTHelper.resolveUrl(json.optString(KEY_BARRAGE_MASK_URL), playKey);
            effectBarrageUrl = TTHelper.resolveUrl(json.optString(KEY_EFFECT_BARRAGE_URL), playKey);
            // A new FitterInfo replaces any earlier one whenever the key is present. sub_info can
            // replace it again below.
            if(json.has(KEY_FITTER_INFO)){
                fitterInfo = new FitterInfo();
                fitterInfo.parseJson(json.optJSONObject(KEY_FITTER_INFO));
            }

            if(json.has(KEY_PALLAS_FID_LABELS)){
                parsePreloadGear(json.optString(KEY_PALLAS_FID_LABELS));
            }

            // The value goes through optString, so either a JSON array or a string holding one is
            // accepted. For example, [[0.0,1024],[2.5,40960]] gives the map {0.0=1024, 2.5=40960}.
            // Entries that are not two-element arrays are skipped, and a parse failure is only
            // printed.
            if(json.has(KEY_PKT_OFFSET)){
                String pktOffsetString = json.optString(KEY_PKT_OFFSET);
                try{
                    JSONArray pktOffsetArray = new JSONArray(pktOffsetString);
                    if(pktOffsetArray.length() > 0){
                        pktOffsetMap = new HashMap<>();
                        for(int i=0;i<pktOffsetArray.length();i++){
                            JSONArray pktArray = pktOffsetArray.optJSONArray(i);
                            if(pktArray != null && pktArray.length() == 2){
                                Double key = pktArray.optDouble(0);
                                Long value = pktArray.optLong(1);
                                pktOffsetMap.put(key, value);
                            }
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            try {
                languageId = json.optInt(KEY_LANGUAGE_ID, -1);
                languageCode = json.optString(KEY_LANGUAGE_CODE, "");
                dubVersion = json.optString(KEY_DUB_VERSION, "");
            }catch (Exception e){
                languageId = -1;
                languageCode = "";
                dubVersion = "";
            }

            // "sub_info" may be an object or a string holding one, because it is read with
            // optString and parsed again. Each nested object that is present overrides the values
            // read from the top level above.
            String subInfo = json.optString("sub_info");
            if (!TextUtils.isEmpty(subInfo)) {
                try {
                    JSONObject subInfoObject = new JSONObject(subInfo);
                    JSONObject encryptInfo = subInfoObject.optJSONObject("encrypt_info");
                    if (encryptInfo != null) {
                        encrypt = encryptInfo.optBoolean(KEY_ENCRYPT);
                        spadeA = encryptInfo.optString(KEY_SPADE_A);
                        kid = encryptInfo.optString(KEY_KID);
                    }
                    JSONObject p2pInfo = subInfoObject.optJSONObject("p2p_info");
                    if (p2pInfo != null) {
                        p2pVerifyUrl = p2pInfo.optString(KEY_P2P_VERIFY_URL);
                    }
                    JSONObject checkInfoInfo = subInfoObject.optJSONObject(KEY_CHECK_INFO);
                    if (checkInfoInfo != null) {
                        checkInfo = checkInfoInfo.optString(KEY_CHECK_INFO);
                    }
                    JSONObject baseRangeInfo = subInfoObject.optJSONObject("base_range_info");
                    if (baseRangeInfo != null) {
                        initRange = baseRangeInfo.optString(KEY_INIT_RANGE);
                        indexRange = baseRangeInfo.optString(KEY_INDEX_RANGE);
                        firstMoofRange = baseRangeInfo.optString(KEY_FIRST_MOOF_RANGE);
                    }
                    JSONObject barrageInfo = subInfoObject.optJSONObject("barrage_info");
                    if (barrageInfo != null){
                        barrageMaskOffset = barrageInfo.optString(KEY_BARRAGE_MASK_OFFSET);
                    }
                    if(subInfoObject.has(KEY_FITTER_INFO)){
                        fitterInfo = new FitterInfo();
                        fitterInfo.parseJson(subInfoObject.optJSONObject(KEY_FITTER_INFO));
                    }
                    JSONObject volumeJson = subInfoObject.optJSONObject(KEY_VOLUME);
                    if(volumeJson != null){
                        if(volumeJson.has(KEY_LOUDNESS) || volumeJson.has(KEY_PEAK)){
                            loudness = (float)volumeJson.optDouble(KEY_LOUDNESS);
                            peak = (float)volumeJson.optDouble(KEY_PEAK);
                        }
                    }
                    // This is assigned whether or not the member exists, so a sub_info without
                    // quality_type resets qualityType to 0, overriding the top-level value.
                    qualityType = subInfoObject.optInt(KEY_QUALITY_TYPE);
                } catch (Throwable ignored) {
                    EngineLog.error("VideoInfo", "parse sub info error");
                }
            }
        } else if (sourceType == 2) {
            // Type 2 reads capitalized keys into the alt* fields only, and it reads neither volume
            // nor pallas_fid_labels. Its URLs are stored as given, without resolveUrl.
            altBitrate = json.optInt(KEY_BITRATE_CAP);

            try{
                altRealBitrate = json.optInt(KEY_REAL_BITRATE_CAP);
            }catch (Exception e){
                altRealBitrate = 0;
            }

            altFileHash = json.optString(KEY_FILE_HASH_CAP);
            altFileSize = json.optLong(KEY_SIZE_CAP);
            altVideoHeight = json.optInt(KEY_HEIGHT_CAP);
            altVideoWidth = json.optInt(KEY_WIDTH_CAP);
            format = json.optString(KEY_VTYPE_CAP);
            codec = json.optString(KEY_CODEC_CAP);
            logo = json.optString(KEY_LOGO_CAP);
            altDefinition = json.optString(KEY_DEFINITION_CAP);
            altQuality = json.optString(KEY_QUALITY_CAP);
            playAuth = json.optString(KEY_PLAY_AUTH);
            mainPlayUrl = json.optString(KEY_MAIN_PLAY_URL_CAP);
            backupPlayUrl = json.optString(KEY_BACKUP_PLAY_URL_CAP);

            // This local shadows the mediaType field. The field is set only for "video" or
            // "audio", and any other value leaves the previous media type in place.
            String mediaType = json.optString(KEY_MEDIA_TYPE);
            try{
                qualityType = json.optInt(KEY_QUALITY_TYPE_CAP);
            }catch (Exception e){
                qualityType = 0;
            }

            if (!TextUtils.isEmpty(mediaType)) {
                if (mediaType.equals("video")) {
                    this.mediaType = MediaType.VIDEO;
                } else if (mediaType.equals("audio")) {
                    this.mediaType = MediaType.AUDIO;
                }
            }

            // Non-empty main and backup URLs are collected in that order. When both are empty,
            // altUrls is a zero-length array and toPlayerJson then returns null.
            List<String> list = new ArrayList<>();
            if (!TextUtils.isEmpty(mainPlayUrl)) {
                list.add(mainPlayUrl);
            }
            if (!TextUtils.isEmpty(backupPlayUrl)) {
                list.add(backupPlayUrl);
            }
            altUrls = new String[list.size()];
            list.toArray(altUrls);

            // A missing PreloadInterval defaults to -1, which matches the type 1 default.
            altPreloadInterval = json.optInt(KEY_PRELOAD_INTERVAL_CAP, -1);
            altPlayLoadMinStep = json.optInt(KEY_PLAY_LOAD_MIN_STEP_CAP);
            altPlayLoadMaxStep = json.optInt(KEY_PLAY_LOAD_MAX_STEP_CAP);
            altPreloadSize = json.optInt(KEY_PRELOAD_SIZE_CAP);
            // Type 2 reads "FileID", while type 4 reads "FileId". The HLS rule then replaces
            // altFileHash with "fileid" plus the id.
            fileId = json.optString(KEY_FILE_ID_CAP);
            if (!TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(format)) {
                if (format.equals("hls") || format.equals("m3u8")) {
                    altFileHash = "fileid" + fileId;
                }
            }
            p2pVerifyUrl = json.optString(KEY_CAP_P2P_VERIFY_URL);
            checkInfo = json.optString(KEY_CAP_CHECK_INFO);
            initRange = json.optString(KEY_CAP_INIT_RANGE);
            indexRange = json.optString(KEY_CAP_INDEX_RANGE);
            firstMoofRange = json.optString(KEY_CAP_FIRST_MOOF_RANGE);
            // The kid comes from the "PlayAuthID" member in this layout.
            kid = json.optString(KEY_CAP_PLAY_AUTH_ID);
            if(json.has(KEY_FITTER_INFO)){
                fitterInfo = new FitterInfo();
                fitterInfo.parseJson(json.optJSONObject(KEY_FITTER_INFO));
            }

            if(json.has(KEY_PKT_OFFSET)){
                String pktOffsetString = json.optString(KEY_PKT_OFFSET);
                try{
                    JSONArray pktOffsetArray = new JSONArray(pktOffsetString);
                    if (pktOffsetArray.length() > 0){
                        pktOffsetMap = new HashMap<>();
                        for(int i=0;i<pktOffsetArray.length();i++){
                            JSONArray pktArray = pktOffsetArray.optJSONArray(i);
                            if(pktArray != null && pktArray.length() == 2){
                                Double key = pktArray.optDouble(0);
                                Long value = pktArray.optLong(1);
                                pktOffsetMap.put(key, value);
                            }
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            try {
                languageId = json.optInt(KEY_CAP_LANGUAGE_ID, -1);
                languageCode = json.optString(KEY_CAP_LANGUAGE_CODE, "");
                dubVersion = json.optString(KEY_CAP_DUB_VERSION, "");
            }catch (Exception e){
                languageId = -1;
                languageCode = "";
                dubVersion = "";
            }
        } else if (sourceType == 3) {
            // Unlike the other branches, both URLs are added even when empty. urls therefore
            // always has two entries here, and the backup comes from "backup_url", not
            // "backup_url_1".
            List<String> list = new ArrayList<>();

            mainUrl = json.optString(KEY_MAIN_URL);
            backupUrl1 = json.optString(KEY_BACKUP_URL);
            // An empty main_url cannot reach this point from JSON without a preset type 3, because
            // the detection above keeps type 3 only when main_url is non-empty or MainPlayUrl is
            // empty.
            list.add(mainUrl);
            list.add(backupUrl1);
            urls = new String[list.size()];
            list.toArray(urls);

            if(json.has(KEY_VOLUME)){
                JSONObject volumeJson = json.optJSONObject(KEY_VOLUME);
                if(volumeJson != null){
                    if(volumeJson.has(KEY_LOUDNESS) || volumeJson.has(KEY_PEAK)){
                        loudness = (float)volumeJson.optDouble(KEY_LOUDNESS);
                        peak = (float)volumeJson.optDouble(KEY_PEAK);
                    }
                }
            }

            if(json.has(KEY_PALLAS_FID_LABELS)){
                parsePreloadGear(json.optString(KEY_PALLAS_FID_LABELS));
            }

            /*
             * parser video_meta info
             * */
            JSONObject videoMeta = json.optJSONObject("video_meta");
            // Dimensions and logo type come only from video_meta. When audio_meta is also present
            // it is parsed afterwards and overwrites the shared fields such as quality,
            // definition, codec, file id, hash and size.
            if (videoMeta != null){
                logoType = videoMeta.optString(KEY_LOGO_TYPE);
                qualityDesc = videoMeta.optString(KEY_QUALITY_DESC);
                videoType = videoMeta.optString(KEY_VTYPE);
                definition = videoMeta.optString(KEY_DEFINITION);
                codecType = videoMeta.optString(KEY_CODEC_TYPE);
                try {
                    videoWidth = Integer.parseInt(videoMeta.optString(KEY_VWIDTH));
                } catch (NumberFormatException e) {
                    videoWidth = 0;
                }
                try {
                    videoHeight = Integer.parseInt(videoMeta.optString(KEY_VHEIGHT));
                } catch (NumberFormatException e) {
                    videoHeight = 0;
                }
                try{
                    bitrate = videoMeta.optInt(KEY_BITRATE);
                }catch (Exception e){
                    bitrate = 0;
                }
                try{
                    altRealBitrate = videoMeta.optInt(KEY_REAL_BITRATE);
                }catch (Exception e){
                    altRealBitrate = 0;
                }
                try{
                    qualityType = videoMeta.optInt(KEY_QUALITY_TYPE);
                }catch (Exception e){
                    qualityType = 0;
                }
                quality = videoMeta.optString(KEY_QUALITY);
                fileId = videoMeta.optString(KEY_FILE_ID);
                fileHash = videoMeta.optString(KEY_FILE_HASH);
                if (!TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(videoType)) {
                    // Besides the HLS rule, an empty file_hash also falls back to "fileid" plus
                    // the id, provided vtype is non-empty.
                    if (videoType.equals("hls") || videoType.equals("m3u8") || TextUtils.isEmpty(fileHash)) {
                        fileHash = "fileid" + fileId;
                    }
                }
                try {
                    fileSize = videoMeta.optLong(KEY_SIZE, 0L);
                } catch (Exception e) {
                    fileSize = 0L;
                }
            }

            /**
             * parser audio_meta info
             */
            JSONObject audioMeta = json.optJSONObject("audio_meta");
            // The audio format comes from "atype" and is stored in videoType. CODE_FORMAT
            // therefore returns it for audio streams as well.
            if (audioMeta != null){
                qualityDesc = audioMeta.optString(KEY_QUALITY_DESC);
                videoType = audioMeta.optString(KEY_ATYPE);
                definition = audioMeta.optString(KEY_DEFINITION);
                quality = audioMeta.optString(KEY_QUALITY);
                codecType = audioMeta.optString(KEY_CODEC_TYPE);
                try{
                    bitrate = audioMeta.optInt(KEY_BITRATE);
                }catch (Exception e){
                    bitrate = 0;
                }
                try{
                    altRealBitrate = audioMeta.optInt(KEY_REAL_BITRATE);
                }catch (Exception e){
                    altRealBitrate = 0;
                }
                fileId = audioMeta.optString(KEY_FILE_ID);
                fileHash = audioMeta.optString(KEY_FILE_HASH);
                // An audio stream without a hash falls back to "fileid" plus its id, and unlike
                // the video rule this does not depend on the format.
                if (!TextUtils.isEmpty(fileId) && TextUtils.isEmpty(fileHash)) {
                    fileHash = "fileid" + fileId;
                }
                try {
                    fileSize = audioMeta.optLong(KEY_SIZE, 0L);
                } catch (Exception e) {
                    fileSize = 0L;
                }
            }

            /**
             * parse encrypt info
             * */
            JSONObject encryptInfo = json.optJSONObject("encrypt_info");
            // In this layout the encrypt, p2p, check, range, barrage and fitter objects sit at the
            // top level instead of inside sub_info.
            if (encryptInfo != null) {
                encrypt = encryptInfo.optBoolean(KEY_ENCRYPT);
                spadeA = encryptInfo.optString(KEY_SPADE_A);
                kid = encryptInfo.optString(KEY_KID);
            }

            /**
             * parser p2p info
             * */
            JSONObject p2pInfo = json.optJSONObject("p2p_info");
            if (p2pInfo != null) {
                p2pVerifyUrl = p2pInfo.optString(KEY_P2P_VERIFY_URL);
            }

            /**
             * parser check info
             * */
            JSONObject checkInfoInfo = json.optJSONObject(KEY_CHECK_INFO);
            if (checkInfoInfo != null) {
                checkInfo = checkInfoInfo.optString(KEY_CHECK_INFO);
            }

            /**
             * parser base range info
             */
            JSONObject baseRangeInfo = json.optJSONObject("base_range_info");
            if (baseRangeInfo != null) {
                initRange = baseRangeInfo.optString(KEY_INIT_RANGE);
                indexRange = baseRangeInfo.optString(KEY_INDEX_RANGE);
                firstMoofRange = baseRangeInfo.optString(KEY_FIRST_MOOF_RANGE);
            }

            /**
             * parser barrage info
             */
            JSONObject barrageInfo = json.optJSONObject("barrage_info");
            if (barrageInfo != null){
                barrageMaskOffset = barrageInfo.optString(KEY_BARRAGE_MASK_OFFSET);
            }

            /**
             * parse fitter_info
             */
            if(json.has(KEY_FITTER_INFO)){
                fitterInfo = new FitterInfo();
                fitterInfo.parseJson(json.optJSONObject(KEY_FITTER_INFO));
            }

            if(json.has(KEY_PKT_OFFSET)){
                String pktOffsetString = json.optString(KEY_PKT_OFFSET);
                try{
                    JSONArray pktOffsetArray = new JSONArray(pktOffsetString);
                    if(pktOffsetArray.length() > 0){
                        pktOffsetMap = new HashMap<>();
                        for(int i=0;i<pktOffsetArray.length();i++){
                            JSONArray pktArray = pktOffsetArray.optJSONArray(i);
                            if(pktArray != null && pktArray.length() == 2){
                                Double key = pktArray.optDouble(0);
                                Long value = pktArray.optLong(1);
                                pktOffsetMap.put(key, value);
                            }
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            try {
                languageId = json.optInt(KEY_LANGUAGE_ID, -1);
                languageCode = json.optString(KEY_LANGUAGE_CODE, "");
                dubVersion = json.optString(KEY_DUB_VERSION, "");
            }catch (Exception e){
                languageId = -1;
                languageCode = "";
                dubVersion = "";
            }
        } else if (sourceType == 4) {
            // Type 4 reads capitalized keys but stores them in the primary fields, so the getters
            // serve it the same way as type 1, except for getBooleanValue, getPreloadInterval,
            // getSocketBuffer and isVideoProxyEnabled.
            bitrate = json.optInt(KEY_CAP_BITRATE);

            try{
                altRealBitrate = json.optInt(KEY_CAP_REAL_BITRATE);
            }catch (Exception e){
                altRealBitrate = 0;
            }
            // A missing or non-positive RealBitrate falls back to the nominal bitrate. For
            // example, Bitrate 1200 with no RealBitrate stores 1200 in both fields.
            if(altRealBitrate <= 0){
                altRealBitrate = bitrate;
            }

            // Unlike types 1 and 3, both members are read as soon as the object exists. A missing
            // one becomes NaN.
            JSONObject volumeJson = json.optJSONObject(KEY_CAP_VOLUME);
            if(volumeJson != null) {
                loudness = (float) volumeJson.optDouble(KEY_CAP_LOUDNESS);
                peak = (float) volumeJson.optDouble(KEY_CAP_PEAK);
            }

            fileHash = json.optString(KEY_CAP_MD5);
            fileSize = json.optLong(KEY_CAP_SIZE);
            videoHeight = json.optInt(KEY_CAP_HEIGHT);
            videoWidth = json.optInt(KEY_CAP_WIDTH);
            videoType = json.optString(KEY_CAP_FORMAT);
            codecType = json.optString(KEY_CAP_CODEC);
            logoType = json.optString(KEY_CAP_LOGO_TYPE);
            definition = json.optString(KEY_CAP_DEFINITION);
            quality = json.optString(KEY_CAP_QUALITY);
            // In this layout the "PlayAuth" value is stored in spadeA, which
            // getStringValue(CODE_SPADE_A) returns.
            spadeA = json.optString(KEY_PLAY_AUTH_CAP);
            mainUrl = json.optString(KEY_CAP_MAIN_PLAY_URL);
            backupUrl1 = json.optString(KEY_CAP_BACKUP_PLAY_URL);
            if(json.has(KEY_PALLAS_FID_LABELS)){
                parsePreloadGear(json.optString(KEY_PALLAS_FID_LABELS));
            }
            try{
                qualityType = json.optInt(KEY_CAP_QUALITY_TYPE);
            }catch (Exception e){
                qualityType = 0;
            }
            // The media type is taken from "FileType" here, with the same rule as type 2: only
            // "video" or "audio" change the field.
            String mediaType = json.optString(KEY_CAP_FILE_TYPE);
            if (!TextUtils.isEmpty(mediaType)) {
                if (mediaType.equals("video")) {
                    this.mediaType = MediaType.VIDEO;
                } else if (mediaType.equals("audio")) {
                    this.mediaType = MediaType.AUDIO;
                }
            }
            List<String> list = new ArrayList<>();
            if (!TextUtils.isEmpty(mainUrl)) {
                list.add(mainUrl);
            }
            if (!TextUtils.isEmpty(backupUrl1)) {
                list.add(backupUrl1);
            }
            urls = new String[list.size()];
            list.toArray(urls);

            // Only this branch fills the expire fields and the expireUrls list. They are collected
            // like the play URLs, skipping empty values.
            mainUrlExpire = json.optString(KEY_MAIN_URL_EXPIRE);
            backupUrlExpire = json.optString(KEY_BACKUP_URL_EXPIRE);
            List<String> expireUrlList = new ArrayList<>();
            if (!TextUtils.isEmpty(mainUrlExpire)) {
                expireUrlList.add(mainUrlExpire);
            }
            if (!TextUtils.isEmpty(backupUrlExpire)) {
                expireUrlList.add(backupUrlExpire);
            }
            expireUrls = new String[expireUrlList.size()];
            expireUrlList.toArray(expireUrls);

            // The hash comes from "Md5". HLS formats replace it with "fileid" plus the id, and the
            // second check also fills an empty Md5 from the id for any format.
            fileId = json.optString(KEY_FILE_ID_2_CAP);
            if (!TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(videoType)) {
                if (videoType.equals("hls") || videoType.equals("m3u8")) {
                    fileHash = "fileid" + fileId;
                }
            }
            if (TextUtils.isEmpty(fileHash) && !TextUtils.isEmpty(fileId)) {
                fileHash = "fileid" + fileId;
            }
            checkInfo = json.optString(KEY_CAP_CHECK_INFO_2);
            initRange = json.optString(KEY_CAP_INIT_RANGE_2);
            indexRange = json.optString(KEY_CAP_INDEX_RANGE_2);
            firstMoofRange = json.optString(KEY_CAP_FIRST_MOOF_RANGE_2);
            // The kid comes from "PlayAuthId", with a lower-case d, unlike type 2.
            kid = json.optString(KEY_CAP_PLAY_AUTH_ID_2);
            try {
                languageId = json.optInt(KEY_CAP_LANGUAGE_ID, -1);
                languageCode = json.optString(KEY_CAP_LANGUAGE_CODE, "");
                dubVersion = json.optString(KEY_CAP_DUB_VERSION, "");
            }catch (Exception e){
                languageId = -1;
                languageCode = "";
                dubVersion = "";
            }
        }
    }

    /**
     * Types 2 and 4 answer from altPreloadInterval. The type 4 branch of parseJson does not write
     * that field, so for type 4 the value stays at 0 unless setIntValue(CODE_PRELOAD_INTERVAL,
     * ...) has been called.
     */
    public int getPreloadInterval() {
        if (sourceType == 2 || sourceType == 4) {
            return altPreloadInterval;
        }
        return preloadInterval;
    }

    /**
     * Types 2 and 4 always report 0, whatever was stored.
     */
    public int getSocketBuffer() {
        if (sourceType == 2 || sourceType == 4) {
            return 0;
        }
        return socketBuffer;
    }

    /**
     * True only for types 1 and 3 when useVideoProxy is exactly 1. The constructor and the type 1
     * parse both default it to 1.
     */
    public boolean isVideoProxyEnabled() {
        if (sourceType == 2 || sourceType == 4) {
            return false;
        }

        return useVideoProxy == 1;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setFloatValue(int key, float value) {
        if(CODE_LOUDNESS == key){
            loudness = value;
        }else if (CODE_PEAK == key){
            peak = value;
        }
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    /**
     * Does nothing when the map is null or empty. Otherwise it looks up the quality string for
     * audio or the definition string for video, read through getStringValue so the source type is
     * respected. An empty string is replaced by Standard's name for that media type. A key that is
     * not in the map gives Resolution.Standard.
     */
    public void matchResolution(HashMap<String, Resolution> resolutionMap) {
        String key = null;
        if (resolutionMap != null && resolutionMap.size() > 0) {
            // For a media type that is neither audio nor video the key stays null. The lookup then
            // finds either a null-keyed entry or nothing, which falls back to Standard.
            if (mediaType == MediaType.AUDIO) {
                key = getStringValue(CODE_QUALITY);
                if (TextUtils.isEmpty(key)) {
                    key = Resolution.Standard.toString(mediaType);
                }
            } else if (mediaType == MediaType.VIDEO) {
                key = getStringValue(CODE_DEFINITION);
                if (TextUtils.isEmpty(key)) {
                    key = Resolution.Standard.toString(mediaType);
                }
            }
            resolution = resolutionMap.get(key);
            if (resolution == null) {
                resolution = Resolution.Standard;
            }
        }
    }

    /**
     * Writes both file size fields so getLongValue(CODE_FILE_SIZE) sees the value under any source
     * type.
     */
    public void setLongValue(int key, long value) {
        if (key == CODE_FILE_SIZE) {
            fileSize = value;
            altFileSize = value;
        }
    }

    /**
     * Width, height, bitrate, preload size and preload interval are written to both the primary
     * and alt* fields. The remaining keys only have primary fields, so type 2 getters will not see
     * them.
     */
    public void setIntValue(int key, int value) {
        if (CODE_WIDTH == key) {
            this.videoWidth = value;
            this.altVideoWidth = value;
        } else if (CODE_HEIGHT == key) {
            this.videoHeight = value;
            this.altVideoHeight = value;
        } else if (CODE_BITRATE == key) {
            this.bitrate = value;
            this.altBitrate = value;
        } else if (CODE_PRELOAD_SIZE == key) {
            this.preloadSize = value;
            this.altPreloadSize = value;
        } else if (CODE_PLAY_LOAD_MIN_STEP == key) {
            this.playLoadMinStep = value;
        } else if (CODE_PLAY_LOAD_MAX_STEP == key) {
            this.playLoadMaxStep = value;
        } else if (CODE_PRELOAD_INTERVAL == key) {
            this.preloadInterval = value;
            this.altPreloadInterval = value;
        } else if (CODE_EXTRA_FLAG == key) {
            this.extraFlag = value;
        } else if (CODE_USE_VIDEO_PROXY == key) {
            this.useVideoProxy = value;
        } else if (CODE_SOCKET_BUFFER == key) {
            this.socketBuffer = value;
        } else if (CODE_GBR == key) {
            this.gbr = value;
        }
    }

    /**
     * Paired keys write both the primary and the alt* field so that getStringValue returns the
     * value under any source type. Setting a main or backup URL does not rebuild urls or altUrls,
     * so use setUrls to change the list that getUrlList and toPlayerJson read.
     */
    public void setStringValue(int key, String value) {
        if (CODE_MAIN_URL == key) {
            this.mainPlayUrl = value;
            this.mainUrl = value;
        } else if (CODE_BACKUP_URL_2 == key) {
            this.backupUrl2 = value;
        } else if (CODE_BACKUP_URL_3 == key) {
            this.backupUrl3 = value;
        } else if (CODE_FILE_HASH == key) {
            this.altFileHash = value;
            this.fileHash = value;
        } else if (CODE_FORMAT == key) {
            this.format = value;
            this.videoType = value;
        } else if (CODE_STORE_PATH == key) {
            this.storePath = value;
        } else if (CODE_DEFINITION == key) {
            this.altDefinition = value;
            this.definition = value;
        } else if (CODE_CODEC == key) {
            this.codec = value;
            this.codecType = value;
        } else if (CODE_BACKUP_URL_1 == key) {
            this.backupPlayUrl = value;
            this.backupUrl1 = value;
        } else if (CODE_SPADE_A == key) {
            this.playAuth = value;
            this.spadeA = value;
        } else if (CODE_QUALITY == key) {
            this.altQuality = value;
            this.quality = value;
        } else if (CODE_LOGO_TYPE == key) {
            this.logo = value;
            this.logoType = value;
        } else if (CODE_RESOLUTION_NAME == key) {
            this.resolutionName = value;
        } else if (CODE_MAIN_URL_EXPIRE == key) {
            this.mainUrlExpire = value;
        } else if (CODE_BACKUP_URL_EXPIRE == key) {
            this.backupUrlExpire = value;
        }
    }

    /**
     * Both lists share the same array object, which is kept as given and not copied.
     */
    public void setUrls(int key, String[] urls) {
        if (CODE_URLS == key) {
            this.urls = urls;
            this.altUrls = urls;
        }
    }

    /**
     * Only type 1 reads this value back through getBooleanValue.
     */
    public void setBooleanValue(int key, boolean value) {
        if (CODE_ENCRYPT == key) {
            this.encrypt = value;
        }
    }

    /**
     * Must be called before parseJson to select type 3 or 4, because the detection in parseJson
     * only ever assigns 1 or 2. Changing it after parsing switches which field set the getters
     * read.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public Resolution getResolution() {
        return resolution;
    }

    /**
     * Always returns -1 and does not inspect the source.
     */
    @Override
    public int getSchemaVersion(JSONObject source) {
        return -1;
    }
}
