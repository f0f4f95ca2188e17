/*
 * Holds one card's data in final fields, except the follow flag, which setFinished can change
 * after construction. Each of the three hidden checks is derived from its text: it is true for
 * null or empty text, so a hotText of "" hides the hot tag and "12k" shows it.
 */
package com.dorvadex.xianRead.model;

/**
 * A short play as a content store card shows it: the texts of its cover, episodes, counts and tags, and whether the
 * user follows it ({@link #getFinished()}). A text left empty is hidden.
 */
public class ShortPlay {
    private final int id;
    private final String title;
    private final String coverUrl;
    private final String episodes;
    private final String hotText;
    private final String likeText;
    private final String collectText;
    private final String intro;
    private final String tags;
    private final String tag;
    /**
     * Not final, unlike the other fields, so an existing card's follow state can change without
     * building a new ShortPlay.
     */
    private boolean finished;

    public ShortPlay(int id, String title, String coverUrl, String episodes, String hotText, String likeText,
                     String collectText, String intro, String tags, String tag, boolean finished) {
        this.id = id;
        this.title = title;
        this.coverUrl = coverUrl;
        this.episodes = episodes;
        this.hotText = hotText;
        this.likeText = likeText;
        this.collectText = collectText;
        this.intro = intro;
        this.tags = tags;
        this.tag = tag;
        this.finished = finished;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getEpisodes() {
        return episodes;
    }

    public String getHotText() {
        return hotText;
    }

    public boolean getHotTagHidden() {
        // Null and empty count alike, but a single space counts as text, so " " still shows the
        // hot tag.
        return hotText == null || hotText.isEmpty();
    }

    public String getLikeText() {
        return likeText;
    }

    public boolean getLikeHidden() {
        return likeText == null || likeText.isEmpty();
    }

    public String getCollectText() {
        return collectText;
    }

    public boolean isCollectHidden() {
        // Named with "is" rather than "get", unlike the other two hidden checks, but it uses the
        // same null-or-empty test.
        return collectText == null || collectText.isEmpty();
    }

    public String getIntro() {
        return intro;
    }

    public String getTags() {
        return tags;
    }

    public String getTag() {
        return tag;
    }

    /** Whether the user follows this play. */
    public boolean getFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
