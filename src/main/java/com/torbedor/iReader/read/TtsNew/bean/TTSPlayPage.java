/*
 * Holds the data behind a listen-book player screen: the playing book's header info plus two
 * recommendation blocks. The nested classes are plain serializable field holders. Those extending
 * HolderBean each return a distinct fixed type string from getHolderType, which tells header,
 * control, recommendation and feed-ad entries apart. OtherInfo and RecommendItemBean carry no
 * type.
 */
package com.torbedor.iReader.read.TtsNew.bean;

import android.view.View;

import com.torbedor.iReader.read.TtsNew.ui.view.PlayControllerLayout;

import java.io.Serializable;
import java.util.List;

public class TTSPlayPage implements Serializable {
    /**
     * Each of the three sections is an independent field and stays null until assigned.
     */
    public VoicePlay playInfo;   //听书信息
    public RecommendBean bookTypeRecommend;//类型推荐
    public RecommendBean recommendBook;//推荐

    public static class VoicePlay extends HolderBean implements Serializable {//听书播放信息
        public String bookCoverUrl;
        public String bookName;
        public String chapterName;
        public String voiceName;
        public boolean isInBookShelf;
        public boolean isForbidTTS;
        public boolean isShowTimer; // 是否显示定时
        public boolean isShowManRead; // 是否显示真人伴读
        public int manReadId;
        public boolean canUnlock;
        public long remainFreeTime;
        public String bookId;

        @Override
        public String getHolderType() {
            return "type_player_header";
        }
    }

    /**
     * Playback control state. Besides display values, it holds the two PlayControllerLayout
     * listeners that receive button clicks and seek-end events.
     */
    public static class ControlBean extends HolderBean implements Serializable {//听书控制信息
        public int progress;
        public boolean isSeekEnable;
        public boolean isHasPreChap;
        public boolean isHasNextChap;
        public int playStatus;
        /**
         * The download entry starts hidden and the menu label starts at a fixed catalog text until
         * a caller overwrites them.
         */
        public int downloadVisible = View.GONE;
        public String menuCount = "目录";
        public String downloadText;
        public String speed;
        public String voiceName;
        public boolean isHasDownload;
        public int totalDuration;
        public String alarmText;
        public PlayControllerLayout.OnPlayControlClickedListener onPlayControlClickedListener;
        public PlayControllerLayout.OnStopTrackingThumbListener onStopTrackingThumbListener;

        @Override
        public String getHolderType() {
            return "type_player_control";
        }
    }

    public static class OtherInfo implements Serializable {
        public String listenBookUrl;
        public int listenBookId;
        public boolean isFree;
    }

    public static class RecommendBean extends HolderBean implements Serializable {
        public String title;
        public List<RecommendItemBean> books;

        @Override
        public String getHolderType() {
            return "type_player_recommend";
        }
    }

    /**
     * One recommended book: display name, cover, id and link, plus an isExposed flag kept per
     * item.
     */
    public static class RecommendItemBean implements Serializable {
        public String name;
        public String cover;
        public String id;
        public String url;
        public boolean isExposed;
    }

    public static class FeedAdBean  extends HolderBean implements Serializable {
        public boolean exposed;
        public int position;
        @Override
        public String getHolderType() {
            return "type_player_feed_ad";
        }
    }
}
