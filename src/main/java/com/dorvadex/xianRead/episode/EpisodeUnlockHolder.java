package com.dorvadex.xianRead.episode;

import com.dorvadex.xianRead.data.DataItem;

/**
 * The short-play episode item and its parts. An episode page is bound to one {@link EpisodeUnlockState}: what the
 * series and episode are, where the video is, the follow and like counts, and whether the episode is locked until a
 * rewarded ad unlocks it.
 */
public final class EpisodeUnlockHolder {

    private EpisodeUnlockHolder() {
    }

    /** A checked flag with its count (follows of the series, likes of the episode). */
    public static class CheckInfo {
        private boolean checked;
        private int count;

        public CheckInfo(boolean checked, int count) {
            this.checked = checked;
            this.count = count;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * One episode. Ids: playId is the app's short-play id, albumId the series (album) id that the other player's SDK
     * also uses, episodeId the episode, videoId the own player's media id. Durations are in seconds, playProgress in
     * milliseconds. A locked episode becomes playable once an unlock adds to unlockedCount.
     */
    public static class EpisodeUnlockState extends DataItem {
        private int playId;
        private long albumId;
        private long episodeId;
        private String videoId = "";
        private String seriesTitle = "";
        private String episodeTitle = "";
        private int episodeOrder;
        private int totalEpisodes;
        private int serialStatus;
        private String intro = "";
        private String tagText = "";
        private String recordNumber = "";
        private String authorId = "";
        private String authorName = "";
        private String coverUrl = "";
        private String videoUrl = "";
        private String playUrl = "";
        private long duration;
        private long playProgress;
        private boolean douYin;
        private boolean playable = true;
        private boolean hasBind;
        private CheckInfo followInfo = new CheckInfo(false, 0);
        private CheckInfo likeInfo = new CheckInfo(false, 0);
        private boolean locked;
        private boolean freeUnlockAvailable;
        private long remainingFreeEpisodes;
        private int unlockedCount;
        private String unlockLabel = "";
        private String tipMessage = "";
        private int ecpm;
        private int unlockFlag;
        private int unlockType;

        public int getPlayId() { return playId; }
        public void setPlayId(int playId) { this.playId = playId; }
        public long getAlbumId() { return albumId; }
        public void setAlbumId(long albumId) { this.albumId = albumId; }
        public long getEpisodeId() { return episodeId; }
        public void setEpisodeId(long episodeId) { this.episodeId = episodeId; }
        public String getVideoId() { return videoId; }
        public void setVideoId(String videoId) { this.videoId = videoId; }
        public String getSeriesTitle() { return seriesTitle; }
        public void setSeriesTitle(String seriesTitle) { this.seriesTitle = seriesTitle; }
        public String getEpisodeTitle() { return episodeTitle; }
        public void setEpisodeTitle(String episodeTitle) { this.episodeTitle = episodeTitle; }
        public int getEpisodeOrder() { return episodeOrder; }
        public void setEpisodeOrder(int episodeOrder) { this.episodeOrder = episodeOrder; }
        /** All episodes of the series; -1 when not known. */
        public int getTotalEpisodes() { return totalEpisodes; }
        public void setTotalEpisodes(int totalEpisodes) { this.totalEpisodes = totalEpisodes; }
        /** 1 while the series is still being released. */
        public int getSerialStatus() { return serialStatus; }
        public void setSerialStatus(int serialStatus) { this.serialStatus = serialStatus; }
        public String getIntro() { return intro; }
        public void setIntro(String intro) { this.intro = intro; }
        public String getTagText() { return tagText; }
        public void setTagText(String tagText) { this.tagText = tagText; }
        /** The filing number shown during the first seconds of play. */
        public String getRecordNumber() { return recordNumber; }
        public void setRecordNumber(String recordNumber) { this.recordNumber = recordNumber; }
        public String getAuthorId() { return authorId; }
        public void setAuthorId(String authorId) { this.authorId = authorId; }
        public String getAuthorName() { return authorName; }
        public void setAuthorName(String authorName) { this.authorName = authorName; }
        public String getCoverUrl() { return coverUrl; }
        public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
        public String getVideoUrl() { return videoUrl; }
        public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
        public String getPlayUrl() { return playUrl; }
        public void setPlayUrl(String playUrl) { this.playUrl = playUrl; }
        public long getDuration() { return duration; }
        public void setDuration(long duration) { this.duration = duration; }
        public long getPlayProgress() { return playProgress; }
        public void setPlayProgress(long playProgress) { this.playProgress = playProgress; }
        /** Played by the other player's SDK instead of the own player. */
        public boolean isDouYin() { return douYin; }
        public void setDouYin(boolean douYin) { this.douYin = douYin; }
        public boolean isPlayable() { return playable; }
        public void setPlayable(boolean playable) { this.playable = playable; }
        public boolean getHasBind() { return hasBind; }
        public void setHasBind(boolean hasBind) { this.hasBind = hasBind; }
        public CheckInfo getFollowInfo() { return followInfo; }
        public void setFollowInfo(CheckInfo followInfo) { this.followInfo = followInfo; }
        public CheckInfo getLikeInfo() { return likeInfo; }
        public void setLikeInfo(CheckInfo likeInfo) { this.likeInfo = likeInfo; }
        public boolean isLocked() { return locked; }
        public void setLocked(boolean locked) { this.locked = locked; }

        /** Playable without an (other) unlock: not locked, or unlocked since. */
        public boolean isUnlocked() { return !locked || unlockedCount > 0; }

        /** Unlocks come without an ad while this is set. */
        public boolean isFreeUnlockAvailable() { return freeUnlockAvailable; }
        public void setFreeUnlockAvailable(boolean available) { this.freeUnlockAvailable = available; }
        /** How many episodes one unlock opens. */
        public long getRemainingFreeEpisodes() { return remainingFreeEpisodes; }
        public void setRemainingFreeEpisodes(long count) { this.remainingFreeEpisodes = count; }
        /** Episodes opened from this one on by unlocks on its page. */
        public int getUnlockedCount() { return unlockedCount; }
        public void setUnlockedCount(int unlockedCount) { this.unlockedCount = unlockedCount; }
        public String getUnlockLabel() { return unlockLabel; }
        public void setUnlockLabel(String unlockLabel) { this.unlockLabel = unlockLabel; }
        public String getTipMessage() { return tipMessage; }
        public void setTipMessage(String tipMessage) { this.tipMessage = tipMessage; }
        /** The rewarded ad's ecpm, unlock flag and unlock type of the last unlock. */
        public void setEcpm(int ecpm) { this.ecpm = ecpm; }
        public void setUnlockFlag(int unlockFlag) { this.unlockFlag = unlockFlag; }
        public void setUnlockType(int unlockType) { this.unlockType = unlockType; }
    }
}
